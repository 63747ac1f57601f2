package com.sytera.webaccess;

import android.content.Context;

import java.util.ArrayList;

// SKELETON: to be written
public class AVDynamicAdvertManager {
    public AVDynamicAdvertManager(Context context) {}
    public ArrayList<DynamicAdData> getAds() { return new ArrayList<DynamicAdData>(); }
    public void deleteAllAds() {}
    public void addAd(DynamicAdData ad) {}
}
