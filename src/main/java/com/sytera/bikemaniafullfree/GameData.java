package com.sytera.bikemaniafullfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * The player's progress, kept across starts: the best time of each finished level by id. Levels
 * are asked by index, id - 1. The tutorials and level 1 are open from the start, and finishing a
 * level opens the next.
 */
public class GameData {

    private SharedPreferences prefs;
    private Context context;

    public GameData(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("GameData", 0);
    }

    public boolean completedLevel(int index) {
        return prefs.contains("time" + (index + 1));
    }

    public boolean unlockedLevel(int index) {
        return index <= 0 || completedLevel(index - 1);
    }

    public LevelData getLevelData(int id) {
        return new LevelData(id, prefs.getInt("time" + id, 0));
    }

    /**
     * Stores a finished run of the level and returns true when it is the level's new best time.
     */
    public boolean saveTime(int id, int time) {
        if (completedLevel(id - 1) && prefs.getInt("time" + id, 0) <= time) {
            return false;
        }
        prefs.edit().putInt("time" + id, time).commit();
        return true;
    }

    /**
     * 3 stars at or under the level's first target time, 2 at or under its second, 1 otherwise.
     */
    public int getStarsForTime(int time, int id) {
        int pack = id < 0 ? 0 : (id - 1) / 10 + 1;
        int level = id < 0 ? id + 10 : (id - 1) % 10 + 1;
        XmlResourceParser parser = context.getResources().getXml(LevelXMLIndex.getLevel(pack, level));
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Stars")) {
                    if (time <= parser.getAttributeIntValue(null, "three", 0)) {
                        return 3;
                    }
                    return time <= parser.getAttributeIntValue(null, "two", 0) ? 2 : 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return 1;
    }
}
