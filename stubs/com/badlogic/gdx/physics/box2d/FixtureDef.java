/* Stand-in for libgdx's Box2D FixtureDef (the form AndEngine's Box2D extension calls), handed on to jbox2d. */
package com.badlogic.gdx.physics.box2d;

public class FixtureDef {

    public Shape shape;
    public float friction = 0.2f;
    public float restitution;
    public float density;

    org.jbox2d.dynamics.FixtureDef toJBox2D() {
        final org.jbox2d.dynamics.FixtureDef def = new org.jbox2d.dynamics.FixtureDef();
        def.shape = this.shape.shape;
        def.friction = this.friction;
        def.restitution = this.restitution;
        def.density = this.density;
        return def;
    }
}
