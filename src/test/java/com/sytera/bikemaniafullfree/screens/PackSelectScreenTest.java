/*
 * Drives PackSelectScreen with taps, drags and keys through GameHost and reads its private state
 * by field name. The first test checks how the pack list scrolls and settles and which items open
 * what, and that a pause and resume leaves the scene unchanged. The second checks the level grid:
 * which panels unlock after a saved time, the star count, and the video question before a
 * locked-looking level. Each test assigns screen before any helper runs, because every helper
 * reads it.
 */
package com.sytera.bikemaniafullfree.screens;

import static com.sytera.bikemaniafullfree.GameHost.field;
import static com.sytera.bikemaniafullfree.GameHost.find;
import static com.sytera.bikemaniafullfree.GameHost.key;
import static com.sytera.bikemaniafullfree.GameHost.tap;
import static com.sytera.bikemaniafullfree.GameHost.touch;
import static com.sytera.bikemaniafullfree.GameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sytera.bikemaniafullfree.GameDataTest;
import com.sytera.bikemaniafullfree.GameHost;
import com.sytera.bikemaniafullfree.R;
import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.levelselectitems.LevelPanel;
import com.sytera.bikemaniafullfree.packselectitems.AdPackSelectItem;
import com.sytera.bikemaniafullfree.packselectitems.VideoQuestionScreen;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scrollView.ScrollView;
import scrollView.ScrollViewItem;

import textureManager.TextureManager;

@RunWith(RobolectricTestRunner.class)
public class PackSelectScreenTest {

    @Rule
    public GameHost host = new GameHost();

    private PackSelectScreen screen;

    private ScrollView list() {
        return field(screen, "sv");
    }

    private ScrollViewItem item(int n) {
        // Items are in list order: 0 and 10 are ad items, 1 to 9 hold packs 0 to 8.
        return ((List<ScrollViewItem>) field(list(), "items")).get(n);
    }

    private Sprite tile(int n) {
        return field(item(n), "back");
    }

    /** Waits until item n of the list sits in the middle of the screen. */
    private void centred(int n) {
        // Both checks are needed: the nearest index may already be n while the glide still moves,
        // so the tile's centre must also lie within half a pixel of x 400, the middle of the
        // 800-wide screen.
        waitUntil("item " + n + " centred", () -> list().getNearest() == n
                && Math.abs(tile(n).convertLocalToSceneCoordinates(tile(n).getWidth() / 2, 0)[0] - 400) < 0.5f);
    }

    private LevelPanel panel(int n) {
        return ((LevelPanel[]) field(screen, "levelPanelItems"))[n];
    }

