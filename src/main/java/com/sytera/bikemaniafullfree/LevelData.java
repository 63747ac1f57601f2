package com.sytera.bikemaniafullfree;

/**
 * A finished level: its id and its best time in milliseconds.
 */
public class LevelData {

    private int id;
    private int time;

    public LevelData(int id, int time) {
        this.id = id;
        this.time = time;
    }

    public int getID() {
        return id;
    }

    public int getTime() {
        return time;
    }
}
