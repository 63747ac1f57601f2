/* Stand-in for AndEngine's (GLES1) BitmapTextureAtlas: a texture of a given size that images are put into. */
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {

    public enum BitmapTextureFormat {
        RGBA_8888
    }

    private final int mWidth, mHeight;
    private final TextureOptions mTextureOptions;

    public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        this(pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pTextureOptions);
    }

    public BitmapTextureAtlas(final int pWidth, final int pHeight, final BitmapTextureFormat pFormat, final TextureOptions pTextureOptions) {
        // The format is ignored and any size is kept; AndEngine's atlas throws unless both sides
        // are powers of two.
        this.mWidth = pWidth;
        this.mHeight = pHeight;
        this.mTextureOptions = pTextureOptions;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }
}
