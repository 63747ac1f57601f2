/*
 * Checks that the options screen and the stored "Settings" preferences agree both ways. The first
 * test changes every option through the screen opened from the title menu, then starts a ride and
 * reads the values the game actually uses. The second stores values first and checks that the
 * screen shows them and writes a change at once.
 */
package com.sytera.bikemaniafullfree.screens;

import static com.sytera.bikemaniafullfree.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.badlogic.gdx.math.Vector2;
import com.sytera.bikemaniafullfree.GameHost;
import com.sytera.bikemaniafullfree.R;
import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.engine.Level;
import com.sytera.bikemaniafullfree.recorder.BikeRecorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Rule
    public GameHost host = new GameHost();

    /**
     * Mode 0 is MODE_PRIVATE; this is the same preferences file the screens read and write.
     */
    private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);

    @Test
    public void whatOptionsSetsIsWhatTheNextRideReads() throws Exception {
        BikeRecorder ghostRide = new BikeRecorder();
        ghostRide.addValue(new Vector2(3, 5), new Vector2(4, 6), new Vector2(2, 6), 0, 0, 0, 0);
        // A one-frame ghost recording is written first, so the final playingGhost check does not
        // depend on the absence of a recording.
        ghostRide.saveToFile(1, RuntimeEnvironment.getApplication().openFileOutput("level1.xml", 0), 1, ghostRide.getPositions());
        // Stored before the title starts, so the rate popup is not shown over the menu.
        settings.edit().putBoolean("dontask", true).commit();
        Settings.shownPreloader = true;
        TitleScreen title = host.start(TitleScreen.class);
        GameHost.tap(title, GameHost.<com.sytera.ui.PressButton>field(title, "settingsBtn"));
        GameHost.waitUntil("settings screen", () -> shadowOf(title).peekNextStartedActivity() != null);
        Activity screen = host.startNext(title);
        SeekBar volume = screen.findViewById(R.id.volume);
        SeekBar sensitivity = screen.findViewById(R.id.sensitivity);
        CheckBox ghost = screen.findViewById(R.id.ghost);
        // With nothing stored both bars show 50, so progress is the stored value times 100.
        assertEquals(50, volume.getProgress());
        assertEquals(50, sensitivity.getProgress());
        assertTrue(ghost.isChecked());

        volume.setProgress(80);
        // 80 and 100 map to 0.8 and 1.0, the values checked in the ride below.
        sensitivity.setProgress(100);
        ghost.performClick();
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());

        Settings.currentLevelPack = 1;
        Settings.currentLevel = 1;
        BikeMania game = host.start(BikeMania.class);
        // The ride's fields are read only after loading ends, once the level and sound exist.
        GameHost.waitUntil("the level to load", () -> !(Boolean) field(game, "loading"));
        assertEquals(0.8f, (Float) field(field(game, "sound"), "volume"), 1e-6f);
        Level level = field(field(game, "physics"), "level");
        assertEquals(1f, (Float) field(level.getBike(), "sensitivity"), 1e-6f);
        assertFalse(field(game, "playingGhost"));
    }

    @Test
    public void reopenedScreenShowsAndKeepsStoredValues() {
        settings.edit().putFloat("volume", 0.3f).putFloat("sensitivity", 0.9f).putBoolean("ghost", false).commit();
        SettingsScreen screen = host.start(SettingsScreen.class);
        assertEquals(90, ((SeekBar) screen.findViewById(R.id.sensitivity)).getProgress());
        assertFalse(((CheckBox) screen.findViewById(R.id.ghost)).isChecked());

        ((SeekBar) screen.findViewById(R.id.volume)).setProgress(0);
        // No back press came first, so the value is stored on the change itself; the 0.5 fallback
        // makes a missing key fail the check.
        assertEquals(0f, settings.getFloat("volume", 0.5f), 1e-6f);
        assertEquals(0.9f, settings.getFloat("sensitivity", 0.5f), 1e-6f);
        assertFalse(settings.getBoolean("ghost", true));
    }
}
