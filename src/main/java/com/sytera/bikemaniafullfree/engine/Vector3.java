package com.sytera.bikemaniafullfree.engine;

/**
 * Three floats: Level keeps a ground point as x, y and its friction in z.
 */
public class Vector3 {

    public float x, y, z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
