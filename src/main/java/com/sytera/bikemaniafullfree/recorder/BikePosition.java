package com.sytera.bikemaniafullfree.recorder;

import com.badlogic.gdx.math.Vector2;

/**
 * One physics step of a ride: where the frame and the wheels were (physics units), their angles
 * and the lean in effect.
 */
public class BikePosition {

    public Vector2 frame, fWheel, bWheel;
    public float frameAngle, fWheelAngle, bWheelAngle;
    public float lean;

    public BikePosition(Vector2 frame, Vector2 fWheel, Vector2 bWheel, float frameAngle, float fWheelAngle, float bWheelAngle, float lean) {
        this.frame = frame;
        this.fWheel = fWheel;
        this.bWheel = bWheel;
        this.frameAngle = frameAngle;
        this.fWheelAngle = fWheelAngle;
        this.bWheelAngle = bWheelAngle;
        this.lean = lean;
    }
}
