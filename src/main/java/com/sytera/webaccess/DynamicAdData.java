/*
 * Holds one advert's fields as read from the advert list or the database, plus the image: it is
 * saved in the app's files as ad_<slotid>.png and decoded into bm. downloadImage fetches the image
 * through WebAccess only when the advert is not downloaded yet or was marked updated, and
 * reloadBitmap decodes the saved file.
 */
package com.sytera.webaccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;

/**
 * One advert of the advert list: its slot, store link, image and place on the screen.
 */
public class DynamicAdData {

    public int updatetime;
    public String slotid, adurl, imgurl;
    public boolean hd, downloaded;
    public float x, y;
    public ImageView img;
    public Bitmap bm;
    private Context context;
    /**
     * updated is set from outside when a newer version of the advert arrives; together with
     * downloaded it decides whether downloadImage fetches again.
     */
    private boolean active, updated;

    public DynamicAdData(Context context) {
        this.context = context;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Fetches the image into the app's files, unless it is there already and the advert has not
     * been updated since.
     */
    public void downloadImage() {
        // An image already saved and unchanged is not fetched again.
        if (downloaded && !updated)
            return;
        HttpURLConnection connection = null;
        // Any failure skips the rest of the block and leaves downloaded and updated as they were,
        // so a later call tries again; the connection is released either way.
        try {
            connection = WebAccess.open(imgurl);
            byte[] png = WebAccess.read(connection.getInputStream());
            // MODE_PRIVATE overwrites an existing file, so a slot's new image replaces its old
            // one.
            FileOutputStream out = context.openFileOutput(fileName(), Context.MODE_PRIVATE);
            out.write(png);
            out.close();
            reloadBitmap();
            // Counts as downloaded only if the saved bytes decode into a bitmap.
            downloaded = bm != null;
            updated = false;
        } catch (Exception e) {
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    public void reloadBitmap() {
        bm = BitmapFactory.decodeFile(context.getFileStreamPath(fileName()).getPath());
    }

    private String fileName() {
        // One file per slot id, so two adverts with the same slot share a file.
        return "ad_" + slotid + ".png";
    }
}
