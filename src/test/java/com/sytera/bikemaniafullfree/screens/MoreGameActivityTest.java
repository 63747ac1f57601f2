/*
 * Opens the more-games list from the title menu's buy button and checks that choosing the second
 * entry fires a VIEW intent for another game's store page.
 */
package com.sytera.bikemaniafullfree.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sytera.bikemaniafullfree.GameHost;
import com.sytera.bikemaniafullfree.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGameActivityTest {

    @Rule
    public GameHost host = new GameHost();

    @Test
    public void choosingAGameOpensItsStorePage() {
        // Set before the title starts, as in the other title tests that tap the menu at once.
        Settings.shownPreloader = true;
        TitleScreen title = host.start(TitleScreen.class);
        GameHost.tap(title, GameHost.<com.sytera.ui.PressButton>field(title, "buyBtn"));
        GameHost.waitUntil("more games", () -> shadowOf(title).peekNextStartedActivity() != null);
        // Builds the activity the title asked for, since Robolectric only records the started
        // intent.
        MoreGameActivity more = (MoreGameActivity) host.startNext(title);
        ListView list = more.getListView();
        assertEquals(2, list.getCount());

        // The arguments are view, position and id; position 1 is the second of the two listed
        // games.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.sytera.toptruckfree", store.getDataString());
    }
}
