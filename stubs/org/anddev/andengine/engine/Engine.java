/*
 * Stand-in for AndEngine's (GLES1) Engine: nothing is drawn. An update thread of its own ticks in
 * real time, running the runOnUpdateThread work, the engine's update handlers, then the scene.
 * Touches from the render view reach the scene on that thread.
 */
package org.anddev.andengine.engine;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {

    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
    private final Queue<Runnable> mUpdateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();
    private ITouchController mTouchController = new ITouchController() {
        @Override
        public void onHandleMotionEvent(final MotionEvent pEvent, final ITouchEventCallback pCallback) {
            final int action = pEvent.getActionMasked();
            if (action <= MotionEvent.ACTION_CANCEL) {
                // Cancel is turned into up here, while AndEngine's TouchEvent has an ACTION_CANCEL
                // of its own; pointer-down and pointer-up actions are dropped, and only the first
                // pointer is read.
                pCallback.onTouchEvent(new TouchEvent(pEvent.getX(), pEvent.getY(),
                        action == MotionEvent.ACTION_CANCEL ? TouchEvent.ACTION_UP : action, pEvent.getPointerId(0)));
            }
        }
    };
    private volatile Scene mScene;
    private volatile boolean mRunning;
    private Thread mUpdateThread;
    private long mLastTick;

    public Engine(final EngineOptions pEngineOptions) {
        this.mEngineOptions = pEngineOptions;
    }

    public EngineOptions getEngineOptions() {
        return this.mEngineOptions;
    }

    public TextureManager getTextureManager() {
        return this.mTextureManager;
    }

    public FontManager getFontManager() {
        return this.mFontManager;
    }

    public Scene getScene() {
        return this.mScene;
    }

    public void setScene(final Scene pScene) {
        this.mScene = pScene;
    }

    public void setTouchController(final ITouchController pTouchController) {
        this.mTouchController = pTouchController;
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.remove(pUpdateHandler);
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        this.mUpdateThreadRunnables.add(pRunnable);
    }

    public synchronized void start() {
        this.mLastTick = System.nanoTime();
        this.mRunning = true;
        if (this.mUpdateThread == null) {
            this.mUpdateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            final long tickStart = System.nanoTime();
                            if (Engine.this.mRunning) {
                                Engine.this.onTickUpdate();
                            }
                            Thread.sleep(Math.max(1, Engine.this.getTickNanos() - (System.nanoTime() - tickStart)) / 1000000);
                        }
                    } catch (final InterruptedException e) {
                        // The activity was destroyed.
                    }
                }
            }, "UpdateThread");
            this.mUpdateThread.setDaemon(true);
            this.mUpdateThread.start();
        }
    }

    public void stop() {
        this.mRunning = false;
    }

    public synchronized void onDestroy() {
        this.mRunning = false;
        if (this.mUpdateThread != null) {
            this.mUpdateThread.interrupt();
            try {
                this.mUpdateThread.join(1000);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            this.mUpdateThread = null;
        }
    }

    /** The engine follows the display's refresh, 60 frames per second. */
    protected long getTickNanos() {
        return 1000000000L / 60;
    }

    private void onTickUpdate() {
        final long now = System.nanoTime();
        final float secondsElapsed = (now - this.mLastTick) / 1e9f;
        this.mLastTick = now;

        Runnable runnable;
        while ((runnable = this.mUpdateThreadRunnables.poll()) != null) {
            runnable.run();
        }
        for (final IUpdateHandler updateHandler : this.mUpdateHandlers) {
            updateHandler.onUpdate(secondsElapsed);
        }
        final Scene scene = this.mScene;
        if (scene != null) {
            scene.onUpdate(secondsElapsed);
        }
    }

    /** Called by the render view: the touch reaches the scene, in camera pixels, on the update thread. */
    public boolean onTouch(final View pView, final MotionEvent pEvent) {
        if (!this.mRunning || this.mScene == null) {
            return false;
        }
        final float scaleX = pView.getWidth() > 0 ? this.mEngineOptions.getCamera().getWidth() / pView.getWidth() : 1;
        final float scaleY = pView.getHeight() > 0 ? this.mEngineOptions.getCamera().getHeight() / pView.getHeight() : 1;
        this.mTouchController.onHandleMotionEvent(pEvent, new ITouchController.ITouchEventCallback() {
            @Override
            public void onTouchEvent(final TouchEvent pTouchEvent) {
                final TouchEvent sceneEvent = new TouchEvent(pTouchEvent.getX() * scaleX, pTouchEvent.getY() * scaleY,
                        pTouchEvent.getAction(), pTouchEvent.getPointerID());
                Engine.this.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        final Scene scene = Engine.this.mScene;
                        if (scene != null) {
                            scene.onSceneTouchEvent(sceneEvent);
                        }
                    }
                });
            }
        });
        return true;
    }
}
