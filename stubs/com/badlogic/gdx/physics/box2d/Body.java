/* Stand-in for libgdx's Box2D Body (the form AndEngine's Box2D extension calls): wraps the jbox2d body that does the work. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;

public class Body {

    final org.jbox2d.dynamics.Body body;

    Body(final org.jbox2d.dynamics.Body pBody) {
        this.body = pBody;
        pBody.setUserData(this);
    }

    public Fixture createFixture(final FixtureDef pFixtureDef) {
        return new Fixture(this.body.createFixture(pFixtureDef.toJBox2D()));
    }

    /**
     * Returns a fresh Vector2 on each call, unlike libgdx, which reuses one internal vector.
     */
    public Vector2 getPosition() {
        final Vec2 position = this.body.getPosition();
        return new Vector2(position.x, position.y);
    }

    public float getAngle() {
        return this.body.getAngle();
    }

    public void setTransform(final Vector2 pPosition, final float pAngle) {
        this.body.setTransform(new Vec2(pPosition.x, pPosition.y), pAngle);
    }

    public void setLinearVelocity(final float pX, final float pY) {
        this.body.setLinearVelocity(new Vec2(pX, pY));
    }

    public void setAngularVelocity(final float pOmega) {
        this.body.setAngularVelocity(pOmega);
    }

    public void applyTorque(final float pTorque) {
        this.body.applyTorque(pTorque);
    }
}
