/*
 * Builds a three-body bike in a Box2D world and keeps its sprites in step with the bodies. The
 * constructor places the bodies before joining each wheel to the frame at the wheel's current
 * centre, so the joints' anchors come from that start pose, and reset restores the same pose
 * later. move switches the back-wheel motor. update applies the lean and copies the bodies' poses
 * onto the sprites. beginContact raises the crash flag, which reset clears.
 */
package com.sytera.bikemaniafullfree.engine;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.Shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

import textureManager.TextureManager;

/**
 * The bike: a frame carrying the rider's head, and two wheels joined to it, the back one driven.
 * Bodies are in physics units (pixels / 32, y down); the sprites follow them in level pixels.
 * The head touching the ground kills the bike.
 */
public class Bike extends Entity implements ContactListener {

    /**
     * Pixel values are divided by this before they reach Box2D, and body positions are multiplied
     * by it to give sprite pixels.
     */
    private static final float PTM = BikePhysics.PTM_RATIO;
    // level pixels
    private static final float START_X = 100;
    private static final float WHEEL_RADIUS = 14;
    /**
     * The wheels sit 2 * HALF_BASE = 56 pixels apart, and the frame centre sits FRAME_UP pixels
     * above the axles.
     */
    private static final float HALF_BASE = 28;
    private static final float FRAME_UP = 14;

    /**
     * SPEED is the motor's target wheel speed in radians per second. MOTOR_TORQUE caps what the
     * motor may apply to reach it, and LEAN_TORQUE scales the lean.
     */
    private static final float SPEED = 30;
    private static final float MOTOR_TORQUE = 20;
    private static final float LEAN_TORQUE = 50;

    private Body frame, fWheel, bWheel;
    /**
     * Only this body touching the head counts as a crash. Other bodies touching the head are
     * ignored.
     */
    private Body ground;
    private Fixture head;
    private RevoluteJoint motor;
    private Sprite frameSprite, fWheelSprite, bWheelSprite;
    private float startY;
    private float sensitivity;
    private boolean died = false;

    public Bike(PhysicsWorld world, Level level, TextureManager bikeTextures, int wt, float startY, float sensitivity, Body ground) {
        this.startY = startY;
        this.sensitivity = sensitivity;
        this.ground = ground;

        frame = createBody(world);
        PolygonShape box = new PolygonShape();
        // setAsBox takes half extents, so the frame is 60 by 14 pixels.
        box.setAsBox(30 / PTM, 7 / PTM);
        frame.createFixture(fixture(box, 2, 0.5f));
        CircleShape headShape = new CircleShape();
        headShape.setRadius(7 / PTM);
        // The head sits 6 pixels back from and 36 pixels above the frame centre, since y grows
        // downward. The fixture is kept so beginContact can recognise it.
        headShape.setPosition(new Vector2(-6 / PTM, -36 / PTM));
        head = frame.createFixture(fixture(headShape, 1, 0.5f));

        bWheel = createBody(world);
        fWheel = createBody(world);
        // A single shape serves both wheels, because Box2D copies the shape into each fixture it
        // creates.
        CircleShape wheel = new CircleShape();
        wheel.setRadius(WHEEL_RADIUS / PTM);
        bWheel.createFixture(fixture(wheel, 1, 1));
        fWheel.createFixture(fixture(wheel, 1, 1));

        // the joints take the bodies' places at the start as their anchors
        placeBodies();
        RevoluteJointDef joint = new RevoluteJointDef();
        // Only the back joint is kept as the motor, so the front wheel turns freely. A
        // RevoluteJointDef leaves the motor disabled until move enables it.
        joint.initialize(frame, bWheel, bWheel.getPosition());
        joint.maxMotorTorque = MOTOR_TORQUE;
        motor = (RevoluteJoint) world.createJoint(joint);
        joint = new RevoluteJointDef();
        joint.initialize(frame, fWheel, fWheel.getPosition());
        world.createJoint(joint);

        // A Box2D world holds one contact listener, so this replaces any listener set before.
        world.setContactListener(this);

        bWheelSprite = new Sprite(0, 0, bikeTextures.getTextureRegion("wheel"));
        fWheelSprite = new Sprite(0, 0, bikeTextures.getTextureRegion("wheel"));
        frameSprite = new Sprite(0, 0, bikeTextures.getTextureRegion("frame"));
        frameSprite.attachChild(new Sprite(frameSprite.getWidth() / 2 - 16, frameSprite.getHeight() / 2 - 44,
                bikeTextures.getTextureRegion("rider")));
        // Children draw in the order they are attached, so the frame and rider appear over both
        // wheels.
        attachChild(bWheelSprite);
        attachChild(fWheelSprite);
        attachChild(frameSprite);
        placeSprites();
    }

