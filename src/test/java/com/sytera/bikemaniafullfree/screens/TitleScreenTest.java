/*
 * Checks the title screen end to end: the preloader view sits in the frame layout, then goes after
 * about five and a half seconds once the menu is built, and each menu button opens its screen both
 * by tap and by the keypad. The next helper waits for a started intent, consumes it and returns
 * its activity class, so each check sees only the start it caused.
 */
package com.sytera.bikemaniafullfree.screens;

import static com.sytera.bikemaniafullfree.GameHost.field;
import static com.sytera.bikemaniafullfree.GameHost.key;
import static com.sytera.bikemaniafullfree.GameHost.tap;
import static com.sytera.bikemaniafullfree.GameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.sytera.bikemaniafullfree.GameHost;
import com.sytera.ui.PressButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {

    @Rule
    public GameHost host = new GameHost();

    private static Class<?> next(Activity activity) {
        waitUntil("an activity to start", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure without a throws clause on the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void preloaderThenMenuOpensScreensByTapAndKeys() {
        // Stored first, so the rate popup does not take over the keypad selection.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putBoolean("dontask", true).commit();
        TitleScreen title = host.start(TitleScreen.class);
        View preloader = field(title, "back");
        assertSame(field(title, "frameLayout"), preloader.getParent());
        long shown = System.currentTimeMillis();

        waitUntil("the menu", () -> field(title, "created"));
        waitUntil("the preloader to go", () -> preloader.getParent() == null);
        // Measured in wall-clock time; the delta of 1.5 accepts anything from 4 to 7 seconds.
        assertEquals(5.5, (System.currentTimeMillis() - shown) / 1000.0, 1.5);

        tap(title, (PressButton) field(title, "playBtn"));
        assertEquals(PackSelectScreen.class, next(title));
        tap(title, (PressButton) field(title, "settingsBtn"));
        assertEquals(SettingsScreen.class, next(title));
        tap(title, (PressButton) field(title, "buyBtn"));
        assertEquals(MoreGameActivity.class, next(title));

        // From the initial selection, two downs reach the settings button; right then goes to buy
        // and left back to play.
        key(title, KeyEvent.KEYCODE_DPAD_DOWN);
        key(title, KeyEvent.KEYCODE_DPAD_DOWN);
        key(title, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SettingsScreen.class, next(title));
        key(title, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(title, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(MoreGameActivity.class, next(title));
        key(title, KeyEvent.KEYCODE_DPAD_LEFT);
        key(title, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PackSelectScreen.class, next(title));
        GameHost.run(300);
        // Nothing is left queued, so every tap and key started exactly one activity.
        assertNull(shadowOf(title).getNextStartedActivity());
    }
}
