/* Stand-in for libgdx's Box2D Body (the form AndEngine's Box2D extension calls): wraps the jbox2d body that does the work. */
package com.badlogic.gdx.physics.box2d;

public class Body {

    final org.jbox2d.dynamics.Body body;

    Body(final org.jbox2d.dynamics.Body pBody) {
        this.body = pBody;
    }

    public void createFixture(final FixtureDef pFixtureDef) {
        this.body.createFixture(pFixtureDef.toJBox2D());
    }
}
