/* Stand-in for libgdx's Box2D RevoluteJoint (the form AndEngine's Box2D extension calls): its motor, handed on to jbox2d. */
package com.badlogic.gdx.physics.box2d;

public class RevoluteJoint extends Joint {

    RevoluteJoint(final org.jbox2d.dynamics.joints.RevoluteJoint pJoint) {
        super(pJoint);
    }

    public void enableMotor(final boolean pFlag) {
        ((org.jbox2d.dynamics.joints.RevoluteJoint) this.joint).enableMotor(pFlag);
    }

    public void setMotorSpeed(final float pSpeed) {
        ((org.jbox2d.dynamics.joints.RevoluteJoint) this.joint).setMotorSpeed(pSpeed);
    }
}
