/* Stand-in for libgdx's Box2D Fixture (the form AndEngine's Box2D extension calls): wraps the jbox2d fixture. */
package com.badlogic.gdx.physics.box2d;

public class Fixture {

    final org.jbox2d.dynamics.Fixture fixture;

    Fixture(final org.jbox2d.dynamics.Fixture pFixture) {
        this.fixture = pFixture;
        pFixture.setUserData(this);
    }

    public Body getBody() {
        return (Body) this.fixture.getBody().getUserData();
    }
}
