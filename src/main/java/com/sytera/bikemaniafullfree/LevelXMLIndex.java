package com.sytera.bikemaniafullfree;

// SKELETON: to be written
public class LevelXMLIndex {
    public static int getLevel(int pack, int level) { return 0; }
    public static int getPackSize(int pack) { return pack == 0 ? 3 : 10; }
}
