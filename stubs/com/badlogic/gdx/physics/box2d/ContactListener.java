/* Stand-in for libgdx's Box2D ContactListener (the form AndEngine's Box2D extension calls): told when two fixtures begin to touch. */
package com.badlogic.gdx.physics.box2d;

/**
 * Only beginContact here; libgdx also declares endContact, preSolve, postSolve.
 */
public interface ContactListener {

    void beginContact(Contact pContact);
}
