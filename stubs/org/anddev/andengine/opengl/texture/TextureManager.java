/* Stand-in for AndEngine's (GLES1) TextureManager: the textures loaded for the renderer, which draws nothing here. */
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {

    private final HashSet<BitmapTextureAtlas> mTextures = new HashSet<BitmapTextureAtlas>();

    public synchronized boolean loadTexture(final BitmapTextureAtlas pTexture) {
        return this.mTextures.add(pTexture);
    }
}
