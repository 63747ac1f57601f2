/*
 * Drives whole BikeMania activities through GameHost, with the engine running in real time. Each
 * test sets the pack and level in Settings, starts the activity, waits for loading, taps to end
 * the opening pan, then presses on-screen buttons and keys. Flags such as loading, panning,
 * paused, fade and finished are read from private fields by reflection. Holding go is a touch down
 * with no up, and a later tap on go supplies the up that releases it.
 */
package com.sytera.bikemaniafullfree;

import static com.sytera.bikemaniafullfree.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sytera.bikemaniafullfree.engine.Bike;
import com.sytera.bikemaniafullfree.engine.ControlEntity;
import com.sytera.bikemaniafullfree.engine.Level;
import com.sytera.bikemaniafullfree.engine.LevelCompleteEntity;
import com.sytera.bikemaniafullfree.engine.PauseEntity;
import com.sytera.bikemaniafullfree.engine.Slider;
import com.sytera.bikemaniafullfree.engine.TutorialEntity;
import com.sytera.bikemaniafullfree.recorder.BikeRecordPlayer;
import com.sytera.bikemaniafullfree.screens.BikeMania;

import java.io.File;
import java.nio.file.Files;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BikeManiaTest {

    /**
     * The rule clears the static Settings before each test and shuts down every activity started
     * through host.start afterwards, so a level or flag left by one test does not reach the next.
     */
    @Rule
    public GameHost host = new GameHost();

    /** Starts the level as LevelPanel does, lets it load and skips the pan with a tap. */
    private BikeMania play(int pack, int level) {
        Settings.currentLevelPack = pack;
        Settings.currentLevel = level;
        BikeMania game = host.start(BikeMania.class);
        GameHost.waitUntil("the level to load", () -> !(Boolean) field(game, "loading"));
        // A tap at 400, 240, the middle of an 800 by 480 screen, is what ends the pan; the wait
        // below only confirms it.
        GameHost.tap(game, 400, 240);
        GameHost.waitUntil("the pan to end", () -> !(Boolean) field(game, "panning"));
        return game;
    }

    private static float x(BikeMania game) {
        // Scales the bike's position by 32; at the start of level 1 this reads about 100, which
        // the checks below compare against.
        return bike(game).getXPos() * 32;
    }

    private static RectangularShape go(BikeMania game) {
        return field(field(game, "controls"), "goButton");
    }

    private static Bike bike(BikeMania game) {
        Level level = field(field(game, "physics"), "level");
        return level.getBike();
    }

    private static void hold(BikeMania game, RectangularShape shape) {
        // Only a touch down is sent, so the button stays pressed for the rest of the test or until
        // a tap on the same spot sends its up event.
        float[] middle = shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
        GameHost.touch(game, MotionEvent.ACTION_DOWN, middle[0], middle[1]);
    }

    private static boolean played(BikeMania game, int sound) {
        // Robolectric's SoundPool shadow remembers which resource ids were played, so a sound can
        // be checked after the fact.
        SoundPool pool = field(field(game, "sound"), "pool");
        return shadowOf(pool).wasResourcePlayed(sound);
    }

    @Test
    public void holdingGoRidesLevelOneToTheFinish() {
        BikeMania game = play(1, 1);
        assertEquals(100f, (Float) field(game, "currentLoadPercentage"), 0);
        // A second with no input must leave the bike near its start of about 100 and the level
        // unfinished.
        GameHost.run(1000);
        assertTrue(x(game) < 110);
        assertFalse(field(game, "finished"));

        hold(game, go(game));
        LevelCompleteEntity complete = field(game, "levelComplete");
        GameHost.waitUntil("the level complete screen", () -> complete.getParent() != null);
        assertTrue(played(game, R.raw.rev));
        ChangeableText time = field(complete, "timeText");
        // Level 1 of pack 1 is stored under id 1; the text is seconds modulo 60, then hundredths,
        // so a best of 9730 ms reads 09:73.
        int best = Settings.gameData.getLevelData(1).getTime();
        assertEquals(String.format("%02d:%02d", best / 1000 % 60, best % 1000 / 10), time.getText());
    }

    @Test
    public void leaningBackWhileGoingCrashesAndTheLevelStartsAgain() {
        BikeMania game = play(1, 1);
        hold(game, go(game));
        Slider slider = field(field(game, "controls"), "slider");
        // One unit in from the slider's left edge at mid-height; pressed while go is held, this
        // end makes the bike crash.
        float[] back = slider.convertLocalToSceneCoordinates(1, slider.getHeight() / 2);
        GameHost.touch(game, MotionEvent.ACTION_DOWN, back[0], back[1]);
        GameHost.waitUntil("the crash and its sound", () -> (Boolean) field(game, "fade") && played(game, R.raw.fall));
        GameHost.touch(game, MotionEvent.ACTION_UP, back[0], back[1]);
        // Releases the slider, then the tap on go supplies the up event that ends the earlier
        // hold.
        GameHost.tap(game, go(game));
        GameHost.waitUntil("the fade", () -> !(Boolean) field(game, "fade"));
        // Once the fade has run its course the direction is -1 and the bike is alive again close
        // to its start, which is how the restart shows.
        assertEquals(-1, (int) field(game, "fadeDirection"));
        assertFalse(bike(game).getBikeHasDied());
        assertTrue(x(game) < 150);

        hold(game, go(game));
        GameHost.waitUntil("a ride away from the start", () -> x(game) > 300);
        GameHost.tap(game, go(game));
        GameHost.tap(game, ((ControlEntity) field(game, "controls")).getResetButton());
        GameHost.waitUntil("the bike back at the start", () -> x(game) < 101);
    }

    @Test
    public void pauseStopsTheClockAndResumeRestartAndMenuWork() {
        BikeMania game = play(1, 1);
        hold(game, go(game));
        GameHost.run(500);
        // Releases go so the pause button press is the only touch in progress.
        GameHost.tap(game, go(game));
        PauseEntity pause = field(game, "pauseScreen");
        GameHost.tap(game, (RectangularShape) field(field(game, "controls"), "pauseButton"));
        GameHost.waitUntil("the pause", () -> field(game, "paused"));
        assertTrue(pause.getParent() != null);
        // A center key press while paused must leave the game paused.
        GameHost.key(game, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(field(game, "paused"));
        float paused = x(game);
        GameHost.run(400);
        assertEquals(paused, x(game), 0);

        GameHost.tap(game, pause.getResumeBtn());
        GameHost.waitUntil("the game again", () -> !(Boolean) field(game, "paused"));
        // pauseTime has counted at least the 400 ms spent paused.
        assertTrue((Long) field(game, "pauseTime") >= 400);
        GameHost.waitUntil("the bike rolling on", () -> x(game) > paused);

        GameHost.key(game, KeyEvent.KEYCODE_BUTTON_START);
        GameHost.waitUntil("the pause menu by key", () -> pause.getParent() != null);
        GameHost.tap(game, pause.getRestartBtn());
        GameHost.waitUntil("the restart", () -> !(Boolean) field(game, "paused") && x(game) < 101);

        GameHost.key(game, KeyEvent.KEYCODE_BUTTON_START);
        GameHost.waitUntil("the pause menu by key", () -> pause.getParent() != null);
        GameHost.tap(game, pause.getMenuBtn());
        GameHost.waitUntil("the menu", game::isFinishing);
    }

    @Test
    public void finishingStoresTheBestAndTheGhostAndRepeatAndNextWork() throws Exception {
        BikeMania game = play(1, 1);
        hold(game, go(game));
        LevelCompleteEntity complete = field(game, "levelComplete");
        GameHost.waitUntil("the finish", () -> complete.getParent() != null);
        // GameData's completed and unlocked checks take the level id minus one, so finishing level
        // 1 marks index 0 done and opens index 1.
        assertTrue(Settings.gameData.completedLevel(0));
        assertTrue(Settings.gameData.unlockedLevel(1));
        File ghost = new File(game.getFilesDir(), "level1.xml");
        // The ghost is written to level1.xml in the files directory; waiting for more than 1000
        // bytes allows for the write finishing after the screen appears.
        GameHost.waitUntil("the ghost file", () -> ghost.length() > 1000);

        // Go is still held from the first ride; this tap releases it before Repeat is pressed.
        GameHost.tap(game, go(game));
        GameHost.tap(game, complete.getRepeatButton());
        GameHost.waitUntil("level 1 again", () -> (Boolean) field(game, "panning") && !(Boolean) field(game, "finished"));
        assertEquals(1, Settings.currentLevel);
        GameHost.tap(game, 400, 240);
        GameHost.waitUntil("the pan to end", () -> !(Boolean) field(game, "panning"));
        BikeRecordPlayer player = field(game, "recordPlayer");
        GameHost.waitUntil("the ghost riding", () -> player.getCurrentX() * 32 > 300);
        // Only a key down is sent, so the center key stays held; reaching the finish shows it
        // drives the bike as holding go does.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        GameHost.waitUntil("the finish", () -> complete.getParent() != null);

        // On the level complete screen a center key press moves on to level 2.
        GameHost.key(game, KeyEvent.KEYCODE_DPAD_CENTER);
        GameHost.waitUntil("level 2", () -> Settings.currentLevel == 2 && (Boolean) field(game, "panning"));
        assertEquals("Level 2", ((ChangeableText) field(game, "panLevelText")).getText());
        assertFalse(field(game, "playingGhost"));

        // Counts every line of the ghost file but two as one frame; the replay below must load
        // exactly that many positions.
        int frames = Files.readAllLines(ghost.toPath()).size() - 2;
        assertTrue(frames > 60);
        Settings.currentLevel = 1;
        BikeMania again = play(1, 1);
        BikeRecordPlayer replay = field(again, "recordPlayer");
        assertTrue(field(again, "playingGhost"));
        assertEquals(frames, ((java.util.List<?>) field(replay, "positions")).size());
        GameHost.waitUntil("the ghost riding", () -> replay.getCurrentX() * 32 > 300);
    }

    @Test
    public void tutorialOneShowsTheGoHintThatGoDismisses() {
        // Pack 0 holds the tutorials; its first level starts with the tutorial entity attached at
        // stage 1.
        BikeMania game = play(0, 1);
        TutorialEntity tutorial = field(game, "tutorial");
        assertTrue(tutorial.getParent() != null);
        assertEquals(1, tutorial.getStage());
        hold(game, go(game));
        GameHost.waitUntil("the hint to go", () -> tutorial.getParent() == null);
    }

    @Test
    public void tutorialTwoPlaysTheVideoThenHandsOverTheControls() {
        // Set before start so the level begins with the recorded video instead of the player's
        // controls.
        Settings.playingVideo = true;
        BikeMania game = play(0, 2);
        ControlEntity controls = field(game, "controls");
        BikeRecordPlayer player = field(game, "recordPlayer");
        assertTrue(((Entity) field(controls, "video")).isVisible());
        // With no touch from the test, the recording alone pulls the slider below -0.5.
        GameHost.waitUntil("the recorded lean on the slider", () -> controls.getSliderVal() < -0.5f);
        GameHost.waitUntil("the end of the video", () -> !(Boolean) field(game, "playingVideo"));
        // After the video both the ghost player and the video entity are hidden, and go then
        // responds to the player.
        assertFalse(player.isVisible());
        assertFalse(((Entity) field(controls, "video")).isVisible());
        hold(game, go(game));
        GameHost.waitUntil("the player's ride", () -> x(game) > 200);
    }
}
