/* Stand-in for libgdx's Box2D Contact (the form AndEngine's Box2D extension calls): wraps the jbox2d contact. */
package com.badlogic.gdx.physics.box2d;

public class Contact {

    private final org.jbox2d.dynamics.contacts.Contact contact;

    Contact(final org.jbox2d.dynamics.contacts.Contact pContact) {
        this.contact = pContact;
    }

    public Fixture getFixtureA() {
        return (Fixture) this.contact.getFixtureA().getUserData();
    }

    public Fixture getFixtureB() {
        return (Fixture) this.contact.getFixtureB().getUserData();
    }
}
