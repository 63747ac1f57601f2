/* Stand-in for libgdx's Box2D JointDef (the form AndEngine's Box2D extension calls), handed on to jbox2d. */
package com.badlogic.gdx.physics.box2d;

public abstract class JointDef {

    abstract Joint create(org.jbox2d.dynamics.World pWorld);
}
