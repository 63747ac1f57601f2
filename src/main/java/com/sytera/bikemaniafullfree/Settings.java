package com.sytera.bikemaniafullfree;

/**
 * State shared by the screens: the chosen pack and level, the progress store and the flags that
 * pass between activities.
 */
public class Settings {

    public static int currentLevelPack;
    public static int currentLevel;
    public static GameData gameData;
    public static boolean playingVideo;
    public static boolean shownPreloader;
    public static boolean skipLevelSelect;
}
