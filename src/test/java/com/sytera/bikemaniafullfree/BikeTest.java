/*
 * Builds BikePhysics for pack 1, level 1 from resources and steps it in a plain loop, with no
 * activity, to check riding, crashing, resetting, level replacement and the fixed physics step.
 * Settings is set before every construction, as the level it names is the one the physics is
 * compared against. ride feeds a direction and a lean and counts steps, each of which the last
 * test shows to be one sixtieth of a second.
 */
package com.sytera.bikemaniafullfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.sytera.bikemaniafullfree.engine.BPhysicsWorld;
import com.sytera.bikemaniafullfree.engine.Bike;
import com.sytera.bikemaniafullfree.engine.BikePhysics;
import com.sytera.bikemaniafullfree.engine.Level;
import com.sytera.bikemaniafullfree.recorder.BikeRecorder;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import textureManager.TextureManager;

/** The bike on level 1, stepped as BikeMania steps it, without the screen. */
@RunWith(RobolectricTestRunner.class)
public class BikeTest {

    private BikePhysics physics;
    private Bike bike;

    @Before
    public void loadLevel() {
        Settings.currentLevelPack = 1;
        Settings.currentLevel = 1;
        physics = newPhysics();
        Level level = GameHost.field(physics, "level");
        bike = level.getBike();
    }

    private static BikePhysics newPhysics() {
        Context context = RuntimeEnvironment.getApplication();
        // Each call builds fresh texture managers and a fresh recorder for an 800 by 480 screen.
        return new BikePhysics(new Scene(), 800, 480, context,
                new TextureManager("gfx/levelpack1.png", R.xml.levelpack1, context, 512, 512),
                new TextureManager("gfx/levelpack1back.png", R.xml.levelpack1back, context, 512, 512),
                new TextureManager("gfx/bikesheet.png", R.xml.bikesheet, context, 1024, 1024),
                new TextureManager[2], 0.5f, new BikeRecorder());
    }

    /** The entity of the level that holds the objects and start wall behind the bike, or in front. */
    private static Entity objects(BikePhysics physics, String holder) {
        return GameHost.field(GameHost.field(physics, "level"), holder);
    }

    @Test
    public void theNextLevelReplacesTheLastOnesObjectsAndStartWall() {
        // Settings moves to level 2 first so that the fresh instance built below loads that level;
        // equal child counts show the old objects and start wall were removed, not added to.
        Settings.currentLevel = 2;
        physics.loadNewLevel(1, 2, null, null, null, null, 0.5f);
        BikePhysics fresh = newPhysics();
        assertEquals(objects(fresh, "level").getChildCount(), objects(physics, "level").getChildCount());
        assertEquals(objects(fresh, "frontObjects").getChildCount(), objects(physics, "frontObjects").getChildCount());
    }

    /** Steps until the bike finishes or dies, at most the given seconds; returns the steps taken. */
    private int ride(int direction, float lean, float seconds) {
        physics.setControls(direction);
        physics.setLeanValue(lean);
        int steps = 0;
        // The cap is seconds times 60 steps, one sixtieth of a second each; for 10 seconds that is
        // 600.
        while (steps < seconds * 60 && !physics.isBikeFinished() && !physics.getBikeHasDied()) {
            physics.update(1f);
            steps++;
        }
        return steps;
    }

    @Test
    public void idleStaysAtTheStartAndGoRidesTheBumpsToTheFinish() {
        // With direction 0 and no lean the bike must not creep from 100.
        ride(0, 0, 2);
        assertEquals(100, bike.getXPos() * 32, 1);
        // Direction -1 is go; the finish must come in under 300 steps, five seconds, and past
        // 1210.
        int steps = ride(-1, 0, 10);
        assertTrue(physics.isBikeFinished());
        assertFalse(physics.getBikeHasDied());
        assertTrue(steps < 5 * 60);
        assertTrue(bike.getXPos() * 32 > 1210);
    }

    @Test
    public void leaningBackWhileGoingKillsAndResetRevivesAtTheStart() {
        // Going with full back lean kills the bike within three seconds.
        ride(-1, -1, 3);
        assertTrue(physics.getBikeHasDied());
        assertFalse(physics.isBikeFinished());

        // resetLevel revives the bike at exactly 100 with a level frame; an idle second then runs
        // all 60 steps without a finish or death and keeps the frame within 0.05 of level.
        physics.resetLevel();
        assertFalse(physics.getBikeHasDied());
        assertEquals(100, bike.getXPos() * 32, 0.01);
        assertEquals(0, bike.getFrameAngle(), 0);
        assertEquals(60, ride(0, 0, 1));
        assertEquals(0, bike.getFrameAngle(), 0.05);
    }

    @Test
    public void eachUpdateStepsASixtiethOfASecondWhateverTheFrameTook() {
        BPhysicsWorld world = new BPhysicsWorld(new Vector2(0, 15), false);
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        Body body = world.createBody(def);
        // A whole second and then a millisecond each advance one step, which the 0.0125 below
        // depends on.
        world.onUpdate(1);
        world.onUpdate(0.001f);
        // v = 15 / 60 then 30 / 60; y = (0.25 + 0.5) / 60
        assertEquals(0.0125f, body.getPosition().y, 1e-6);
    }
}
