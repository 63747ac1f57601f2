/* Stand-in for Google Mobile Ads' AdSize, an ad service: the banner size, 320 by 50. */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth, mHeight;

    private AdSize(final int width, final int height) {
        this.mWidth = width;
        this.mHeight = height;
    }
}
