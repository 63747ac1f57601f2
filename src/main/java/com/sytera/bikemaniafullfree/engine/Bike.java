package com.sytera.bikemaniafullfree.engine;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

import textureManager.TextureManager;

// SKELETON: to be written
public class Bike extends Entity {
    public Bike(PhysicsWorld world, Level level, TextureManager textures, int wt, float startY, float sensitivity, Body ground) {}
    public void update(float lean) {}
    public void move(Vector2 direction) {}
    public float getXPos() { return 0; }
    public float getBikeY() { return 0; }
    public void reset() {}
    public void endMotors() {}
    public void setGround(Body ground, int level, int pack, float startY) {}
    public boolean getBikeHasDied() { return false; }
    public void setBikeHasDied(boolean died) {}
    public Vector2 getFramePosition() { return new Vector2(); }
    public Vector2 getFWheelPosition() { return new Vector2(); }
    public Vector2 getBWheelPosition() { return new Vector2(); }
    public float getFrameAngle() { return 0; }
    public float getFWheelAngle() { return 0; }
    public float getBWheelAngle() { return 0; }
}
