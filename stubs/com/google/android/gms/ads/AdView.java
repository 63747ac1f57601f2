/* Stand-in for Google Mobile Ads' AdView, an ad service: a plain View that loads and shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String mAdUnitId;
    private AdSize mAdSize;

    public AdView(final Context context) {
        super(context);
    }

    public void setAdUnitId(final String adUnitId) {
        this.mAdUnitId = adUnitId;
    }

    public void setAdSize(final AdSize adSize) {
        this.mAdSize = adSize;
    }

    /**
     * Loads nothing here, unlike the real AdView, which fetches an ad.
     */
    public void loadAd(final AdRequest adRequest) {
    }
}
