/*
 * Maps a pack number and a 1-based level number to the level's XML resource id, and reports how
 * many levels each pack holds.
 */
package com.sytera.bikemaniafullfree;

/**
 * The level files: getLevel(pack, level) gives the R.xml id of a level, pack 0 being the three
 * tutorials.
 */
public class LevelXMLIndex {

    /**
     * Row is the pack and column is level - 1. Pack 0 has 3 entries and packs 1 to 8 have 10 each.
     */
    private static final int[][] LEVELS = {
            {R.xml.level0_1, R.xml.level0_2, R.xml.level0_3},
            {R.xml.level1_1, R.xml.level1_2, R.xml.level1_3, R.xml.level1_4, R.xml.level1_5, R.xml.level1_6, R.xml.level1_7, R.xml.level1_8, R.xml.level1_9, R.xml.level1_10},
            {R.xml.level2_1, R.xml.level2_2, R.xml.level2_3, R.xml.level2_4, R.xml.level2_5, R.xml.level2_6, R.xml.level2_7, R.xml.level2_8, R.xml.level2_9, R.xml.level2_10},
            {R.xml.level3_1, R.xml.level3_2, R.xml.level3_3, R.xml.level3_4, R.xml.level3_5, R.xml.level3_6, R.xml.level3_7, R.xml.level3_8, R.xml.level3_9, R.xml.level3_10},
            {R.xml.level4_1, R.xml.level4_2, R.xml.level4_3, R.xml.level4_4, R.xml.level4_5, R.xml.level4_6, R.xml.level4_7, R.xml.level4_8, R.xml.level4_9, R.xml.level4_10},
            {R.xml.level5_1, R.xml.level5_2, R.xml.level5_3, R.xml.level5_4, R.xml.level5_5, R.xml.level5_6, R.xml.level5_7, R.xml.level5_8, R.xml.level5_9, R.xml.level5_10},
            {R.xml.level6_1, R.xml.level6_2, R.xml.level6_3, R.xml.level6_4, R.xml.level6_5, R.xml.level6_6, R.xml.level6_7, R.xml.level6_8, R.xml.level6_9, R.xml.level6_10},
            {R.xml.level7_1, R.xml.level7_2, R.xml.level7_3, R.xml.level7_4, R.xml.level7_5, R.xml.level7_6, R.xml.level7_7, R.xml.level7_8, R.xml.level7_9, R.xml.level7_10},
            {R.xml.level8_1, R.xml.level8_2, R.xml.level8_3, R.xml.level8_4, R.xml.level8_5, R.xml.level8_6, R.xml.level8_7, R.xml.level8_8, R.xml.level8_9, R.xml.level8_10}
    };

    public static int getLevel(int pack, int level) {
        // Example: getLevel(2, 4) reads LEVELS[2][3], which is R.xml.level2_4. A pack or level
        // outside the table throws ArrayIndexOutOfBoundsException.
        return LEVELS[pack][level - 1];
    }

    public static int getPackSize(int pack) {
        // Hard-coded rather than read from LEVELS, so it has to match the row lengths above
        // whenever a pack changes.
        return pack == 0 ? 3 : 10;
    }
}
