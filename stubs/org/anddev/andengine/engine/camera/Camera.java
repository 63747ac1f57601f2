/* Stand-in for AndEngine's (GLES1) Camera: the part of the scene, in scene units, that the screen shows. */
package org.anddev.andengine.engine.camera;

public class Camera {

    private final float mWidth, mHeight;

    /**
     * pX and pY are dropped here; AndEngine's Camera keeps them as its position.
     */
    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public float getWidth() {
        return this.mWidth;
    }

    public float getHeight() {
        return this.mHeight;
    }
}
