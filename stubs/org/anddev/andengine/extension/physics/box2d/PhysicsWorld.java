/* Stand-in for AndEngine's Box2D extension PhysicsWorld: a Box2D world, stepped with its iterations on each update. */
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {

    protected final World mWorld;
    private int mVelocityIterations = 8;
    private int mPositionIterations = 8;

    public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
        this.mWorld = new World(pGravity, pAllowSleep);
    }

    public void setVelocityIterations(final int pVelocityIterations) {
        this.mVelocityIterations = pVelocityIterations;
    }

    public void setPositionIterations(final int pPositionIterations) {
        this.mPositionIterations = pPositionIterations;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        // Only the Box2D world steps here; AndEngine's PhysicsWorld then also updates its physics
        // connectors, which move each shape to its body.
        this.mWorld.step(pSecondsElapsed, this.mVelocityIterations, this.mPositionIterations);
    }

    @Override
    public void reset() {
    }

    public Body createBody(final BodyDef pDef) {
        return this.mWorld.createBody(pDef);
    }

    public Joint createJoint(final JointDef pDef) {
        return this.mWorld.createJoint(pDef);
    }

    public void setContactListener(final ContactListener pListener) {
        this.mWorld.setContactListener(pListener);
    }

    public void destroyBody(final Body pBody) {
        this.mWorld.destroyBody(pBody);
    }
}
