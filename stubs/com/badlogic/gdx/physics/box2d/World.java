/* Stand-in for libgdx's Box2D World (the form AndEngine's Box2D extension calls): wraps a jbox2d World, which simulates. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;

public class World {

    private final org.jbox2d.dynamics.World world;

    public World(final Vector2 gravity, final boolean doSleep) {
        this.world = new org.jbox2d.dynamics.World(new Vec2(gravity.x, gravity.y));
        this.world.setAllowSleep(doSleep);
    }

    public Body createBody(final BodyDef pDef) {
        return new Body(this.world.createBody(pDef.toJBox2D()));
    }

    public Joint createJoint(final JointDef pDef) {
        return pDef.create(this.world);
    }

    public void setContactListener(final ContactListener pListener) {
        this.world.setContactListener(new org.jbox2d.callbacks.ContactListener() {
            @Override
            public void beginContact(final org.jbox2d.dynamics.contacts.Contact pContact) {
                pListener.beginContact(new Contact(pContact));
            }

            // Only beginContact reaches the listener here; libgdx's World passes endContact,
            // preSolve and postSolve on to it too.
            @Override
            public void endContact(final org.jbox2d.dynamics.contacts.Contact pContact) {
            }

            @Override
            public void preSolve(final org.jbox2d.dynamics.contacts.Contact pContact, final org.jbox2d.collision.Manifold pOldManifold) {
            }

            @Override
            public void postSolve(final org.jbox2d.dynamics.contacts.Contact pContact, final org.jbox2d.callbacks.ContactImpulse pImpulse) {
            }
        });
    }

    public void destroyBody(final Body body) {
        this.world.destroyBody(body.body);
    }

    public void step(final float timeStep, final int velocityIterations, final int positionIterations) {
        this.world.step(timeStep, velocityIterations, positionIterations);
    }
}
