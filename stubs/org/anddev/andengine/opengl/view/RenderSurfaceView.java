/* Stand-in for AndEngine's (GLES1) RenderSurfaceView: draws nothing; setRenderer joins the view's touches to the engine. */
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends View {

    private Engine mEngine;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    /**
     * Does nothing; AndEngine's view sets an EGL config chooser, with multisampling if asked.
     */
    public void setEGLConfigChooser(final boolean pMultiSampling) {
    }

    public void setRenderer(final Engine pEngine) {
        this.mEngine = pEngine;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent pEvent) {
        return this.mEngine != null && this.mEngine.onTouch(this, pEvent);
    }
}