    private Intent started() {
        // Peek only waits; getNextStartedActivity then removes the intent, so a later call sees
        // only newer starts.
        waitUntil("an activity to start", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private void startsGame(boolean video) {
        assertEquals(BikeMania.class.getName(), started().getComponent().getClassName());
        assertEquals(video, Settings.playingVideo);
    }

    /** Taps the part of a tile that shows, x from its left edge. */
    private void tapAt(Sprite tile, float x) {
        // x is local to the tile, so x 40 hits its left edge and width - 40 its right, at half the
        // tile's height.
        float[] at = tile.convertLocalToSceneCoordinates(x, tile.getHeight() / 2);
        tap(screen, at[0], at[1]);
    }

    private void tapped(RectangularShape shape) {
        tap(screen, shape);
        GameHost.run(300);
    }

    /** What the scene holds: its children, touch areas and update handlers. */
    private String held() {
        Scene scene = GameHost.scene(screen);
        // Counts children, touch areas and update handlers; comparing these before and after a
        // round trip shows anything added and not removed again.
        return scene.getChildCount() + " " + ((List<?>) field(scene, "mTouchAreas")).size()
                + " " + ((List<?>) field(scene, "mUpdateHandlers")).size();
    }

    /** A key, then time for the work it queued on the update thread. */
    private void pressed(int keyCode) {
        key(screen, keyCode);
        GameHost.run(300);
    }

    @Test
    public void packListScrollsSettlesAndOpensPacks() {
        screen = host.start(PackSelectScreen.class);
        centred(1);
        String shown = held();
        // Pausing and resuming must neither duplicate nor drop any scene child, touch area or
        // handler.
        host.pauseAndResume(screen);
        assertEquals(shown, held());
        centred(1);
        assertTrue(item(0) instanceof AdPackSelectItem);
        assertTrue(item(10) instanceof AdPackSelectItem);
        for (int pack = 0; pack <= 8; pack++) {
            assertEquals(pack, (int) field(item(pack + 1), "packNumber"));
        }
        // Item 2 (pack 1) is drawn at full red and item 3 (pack 2) at half.
        assertEquals(1, tile(2).getRed(), 0);
        assertEquals(0.5f, tile(3).getRed(), 0);

        // With item 1 centred only the right edge of item 0 shows, so the tap lands 40 pixels in
        // from that edge.
        tapAt(tile(0), tile(0).getWidth() - 40);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://"));

        key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        centred(3);
        // Neither the tap nor the centre key opens the half-tinted item 3; the screen stays on the
        // pack list.
        tapped(tile(3));
        pressed(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PackSelectScreen.screen.PACK, screen.getScreen());

        key(screen, KeyEvent.KEYCODE_DPAD_LEFT);
        centred(2);
        // A 100-pixel drag to the right, from x 400 to 500, must make the list glide back to a
        // lower item and settle there instead of counting as a tap.
        touch(screen, MotionEvent.ACTION_DOWN, 400, 150);
        touch(screen, MotionEvent.ACTION_MOVE, 450, 150);
        touch(screen, MotionEvent.ACTION_MOVE, 500, 150);
        touch(screen, MotionEvent.ACTION_UP, 500, 150);
        waitUntil("a glide back", () -> list().getNearest() < 2);
        int settled = list().getNearest();
        centred(settled);
        GameHost.run(300);
        // Extra time must not move the settled list, so it has truly stopped.
        assertEquals(settled, list().getNearest());
        assertEquals(PackSelectScreen.screen.PACK, screen.getScreen());

        // From settled 0 or 1, two lefts end on item 0 and one right on item 1, so centred(1)
        // holds in both cases.
        key(screen, KeyEvent.KEYCODE_DPAD_LEFT);
        key(screen, KeyEvent.KEYCODE_DPAD_LEFT);
        key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        centred(1);
        // Tapping the visible left edge of the neighbouring tile opens pack 1 directly.
        tapAt(tile(2), 40);
        GameHost.run(300);
        assertEquals(PackSelectScreen.screen.LEVEL, screen.getScreen());
        assertEquals(1, Settings.currentLevelPack);
    }

    private boolean locked(int n) {
        return field(panel(n), "locked");
    }

    private static String spot(TextureRegion region) {
        // Regions may be separate objects for the same picture, so images are compared by their
        // place in the texture, as "x,y".
        return field(region, "mTexturePositionX") + "," + field(region, "mTexturePositionY");
    }

    @Test
    public void levelGridShowsProgressAndAsksAboutTheVideo() {
        screen = host.start(PackSelectScreen.class);
        String shown = held();
        pressed(KeyEvent.KEYCODE_DPAD_RIGHT);
        pressed(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PackSelectScreen.screen.LEVEL, screen.getScreen());
        // Only the first level of a fresh pack is open.
        assertFalse(locked(0));
        for (int i = 1; i < 10; i++) {
            assertTrue(locked(i));
        }
        tapped(field(panel(0), "back"));
        startsGame(false);
        // Panels count from 0 while Settings.currentLevel counts from 1.
        assertEquals(1, Settings.currentLevel);

        // The time read from the level's XML as target "two" is saved as exactly that time for
        // level 1.
        int two = GameDataTest.target(R.xml.level1_1, "two");
        Settings.gameData.saveTime(1, two);
        tapped(field(screen, "backButton"));
        assertEquals(PackSelectScreen.screen.PACK, screen.getScreen());
        // Reopening the grid rebuilds the panels, so level 2 now shows open and level 3 still
        // locked.
        pressed(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(locked(1));
        assertTrue(locked(2));
        Text time = (Text) find(panel(0), e -> e instanceof Text && ((Text) e).getText().contains(":"));
        // Seconds come from two / 1000 % 60 and hundredths from two % 1000 / 10: 83450 gives
        // "23:45", with the whole minute dropped.
        assertEquals(String.format("%02d:%02d", two / 1000 % 60, two % 1000 / 10), time.getText());
        String gold = spot(((TextureManager) field(screen, "levelSelectTextures")).getTextureRegion("level_cleared_star"));
        int stars = 0, golden = 0;
        for (int i = 0; i < panel(0).getChildCount(); i++) {
            Entity child = panel(0).getChild(i);
            // The exact-class test keeps Sprite subclasses such as the panel background out of the
            // star count.
            if (child.getClass() == Sprite.class) {
                stars++;
                golden += spot(((Sprite) child).getTextureRegion()).equals(gold) ? 1 : 0;
            }
        }
        assertEquals(3, stars);
        // Meeting target "two" earns two gold stars of the three.
        assertEquals(2, golden);

        pressed(KeyEvent.KEYCODE_BACK);
        assertEquals(PackSelectScreen.screen.PACK, screen.getScreen());
        // Leaving the grid by the BACK key must leave the same counts as the first look at the
        // pack list.
        assertEquals(shown, held());
        pressed(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, Settings.currentLevelPack);
        for (int i = 0; i < 3; i++) {
            pressed(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Three presses to the right from the start leave the position at 2, not 3.
        assertEquals(2, (int) field(screen, "currentPanelPos"));
        tapped(field(panel(0), "back"));
        startsGame(false);
        assertEquals(PackSelectScreen.screen.LEVEL, screen.getScreen());
        tapped(field(panel(1), "back"));
        // Level 2 asks the video question instead of starting at once.
        assertEquals(PackSelectScreen.screen.QUESTION, screen.getScreen());
        VideoQuestionScreen question = field(screen, "videoQuestion");
        tapped(question.getYes());
        startsGame(true);
        // The same question object answers a second time after Yes has started a game.
        tapped(question.getNo());
        startsGame(false);
        assertEquals(2, Settings.currentLevel);
    }
}
