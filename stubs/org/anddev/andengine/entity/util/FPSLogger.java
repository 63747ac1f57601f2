/* Stand-in for AndEngine's (GLES1) FPSLogger: logs the frames per second of the last five seconds. */
package org.anddev.andengine.entity.util;

import android.util.Log;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {

    private float mSeconds;
    private int mFrames;

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        this.mSeconds += pSecondsElapsed;
        this.mFrames++;
        if (this.mSeconds >= 5) {
            Log.d("AndEngine", String.format("FPS: %.2f", this.mFrames / this.mSeconds));
            this.reset();
        }
    }

    @Override
    public void reset() {
        this.mSeconds = 0;
        this.mFrames = 0;
    }
}
