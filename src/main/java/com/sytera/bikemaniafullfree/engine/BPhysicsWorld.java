package com.sytera.bikemaniafullfree.engine;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

// SKELETON: to be written
public class BPhysicsWorld extends PhysicsWorld {
    public BPhysicsWorld(Vector2 gravity, boolean allowSleep) { super(gravity, allowSleep); }
}
