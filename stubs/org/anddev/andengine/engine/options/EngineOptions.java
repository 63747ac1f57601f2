/* Stand-in for AndEngine's (GLES1) EngineOptions: what the activity sets up for the engine. */
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {

    public enum ScreenOrientation {
        LANDSCAPE, PORTRAIT
    }

    private final boolean mFullscreen;
    private final ScreenOrientation mScreenOrientation;
    private final Camera mCamera;
    private final RenderOptions mRenderOptions = new RenderOptions();
    private boolean mNeedsSound, mNeedsMusic;
    private WakeLockOptions mWakeLockOptions = WakeLockOptions.SCREEN_BRIGHT;

    public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
                         final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
        // The resolution policy is dropped here, while AndEngine's EngineOptions keeps it for
        // getResolutionPolicy.
        this.mFullscreen = pFullscreen;
        this.mScreenOrientation = pScreenOrientation;
        this.mCamera = pCamera;
    }

    public boolean isFullscreen() {
        return this.mFullscreen;
    }

    public ScreenOrientation getScreenOrientation() {
        return this.mScreenOrientation;
    }

    public Camera getCamera() {
        return this.mCamera;
    }

    public RenderOptions getRenderOptions() {
        return this.mRenderOptions;
    }

    public boolean needsSound() {
        return this.mNeedsSound;
    }

    public EngineOptions setNeedsSound(final boolean pNeedsSound) {
        this.mNeedsSound = pNeedsSound;
        return this;
    }

    public boolean needsMusic() {
        return this.mNeedsMusic;
    }

    public EngineOptions setNeedsMusic(final boolean pNeedsMusic) {
        this.mNeedsMusic = pNeedsMusic;
        return this;
    }

    public WakeLockOptions getWakeLockOptions() {
        return this.mWakeLockOptions;
    }

    public EngineOptions setWakeLockOptions(final WakeLockOptions pWakeLockOptions) {
        this.mWakeLockOptions = pWakeLockOptions;
        return this;
    }
}
