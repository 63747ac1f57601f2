/* Stand-in for AndEngine's multi-touch extension: a touch controller that follows every pointer, each with its own id. */
package org.anddev.andengine.extension.input.touch.controller;

import android.os.Build;
import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

public class MultiTouchController implements ITouchController {

    public MultiTouchController() throws MultiTouchException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            throw new MultiTouchException();
        }
    }

    @Override
    public void onHandleMotionEvent(final MotionEvent pEvent, final ITouchEventCallback pCallback) {
        final int action = pEvent.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < pEvent.getPointerCount(); i++) {
                pCallback.onTouchEvent(new TouchEvent(pEvent.getX(i), pEvent.getY(i), TouchEvent.ACTION_MOVE, pEvent.getPointerId(i)));
            }
            return;
        }
        // Cancel and every other action that is not a move or a down goes out as an up;
        // AndEngine's controller passes a cancel on as a cancel.
        final int index = pEvent.getActionIndex();
        final boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
        pCallback.onTouchEvent(new TouchEvent(pEvent.getX(index), pEvent.getY(index),
                down ? TouchEvent.ACTION_DOWN : TouchEvent.ACTION_UP, pEvent.getPointerId(index)));
    }
}
