/* Stand-in for AndEngine's (GLES1) TextureRegion: a rectangle of a texture atlas. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion {

    private final BitmapTextureAtlas mTexture;
    private final int mTexturePositionX, mTexturePositionY;
    private int mWidth, mHeight;
    private boolean mFlippedHorizontal;

    public TextureRegion(final BitmapTextureAtlas pTexture, final int pTexturePositionX, final int pTexturePositionY,
                         final int pWidth, final int pHeight) {
        this.mTexture = pTexture;
        this.mTexturePositionX = pTexturePositionX;
        this.mTexturePositionY = pTexturePositionY;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public BitmapTextureAtlas getTexture() {
        return this.mTexture;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public void setWidth(final int pWidth) {
        this.mWidth = pWidth;
    }

    public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
        // Only the flag is stored; AndEngine's region also swaps its texture coordinates.
        this.mFlippedHorizontal = pFlippedHorizontal;
    }
}
