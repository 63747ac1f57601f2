/*
 * Instances keep the controllers of the activities they started so after() can end them;
 * everything else is static. Waiting is done against the wall clock: each round idles the main
 * looper so posted work runs, then checks the condition or sleeps 20 ms. Private state is reached
 * through field, and a shape is touched by converting its middle to scene coordinates.
 */
package com.sytera.bikemaniafullfree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part for the tests: starts activities as Android would (created, resumed, with
 * window focus), lets the engine run in real time while the main looper is served, passes taps to
 * the render view and keys to the activity, and ends every activity it started.
 */
public class GameHost extends ExternalResource {

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Override
    protected void before() {
        // Settings fields are static and outlive a test, so every flag and level is reset before
        // each one.
        Settings.currentLevelPack = 0;
        Settings.currentLevel = 0;
        Settings.gameData = null;
        Settings.playingVideo = false;
        Settings.shownPreloader = false;
        Settings.skipLevelSelect = false;
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : started) {
            // Game activities get their engine destroyed before the lifecycle calls.
            if (controller.get() instanceof BaseGameActivity) {
                ((BaseGameActivity) controller.get()).getEngine().onDestroy();
            }
            try {
                // A RuntimeException from an activity already ended is ignored so the rest are
                // still ended.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended
            }
        }
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the create-to-resume lifecycle; window focus is then given as on a device,
        // and the controller is kept for after().
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        started.add(controller);
        return controller.get();
    }

    /** Pauses a started activity and resumes it, as Android does when the user comes back to it. */
    public void pauseAndResume(Activity activity) {
        for (ActivityController<?> controller : started) {
            // Matches by identity; an activity not started here is left alone.
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // fail throws, so a missing intent ends the test here.
        if (next == null) {
            fail("no activity was started");
        }
        try {
            // The target class comes from the intent's component name and is started with that
            // same intent.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 30 seconds of wall time; the condition is checked after each idle, so it
        // sees whatever the looper just ran.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Sleeps 20 ms between rounds rather than spinning.
            pause(20);
        }
    }

    /** Lets the game run for a while, serving the main looper. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(20);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of losing it; the caller carries on.
            Thread.currentThread().interrupt();
        }
    }

    public static Scene scene(BaseGameActivity activity) {
        return activity.getEngine().getScene();
    }

    public static RenderSurfaceView renderView(Activity activity) {
        // Searches the decor view tree depth first; null if no render view is found.
        return (RenderSurfaceView) findView(activity.getWindow().getDecorView(), RenderSurfaceView.class);
    }

    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger event on the render view at screen pixels. */
    public static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both down and event times are now, with meta state 0; the event is recycled once
        // dispatch returns, so it must not be kept.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        renderView(activity).dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the middle of a sprite or text, wherever its parents put it on the screen. */
    public static void tap(Activity activity, org.anddev.andengine.entity.shape.RectangularShape shape) {
        // The middle is in scene coordinates and is used as the screen position.
        float[] middle = shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
        tap(activity, middle[0], middle[1]);
    }

    public static void key(Activity activity, int keyCode) {
        // A down then an up, so the key is pressed and released at once.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The first entity under root, depth first, that matches. */
    public static Entity find(Entity root, Predicate<Entity> match) {
        // Root itself is never tested; each child is tested before its own children, and those
        // before the next sibling.
        for (int i = 0; i < root.getChildCount(); i++) {
            Entity child = root.getChild(i);
            if (match.test(child)) {
                return child;
            }
            Entity found = find(child, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A private field of the game's code, for what a test cannot see on screen. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // Walks from the runtime class up through its superclasses, so the lowest class declaring
        // the name wins and inherited private fields are found too.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // The cast is unchecked; a wrong type shows only where the caller uses the value.
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
