package com.sytera.webaccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

// SKELETON: to be written
public class DynamicAdData {
    public int updatetime;
    public String slotid, adurl, imgurl;
    public boolean hd, downloaded;
    public float x, y;
    public ImageView img;
    public Bitmap bm;
    public DynamicAdData(Context context) {}
    public boolean getActive() { return false; }
    public void setActive(boolean active) {}
    public void setUpdated(boolean updated) {}
    public void downloadImage() {}
    public void releadBitmap() {}
}
