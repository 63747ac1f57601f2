/* Stand-in for AndEngine's (GLES1) Font: a typeface at a size; it measures text by an advance per character and a line height from the size. */
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Font {

    private final BitmapTextureAtlas mTexture;
    private final Typeface mTypeface;
    private final float mSize;
    private final int mColor;

    public Font(final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
        this.mTexture = pTexture;
        this.mTypeface = pTypeface;
        this.mSize = pSize;
        this.mColor = pColor;
    }

    public int getLineHeight() {
        return (int) Math.ceil(this.mSize);
    }

    public int getStringWidth(final String pText) {
        int longest = 0;
        for (final String line : pText.split("\n")) {
            longest = Math.max(longest, line.length());
        }
        // Width is the longest line's length times 0.6 of the size, so 10 characters at size 20
        // give 120; AndEngine sums each glyph's advance instead.
        return Math.round(longest * this.mSize * 0.6f);
    }

    public int getTextHeight(final String pText) {
        return pText.split("\n").length * this.getLineHeight();
    }
}
