/* Stand-in for libgdx's Box2D Shape (the form AndEngine's Box2D extension calls): holds the jbox2d shape that does the work. */
package com.badlogic.gdx.physics.box2d;

public abstract class Shape {

    org.jbox2d.collision.shapes.Shape shape;
}
