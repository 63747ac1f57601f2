/* Stand-in for libgdx's Box2D BodyDef (the form AndEngine's Box2D extension calls), handed on to jbox2d. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;

public class BodyDef {

    /**
     * libgdx also has KinematicBody; here only type and position reach jbox2d.
     */
    public enum BodyType {
        StaticBody, DynamicBody
    }

    public BodyType type = BodyType.StaticBody;
    public final Vector2 position = new Vector2();

    org.jbox2d.dynamics.BodyDef toJBox2D() {
        final org.jbox2d.dynamics.BodyDef def = new org.jbox2d.dynamics.BodyDef();
        def.type = this.type == BodyType.DynamicBody ? org.jbox2d.dynamics.BodyType.DYNAMIC : org.jbox2d.dynamics.BodyType.STATIC;
        def.position = new Vec2(this.position.x, this.position.y);
        return def;
    }
}
