/*
 * Builds a FrameLayout that holds the advert's existing image view and a close button, placed in a
 * RelativeLayout by margins. ad.bm and ad.img must both be set before construction.
 */
package com.sytera.webaccess;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sytera.games.MoreGames;

/**
 * An advert's image, scaled by ratio, placed at (x, y) as fractions of the room that a screen of
 * wt by ht leaves around it, with a close button. A tap on the image opens the advert's store page.
 */
public class PromoView extends FrameLayout {

    public PromoView(int wt, int ht, float x, float y, Context context, final DynamicAdData ad, float ratio, final Context appContext, RelativeLayout holder) {
        super(context);
        int w = (int) (ad.bm.getWidth() * ratio);
        int h = (int) (ad.bm.getHeight() * ratio);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // x and y run from 0 (left or top edge) to 1 (right or bottom edge) of the free room. E.g.
        // wt 800, a 100-wide image and x 0.5 give (800 - 100) * 0.5 = 350; ht 480, height 50 and y
        // 1 give 430.
        params.leftMargin = (int) ((wt - w) * x);
        params.topMargin = (int) ((ht - h) * y);
        setLayoutParams(params);
        ad.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The store page is opened from the application context given separately.
                MoreGames.openStore(appContext, ad.adurl);
            }
        });
        addView(ad.img);
        BigAd.addClose(this, holder);
    }
}
