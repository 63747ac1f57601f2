/* Stand-in for AndEngine's (GLES1) TextureOptions: how a texture is filtered and whether it repeats. */
package org.anddev.andengine.opengl.texture;

public class TextureOptions {

    public static final TextureOptions BILINEAR = new TextureOptions(false);
    public static final TextureOptions REPEATING_BILINEAR = new TextureOptions(true);

    private final boolean mRepeating;

    private TextureOptions(final boolean pRepeating) {
        this.mRepeating = pRepeating;
    }
}
