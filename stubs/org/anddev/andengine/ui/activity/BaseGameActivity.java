/*
 * Stand-in for AndEngine's (GLES1) BaseGameActivity. onCreate makes the engine and the content view;
 * the first time the window has focus the game loads (resources, scene, onLoadComplete); the engine
 * runs while the activity is resumed with focus, stops on pause and ends on destroy.
 */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity {

    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGameLoaded;
    private boolean mHasWindowFocus;

    public abstract Engine onLoadEngine();

    public abstract void onLoadResources();

    public abstract Scene onLoadScene();

    public abstract void onLoadComplete();

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        this.mEngine = this.onLoadEngine();
        final EngineOptions options = this.mEngine.getEngineOptions();
        if (options.isFullscreen()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (options.getScreenOrientation() == EngineOptions.ScreenOrientation.LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The screen is kept on by a window flag; AndEngine's activity instead holds a wake lock
        // of the chosen kind while it is resumed.
        if (options.getWakeLockOptions() == WakeLockOptions.SCREEN_ON) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (options.needsSound() || options.needsMusic()) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        this.onSetContentView();
    }

    protected void onSetContentView() {
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        this.mRenderSurfaceView.setRenderer(this.mEngine);
        this.setContentView(this.mRenderSurfaceView, this.createSurfaceViewLayoutParams());
    }

    protected FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mHasWindowFocus) {
            this.doResume();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean pHasWindowFocus) {
        super.onWindowFocusChanged(pHasWindowFocus);
        this.mHasWindowFocus = pHasWindowFocus;
        // Losing focus does nothing here, and each focus gain runs doResume and start again;
        // AndEngine's activity pauses on focus loss and resumes only from a paused state.
        if (pHasWindowFocus) {
            this.doResume();
        }
    }

    private void doResume() {
        if (!this.mGameLoaded) {
            this.onLoadResources();
            this.mEngine.setScene(this.onLoadScene());
            this.onLoadComplete();
            this.mGameLoaded = true;
        }
        this.mEngine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mEngine.stop();
    }

    @Override
    protected void onDestroy() {
        this.mEngine.onDestroy();
        super.onDestroy();
    }

    public Engine getEngine() {
        return this.mEngine;
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        this.mEngine.runOnUpdateThread(pRunnable);
    }
}