    private Body createBody(PhysicsWorld world) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        return world.createBody(def);
    }

    private FixtureDef fixture(Shape shape, float density, float friction) {
        FixtureDef def = PhysicsFactory.createFixtureDef(density, 0, friction);
        def.shape = shape;
        return def;
    }

    private void placeBodies() {
        // Example with startY 300 and PTM 32: the axles are at 286 px, or 8.94 units, and the
        // frame at 272 px, or 8.5 units. The back wheel is at x 72 px and the front at x 128 px,
        // so both wheel bottoms touch startY.
        float axleY = (startY - WHEEL_RADIUS) / PTM;
        place(frame, START_X / PTM, axleY - FRAME_UP / PTM);
        place(bWheel, (START_X - HALF_BASE) / PTM, axleY);
        place(fWheel, (START_X + HALF_BASE) / PTM, axleY);
    }

    private void place(Body body, float x, float y) {
        // Zeroing both velocities matters on reset, where the bodies would otherwise keep the
        // motion they had.
        body.setTransform(new Vector2(x, y), 0);
        body.setLinearVelocity(0, 0);
        body.setAngularVelocity(0);
    }

    private void placeSprites() {
        placeSprite(frameSprite, frame);
        placeSprite(fWheelSprite, fWheel);
        placeSprite(bWheelSprite, bWheel);
    }

    private void placeSprite(Sprite sprite, Body body) {
        Vector2 position = body.getPosition();
        // Box2D gives the body centre while the sprite position is its top-left corner, hence the
        // shift by half the sprite's size.
        sprite.setPosition(position.x * PTM - sprite.getWidth() / 2, position.y * PTM - sprite.getHeight() / 2);
        sprite.setRotation((float) Math.toDegrees(body.getAngle()));
    }

    @Override
    public void beginContact(Contact contact) {
        // Box2D may report the two fixtures in either order, so both orders are tested.
        if ((contact.getFixtureA() == head && contact.getFixtureB().getBody() == ground)
                || (contact.getFixtureB() == head && contact.getFixtureA().getBody() == ground)) {
            died = true;
        }
    }

    /**
     * Leans the frame: -1 is fully back, 1 fully forward.
     */
    public void update(float lean) {
        // Example: lean 0.5 with sensitivity 2 applies 0.5 * 2 * 50 = 50. Box2D clears applied
        // torque after each step, so holding a lean needs a call on every update.
        frame.applyTorque(lean * sensitivity * LEAN_TORQUE);
        // Sprites follow the bodies only here, so this must run even when lean is 0.
        placeSprites();
    }

    /**
     * x -1 drives the back wheel towards the finish, 1 brakes and backs, 0 lets it roll.
     */
    public void move(Vector2 direction) {
        // At x 0 the motor is switched off, so the back wheel rolls freely instead of being held
        // at speed 0.
        motor.enableMotor(direction.x != 0);
        // Example: x -1 gives a target of 30, and x 1 gives -30.
        motor.setMotorSpeed(-direction.x * SPEED);
    }

    public void endMotors() {
        motor.enableMotor(false);
    }

    public void reset() {
        // Uses the startY stored by the last setGround, and rebuilds the pose the joints were made
        // in, so the wheels land back on their anchors.
        placeBodies();
        motor.enableMotor(false);
        // Clears a crash from the previous run. A contact in the next step can set it again.
        died = false;
        placeSprites();
    }

    public void setGround(Body ground, int level, int pack, float startY) {
        // Only stores the values; the bodies move on the next reset.
        this.ground = ground;
        this.startY = startY;
    }

    public float getXPos() {
        // Physics units, not pixels.
        return frame.getPosition().x;
    }

    public float getBikeY() {
        return frame.getPosition().y;
    }

    public boolean getBikeHasDied() {
        return died;
    }

    public void setBikeHasDied(boolean died) {
        this.died = died;
    }

    public Vector2 getFramePosition() {
        return frame.getPosition();
    }

    public Vector2 getFWheelPosition() {
        return fWheel.getPosition();
    }

    public Vector2 getBWheelPosition() {
        return bWheel.getPosition();
    }

    public float getFrameAngle() {
        return frame.getAngle();
    }

    public float getFWheelAngle() {
        return fWheel.getAngle();
    }

    public float getBWheelAngle() {
        return bWheel.getAngle();
    }
}
