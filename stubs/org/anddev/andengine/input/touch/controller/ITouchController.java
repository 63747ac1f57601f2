/* Stand-in for AndEngine's (GLES1) ITouchController: turns a view's motion events into touch events of the pointers it follows. */
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public interface ITouchController {

    void onHandleMotionEvent(MotionEvent pEvent, ITouchEventCallback pCallback);

    interface ITouchEventCallback {
        void onTouchEvent(TouchEvent pTouchEvent);
    }
}
