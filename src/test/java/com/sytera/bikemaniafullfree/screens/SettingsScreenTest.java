package com.sytera.bikemaniafullfree.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.sytera.bikemaniafullfree.GameHost;
import com.sytera.bikemaniafullfree.R;
import com.sytera.bikemaniafullfree.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Rule
    public GameHost host = new GameHost();

    private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);

    @Test
    public void optionsStoresWhatBikeManiaReads() {
        settings.edit().putBoolean("dontask", true).commit();
        Settings.shownPreloader = true;
        TitleScreen title = host.start(TitleScreen.class);
        GameHost.tap(title, GameHost.<com.sytera.ui.PressButton>field(title, "settingsBtn"));
        GameHost.waitUntil("settings screen", () -> shadowOf(title).peekNextStartedActivity() != null);
        Activity screen = host.startNext(title);
        SeekBar volume = screen.findViewById(R.id.volume);
        SeekBar sensitivity = screen.findViewById(R.id.sensitivity);
        CheckBox ghost = screen.findViewById(R.id.ghost);
        assertEquals(50, volume.getProgress());
        assertEquals(50, sensitivity.getProgress());
        assertTrue(ghost.isChecked());

        volume.setProgress(80);
        sensitivity.setProgress(100);
        ghost.performClick();
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0.8f, settings.getFloat("volume", 0.5f), 1e-6f);
        assertEquals(1f, settings.getFloat("sensitivity", 0.5f), 1e-6f);
        assertFalse(settings.getBoolean("ghost", true));
    }

    @Test
    public void reopenedScreenShowsAndKeepsStoredValues() {
        settings.edit().putFloat("volume", 0.3f).putFloat("sensitivity", 0.9f).putBoolean("ghost", false).commit();
        SettingsScreen screen = host.start(SettingsScreen.class);
        assertEquals(90, ((SeekBar) screen.findViewById(R.id.sensitivity)).getProgress());
        assertFalse(((CheckBox) screen.findViewById(R.id.ghost)).isChecked());

        ((SeekBar) screen.findViewById(R.id.volume)).setProgress(0);
        assertEquals(0f, settings.getFloat("volume", 0.5f), 1e-6f);
        assertEquals(0.9f, settings.getFloat("sensitivity", 0.5f), 1e-6f);
        assertFalse(settings.getBoolean("ghost", true));
    }
}
