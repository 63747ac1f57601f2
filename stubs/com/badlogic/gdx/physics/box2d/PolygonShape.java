/* Stand-in for libgdx's Box2D PolygonShape (the form AndEngine's Box2D extension calls), handed on to jbox2d. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.common.Vec2;

public class PolygonShape extends Shape {

    /** Makes this shape a box of the given half width and half height about the body's origin. */
    public void setAsBox(final float hx, final float hy) {
        final org.jbox2d.collision.shapes.PolygonShape box = new org.jbox2d.collision.shapes.PolygonShape();
        box.setAsBox(hx, hy);
        this.shape = box;
    }

    /** Makes this shape the edge from v1 to v2. */
    public void setAsEdge(final Vector2 v1, final Vector2 v2) {
        // Here an EdgeShape is made, where libgdx's setAsEdge made a two-vertex polygon.
        final EdgeShape edge = new EdgeShape();
        edge.set(new Vec2(v1.x, v1.y), new Vec2(v2.x, v2.y));
        this.shape = edge;
    }
}
