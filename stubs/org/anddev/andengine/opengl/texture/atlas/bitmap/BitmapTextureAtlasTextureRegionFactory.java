/* Stand-in for AndEngine's (GLES1) BitmapTextureAtlasTextureRegionFactory: puts a PNG asset into an atlas; a missing asset fails. */
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

    /** The region of the atlas that the image takes, its size read from the PNG header. */
    public static TextureRegion createFromAsset(final BitmapTextureAtlas pTexture, final Context pContext, final String pAssetPath,
                                                final int pTexturePositionX, final int pTexturePositionY) {
        try (DataInputStream in = new DataInputStream(pContext.getAssets().open(pAssetPath))) {
            // Past the PNG signature and the IHDR length and type come the width and the height,
            // big-endian; AndEngine also adds the image to the atlas.
            in.skipBytes(16);
            return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, in.readInt(), in.readInt());
        } catch (final IOException e) {
            throw new IllegalArgumentException("Failed loading asset: " + pAssetPath, e);
        }
    }
}
