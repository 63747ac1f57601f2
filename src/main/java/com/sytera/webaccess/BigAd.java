/*
 * Builds a FrameLayout holding the image of the first advert for the given slot that is active and
 * has a bitmap, sized by ratio, with a close button over it. addClose is shared with PromoView: it
 * adds a top-right button that removes the view from its holder. If no advert matches, the view
 * stays empty, with no close button either.
 */
package com.sytera.webaccess;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytera.games.MoreGames;

import java.util.ArrayList;

/**
 * A large advert: the image of the slot's active advert, scaled by ratio, with a close button. A tap
 * on the image opens the advert's store page.
 */
public class BigAd extends FrameLayout {

    public BigAd(final Context context, LinearLayout holder, float ratio, ArrayList<DynamicAdData> ads, String slotid) {
        super(context);
        // The loop stops at the first match, so only one advert is shown even if several share the
        // slot.
        for (final DynamicAdData ad : ads) {
            if (ad.slotid.equals(slotid) && ad.getActive() && ad.bm != null) {
                ImageView img = new ImageView(context);
                img.setImageBitmap(ad.bm);
                // The size is truncated to whole pixels; e.g. a 200 by 100 image at ratio 0.5
                // gives 100 by 50.
                img.setLayoutParams(new FrameLayout.LayoutParams((int) (ad.bm.getWidth() * ratio), (int) (ad.bm.getHeight() * ratio)));
                img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The advert's adurl is used as the package name of the store page.
                        MoreGames.openStore(context, ad.adurl);
                    }
                });
                addView(img);
                // The close button is added after the image, so it is child 1 and drawn on top of
                // the image.
                addClose(this, holder);
                return;
            }
        }
    }

    /**
     * Puts a close button on the view's top right corner that takes the view out of its holder.
     */
    static void addClose(final FrameLayout view, final ViewGroup holder) {
        Button close = new Button(view.getContext());
        close.setText("X");
        close.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removing the view from its holder takes the image and the button with it.
                holder.removeView(view);
            }
        });
        view.addView(close);
    }
}
