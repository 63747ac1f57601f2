package com.sytera.bikemaniafullfree;

import static com.sytera.bikemaniafullfree.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.sytera.bikemaniafullfree.engine.Bike;
import com.sytera.bikemaniafullfree.engine.BikePhysics;
import com.sytera.bikemaniafullfree.engine.ControlEntity;
import com.sytera.bikemaniafullfree.engine.Level;
import com.sytera.bikemaniafullfree.engine.LevelCompleteEntity;
import com.sytera.bikemaniafullfree.screens.BikeMania;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BikeManiaTest {

    @Rule
    public GameHost host = new GameHost();

    private BikeMania start(int pack, int level) {
        Settings.currentLevelPack = pack;
        Settings.currentLevel = level;
        BikeMania game = host.start(BikeMania.class);
        GameHost.waitUntil("the level to load", () -> !(Boolean) field(game, "loading"));
        return game;
    }

    private static Bike bike(BikeMania game) {
        Level level = field(field(game, "physics"), "level");
        return level.getBike();
    }

    private static void hold(BikeMania game, RectangularShape shape) {
        float[] middle = shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
        GameHost.touch(game, MotionEvent.ACTION_DOWN, middle[0], middle[1]);
    }

    private static boolean played(BikeMania game, int sound) {
        SoundPool pool = field(field(game, "sound"), "pool");
        return shadowOf(pool).wasResourcePlayed(sound);
    }

    @Test
    public void holdingGoRidesLevelOneToTheFinish() {
        BikeMania game = start(1, 1);
        assertEquals(100f, (Float) field(game, "currentLoadPercentage"), 0);
        GameHost.tap(game, 400, 240);
        GameHost.waitUntil("the pan to end", () -> !(Boolean) field(game, "panning"));

        GameHost.run(1000);
        assertTrue(bike(game).getXPos() * 32 < 110);
        assertFalse(field(game, "finished"));

        ControlEntity controls = field(game, "controls");
        hold(game, field(controls, "goButton"));
        GameHost.waitUntil("the finish", () -> field(game, "finished"));
        assertTrue(played(game, R.raw.rev));
        LevelCompleteEntity complete = field(game, "levelComplete");
        assertTrue(complete.getParent() != null);
        ChangeableText time = field(complete, "timeText");
        int best = Settings.gameData.getLevelData(1).getTime();
        assertEquals(String.format("%02d:%02d", best / 1000 % 60, best % 1000 / 10), time.getText());
    }
}
