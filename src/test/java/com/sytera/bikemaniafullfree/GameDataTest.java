/*
 * Checks GameData's unlocking, best-time and star rules against a fresh GameData per test, reading
 * the star targets straight from the level XML resources so the expected values follow the files.
 */
package com.sytera.bikemaniafullfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    private final GameData data = new GameData(RuntimeEnvironment.getApplication());

    /** A star target ("three" or "two", ms) of a level file. */
    public static int target(int xml, String stars) {
        // Advances to the first Stars start tag and reads the named attribute as an int, giving 0
        // if it is missing.
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getXml(xml);
        try {
            while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("Stars")) {
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return parser.getAttributeIntValue(null, stars, 0);
    }

    @Test
    public void finishingALevelOpensTheNextAndKeepsTheBestTime() {
        // Every index up to 0 counts as unlocked; completed and unlocked take the level id minus
        // one, so saving id 1 completes index 0 and opens only index 1.
        assertTrue(data.unlockedLevel(-10));
        assertTrue(data.unlockedLevel(0));
        assertFalse(data.unlockedLevel(1));
        assertFalse(data.completedLevel(0));

        assertTrue(data.saveTime(1, 9000));
        assertTrue(data.completedLevel(0));
        assertTrue(data.unlockedLevel(1));
        assertFalse(data.unlockedLevel(2));

        // saveTime returns true only for a strictly lower time; the instance built below shows the
        // 8500 best was stored.
        assertFalse(data.saveTime(1, 9500));
        assertFalse(data.saveTime(1, 9000));
        assertTrue(data.saveTime(1, 8500));
        LevelData kept = new GameData(RuntimeEnvironment.getApplication()).getLevelData(1);
        assertEquals(1, kept.getID());
        assertEquals(8500, kept.getTime());
    }

    @Test
    public void starsCountAgainstTheLevelsOwnTargets() {
        // Pairs of level id and XML; ids run (pack - 1) * 10 + level, so tutorial 1 is -9 and pack
        // 2, level 1 is 11.
        int[][] levels = {{-9, R.xml.level0_1}, {10, R.xml.level1_10}, {11, R.xml.level2_1}};
        for (int[] level : levels) {
            // Both targets are inclusive: exactly three gives 3 stars and one ms more gives 2;
            // exactly two gives 2 and one more gives 1.
            int three = target(level[1], "three"), two = target(level[1], "two");
            assertEquals(3, data.getStarsForTime(three, level[0]));
            assertEquals(2, data.getStarsForTime(three + 1, level[0]));
            assertEquals(2, data.getStarsForTime(two, level[0]));
            assertEquals(1, data.getStarsForTime(two + 1, level[0]));
        }
    }
}
