/*
 * Records three bike frames with BikeRecorder, saves them as XML and plays the file back through
 * BikeRecordPlayer. The player's loaded positions are then saved again, and both files must match
 * line for line, so one load and save cycle changes nothing.
 */
package com.sytera.bikemaniafullfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.sytera.bikemaniafullfree.recorder.BikePosition;
import com.sytera.bikemaniafullfree.recorder.BikeRecordPlayer;
import com.sytera.bikemaniafullfree.recorder.BikeRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import textureManager.TextureManager;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Test
    public void aSavedRideReplaysItsFirstFramesAndOutlivesTheRecordersReset() throws Exception {
        BikeRecorder recorder = new BikeRecorder();
        for (int i = 0; i < 3; i++) {
            // Frame i puts the first vector at x = i + 0.123, y = 5, giving x values 0.123, 1.123
            // and 2.123.
            recorder.addValue(new Vector2(i + 0.123f, 5), new Vector2(i + 1, 5.5f), new Vector2(i - 1, 5.5f), -0.5f * i, i, 2 * i, -1);
        }
        ArrayList<BikePosition> ride = recorder.getPositions();
        // The list is taken before the reset and must still hold three frames afterwards, so
        // resetValues may not empty the list it handed out.
        recorder.resetValues();
        assertEquals(0, recorder.getCurrentFrame());
        assertEquals(3, ride.size());

        Context context = RuntimeEnvironment.getApplication();
        File saved = new File(context.getFilesDir(), "saved.xml");
        // The third argument is 2 here and 5 in the second save, yet the files must be equal, so
        // that value must not change the written lines.
        recorder.saveToFile(1, new FileOutputStream(saved), 2, ride);

        BikeRecordPlayer player = new BikeRecordPlayer(new TextureManager("gfx/bikesheet.png", R.xml.bikesheet, context, 1024, 1024), null, 800, false);
        player.loadNewPoints(new FileInputStream(saved));
        assertTrue(player.isVisible());
        player.update();
        // 0.123 is read back as 0.12, so the saved coordinates keep two decimals.
        assertEquals(0.12f, player.getCurrentX(), 1e-6);
        assertFalse(player.getFinished());
        player.update();
        player.update();
        assertEquals(1.12f, player.getCurrentX(), 1e-6);
        assertEquals(5, player.getCurrentY(), 0);
        // Three updates end on the second frame (x 1.12) with the ride already reported finished.
        assertTrue(player.getFinished());

        File again = new File(context.getFilesDir(), "again.xml");
        recorder.saveToFile(1, new FileOutputStream(again), 5, GameHost.field(player, "positions"));
        assertEquals(Files.readAllLines(saved.toPath()), Files.readAllLines(again.toPath()));
        assertEquals(4, Files.readAllLines(saved.toPath()).size());
    }
}
