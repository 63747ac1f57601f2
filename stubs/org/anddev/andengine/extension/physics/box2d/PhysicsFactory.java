/* Stand-in for AndEngine's Box2D extension PhysicsFactory: fixture definitions and static line bodies. */
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import org.anddev.andengine.entity.primitive.Line;

public class PhysicsFactory {

    private static final float PIXEL_TO_METER_RATIO = 32;

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = pDensity;
        fixtureDef.restitution = pElasticity;
        fixtureDef.friction = pFriction;
        return fixtureDef;
    }

    /** A static body with the edge from the line's pixel ends, divided by 32. */
    public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final Line pLine, final FixtureDef pFixtureDef) {
        final Body body = pPhysicsWorld.createBody(new BodyDef());
        final PolygonShape edge = new PolygonShape();
        // Unlike AndEngine's PhysicsFactory, which disposes the edge shape once the fixture is
        // created, this stub keeps the shape and never disposes it.
        edge.setAsEdge(new Vector2(pLine.getX1() / PIXEL_TO_METER_RATIO, pLine.getY1() / PIXEL_TO_METER_RATIO),
                new Vector2(pLine.getX2() / PIXEL_TO_METER_RATIO, pLine.getY2() / PIXEL_TO_METER_RATIO));
        pFixtureDef.shape = edge;
        body.createFixture(pFixtureDef);
        return body;
    }
}
