/* Stand-in for libgdx's Box2D CircleShape (the form AndEngine's Box2D extension calls), handed on to jbox2d. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class CircleShape extends Shape {

    public CircleShape() {
        this.shape = new org.jbox2d.collision.shapes.CircleShape();
    }

    public void setRadius(final float pRadius) {
        this.shape.m_radius = pRadius;
    }

    public void setPosition(final Vector2 pPosition) {
        ((org.jbox2d.collision.shapes.CircleShape) this.shape).m_p.set(pPosition.x, pPosition.y);
    }
}
