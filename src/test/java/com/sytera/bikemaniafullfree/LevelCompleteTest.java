/*
 * Builds a LevelCompleteEntity on a bare scene with a fresh GameData and checks that setTime
 * stores the run under its level id and updates the time text, the new best marker and the stars.
 * setTime returns whether the run was a new best.
 */
package com.sytera.bikemaniafullfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytera.bikemaniafullfree.engine.LevelCompleteEntity;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import textureManager.TextureManager;

@RunWith(RobolectricTestRunner.class)
public class LevelCompleteTest {

    @Test
    public void storesTheRunUnderItsLevelIdAndShowsTimeStarsAndNewBest() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.gameData = new GameData(context);
        Scene scene = new Scene();
        // An 800 by 480 screen; the font and the last argument are null, as only text and
        // visibility are checked.
        LevelCompleteEntity complete = new LevelCompleteEntity(800, 480,
                new TextureManager("gfx/controls.png", R.xml.controls, context, 1024, 1024), scene,
                new Font(null, null, 70, true, 0), context, null);
        ChangeableText time = GameHost.field(complete, "timeText");
        Entity[] stars = GameHost.field(complete, "stars");
        Entity best = GameHost.field(complete, "newBest");

        // tutorial 1 is level id -9; its file gives two stars from 3601 to 5100 ms
        assertTrue(complete.setTime(4005, 1, 0, scene));
        assertEquals(4005, Settings.gameData.getLevelData(-9).getTime());
        assertEquals("04:00", time.getText());
        assertTrue(best.isVisible());
        assertTrue(stars[1].isVisible());
        assertFalse(stars[2].isVisible());

        // A slower 5000 is not stored, returns false and hides the new best marker again.
        assertFalse(complete.setTime(5000, 1, 0, scene));
        assertFalse(best.isVisible());
        assertEquals(4005, Settings.gameData.getLevelData(-9).getTime());

        // pack 3, level 2 is level 22
        assertTrue(complete.setTime(61234, 2, 3, scene));
        assertEquals(61234, Settings.gameData.getLevelData(22).getTime());
        // 61234 ms reads 01:23: 61 seconds modulo 60 is 1, and the 234 ms left give 23 hundredths.
        assertEquals("01:23", time.getText());
        assertFalse(stars[1].isVisible());
    }
}
