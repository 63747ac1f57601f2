/* Stand-in for AndEngine's (GLES1) TouchEvent: one pointer's down, move or up, in scene coordinates. */
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {

    /**
     * Only down, up and move are named here, while AndEngine's TouchEvent also names cancel and
     * outside actions and has checks for them.
     */
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;

    private final float mX, mY;
    private final int mAction, mPointerID;

    public TouchEvent(final float pX, final float pY, final int pAction, final int pPointerID) {
        this.mX = pX;
        this.mY = pY;
        this.mAction = pAction;
        this.mPointerID = pPointerID;
    }

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }

    public int getAction() {
        return this.mAction;
    }

    public int getPointerID() {
        return this.mPointerID;
    }

    public boolean isActionDown() {
        return this.mAction == ACTION_DOWN;
    }

    public boolean isActionMove() {
        return this.mAction == ACTION_MOVE;
    }

    public boolean isActionUp() {
        return this.mAction == ACTION_UP;
    }
}
