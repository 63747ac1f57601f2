/*
 * Stores adverts in the ads table of dynamicads.db, one row per slot id, with flags saved as 0 or
 * 1 integers. getAds rebuilds DynamicAdData objects from the rows and reloads the saved image for
 * each one marked downloaded. addAd overwrites a slot's row and deleteAllAds empties the table.
 * Each method opens the database through the helper and closes it before returning, so no
 * connection is kept between calls.
 */
package com.sytera.webaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the adverts, one for each slot, in SQLite.
 */
public class AVDynamicAdvertManager extends SQLiteOpenHelper {

    private Context context;

    public AVDynamicAdvertManager(Context context) {
        // Schema version 1; onUpgrade does nothing, so changing the table needs a new version and
        // upgrade code.
        super(context, "dynamicads.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // slotid is the primary key, which is what lets replace in addAd overwrite a slot's
        // advert.
        db.execSQL("CREATE TABLE ads (slotid TEXT PRIMARY KEY, updatetime INTEGER, adurl TEXT, imgurl TEXT,"
                + " hd INTEGER, x REAL, y REAL, active INTEGER, downloaded INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored adverts, with the bitmaps of those downloaded.
     */
    public ArrayList<DynamicAdData> getAds() {
        ArrayList<DynamicAdData> ads = new ArrayList<DynamicAdData>();
        Cursor c = getReadableDatabase().query("ads", null, null, null, null, null, null);
        // Columns are looked up by name, so their order in the table does not matter.
        while (c.moveToNext()) {
            DynamicAdData ad = new DynamicAdData(context);
            ad.slotid = c.getString(c.getColumnIndex("slotid"));
            ad.updatetime = c.getInt(c.getColumnIndex("updatetime"));
            ad.adurl = c.getString(c.getColumnIndex("adurl"));
            ad.imgurl = c.getString(c.getColumnIndex("imgurl"));
            ad.hd = c.getInt(c.getColumnIndex("hd")) == 1;
            ad.x = c.getFloat(c.getColumnIndex("x"));
            ad.y = c.getFloat(c.getColumnIndex("y"));
            ad.setActive(c.getInt(c.getColumnIndex("active")) == 1);
            ad.downloaded = c.getInt(c.getColumnIndex("downloaded")) == 1;
            // The bitmap is decoded from the slot's saved file; if that file is missing or
            // unreadable, bm stays null although downloaded is true.
            if (ad.downloaded)
                ad.reloadBitmap();
            ads.add(ad);
        }
        c.close();
        // Closes the helper's database; the next call opens it again.
        close();
        return ads;
    }

    /**
     * Stores the advert, replacing the one stored for its slot.
     */
    public void addAd(DynamicAdData ad) {
        ContentValues values = new ContentValues();
        values.put("slotid", ad.slotid);
        values.put("updatetime", ad.updatetime);
        values.put("adurl", ad.adurl);
        values.put("imgurl", ad.imgurl);
        values.put("hd", ad.hd ? 1 : 0);
        values.put("x", ad.x);
        values.put("y", ad.y);
        values.put("active", ad.getActive() ? 1 : 0);
        values.put("downloaded", ad.downloaded ? 1 : 0);
        // replace inserts the row, or deletes the row with the same slotid first; e.g. storing
        // title1 with updatetime 2 removes its updatetime 1 row, leaving one row for the slot.
        getWritableDatabase().replace("ads", null, values);
        close();
    }

    public void deleteAllAds() {
        // Only the rows are removed; the image files in the app's file area stay.
        getWritableDatabase().delete("ads", null, null);
        close();
    }
}
