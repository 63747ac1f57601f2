/* Stand-in for libgdx's Box2D Joint (the form AndEngine's Box2D extension calls): wraps the jbox2d joint. */
package com.badlogic.gdx.physics.box2d;

/**
 * No methods here, unlike libgdx's Joint (getBodyA, getBodyB).
 */
public class Joint {

    final org.jbox2d.dynamics.joints.Joint joint;

    Joint(final org.jbox2d.dynamics.joints.Joint pJoint) {
        this.joint = pJoint;
    }
}
