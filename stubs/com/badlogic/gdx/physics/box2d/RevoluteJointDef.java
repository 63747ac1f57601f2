/* Stand-in for libgdx's Box2D RevoluteJointDef (the form AndEngine's Box2D extension calls), handed on to jbox2d. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;

public class RevoluteJointDef extends JointDef {

    public float maxMotorTorque;
    private final org.jbox2d.dynamics.joints.RevoluteJointDef def = new org.jbox2d.dynamics.joints.RevoluteJointDef();

    /** Joins the two bodies at the anchor, a point of the world. */
    public void initialize(final Body pBodyA, final Body pBodyB, final Vector2 pAnchor) {
        this.def.initialize(pBodyA.body, pBodyB.body, new Vec2(pAnchor.x, pAnchor.y));
    }

    @Override
    Joint create(final org.jbox2d.dynamics.World pWorld) {
        // Only maxMotorTorque is carried over; libgdx's enableMotor, motorSpeed and angle-limit
        // fields are absent here.
        this.def.maxMotorTorque = this.maxMotorTorque;
        return new RevoluteJoint((org.jbox2d.dynamics.joints.RevoluteJoint) pWorld.createJoint(this.def));
    }
}
