package com.sytera.bikemaniafullfree.engine;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

/**
 * The game's physics world. Each update steps it a fixed 1/60 s, however long the frame took:
 * BikeMania calls it 60 times a second of play.
 */
public class BPhysicsWorld extends PhysicsWorld {

    private static final float STEP = 1f / 60f;

    public BPhysicsWorld(Vector2 gravity, boolean allowSleep) {
        super(gravity, allowSleep);
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(STEP);
    }
}
