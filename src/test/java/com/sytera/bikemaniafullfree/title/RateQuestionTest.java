/*
 * Checks the rate popup on the title menu: it appears while "dontask" is false, can be navigated
 * by keys, and closes on No, Don't ask or Yes. Don't ask and Yes store "dontask" as true, after
 * which a new title never builds the popup; Yes also opens this game's own store page.
 */
package com.sytera.bikemaniafullfree.title;

import static com.sytera.bikemaniafullfree.GameHost.field;
import static com.sytera.bikemaniafullfree.GameHost.key;
import static com.sytera.bikemaniafullfree.GameHost.tap;
import static com.sytera.bikemaniafullfree.GameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.sytera.bikemaniafullfree.GameHost;
import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.screens.TitleScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateQuestionTest {

    @Rule
    public GameHost host = new GameHost();

    private static RateQuestion popup(TitleScreen title) {
        return field(title, "rateScreen");
    }

    private static boolean dontAsk(TitleScreen title) {
        // Mode 0 is MODE_PRIVATE; a missing key reads as false, the state in which the popup is
        // shown.
        return title.getSharedPreferences("Settings", 0).getBoolean("dontask", false);
    }

    @Test
    public void newTitleMenuAsksUntilDontAsk() {
        TitleScreen title = host.start(TitleScreen.class);
        waitUntil("rate popup", () -> popup(title) != null && popup(title).getParent() != null);
        RateQuestion popup = popup(title);

        key(title, KeyEvent.KEYCODE_DPAD_DOWN);
        key(title, KeyEvent.KEYCODE_DPAD_DOWN);
        key(title, KeyEvent.KEYCODE_DPAD_DOWN);
        // Three downs stop on Don't ask and one up returns to No, so No lies just above it.
        assertSame(popup.getDontAsk(), field(title, "currentSelection"));
        key(title, KeyEvent.KEYCODE_DPAD_UP);
        assertSame(popup.getNo(), field(title, "currentSelection"));

        // Taken while the popup is still attached, to tap the spot where Yes stood after it
        // closes.
        float[] yes = popup.getYes().convertLocalToSceneCoordinates(70, 30);
        key(title, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(popup.getParent());
        assertNull(field(title, "currentSelection"));
        // Closing with No does not store "dontask", so later titles still ask.
        assertFalse(dontAsk(title));
        tap(title, yes[0], yes[1]);
        GameHost.run(300);
        // The removed popup's Yes no longer answers, so no store page opens.
        assertNull(shadowOf(title).getNextStartedActivity());

        // The first title is still running, so the next ones build their menu at once.
        TitleScreen next = host.start(TitleScreen.class);
        tap(next, popup(next).getDontAsk());
        waitUntil("popup closed", () -> popup(next).getParent() == null);
        assertTrue(dontAsk(next));
        // Once "dontask" is stored, a new title leaves rateScreen null.
        assertNull(popup(host.start(TitleScreen.class)));
    }

    @Test
    public void yesOpensThisGamesStorePageAndAsksNoMore() {
        Settings.shownPreloader = true;
        TitleScreen title = host.start(TitleScreen.class);
        // Tapped at once, since Settings.shownPreloader is set before the title starts.
        tap(title, popup(title).getYes());
        waitUntil("store page", () -> shadowOf(title).peekNextStartedActivity() != null);
        Intent store = shadowOf(title).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.sytera.bikemaniafullfree", store.getDataString());
        assertNull(popup(title).getParent());
        assertTrue(dontAsk(title));
    }
}
