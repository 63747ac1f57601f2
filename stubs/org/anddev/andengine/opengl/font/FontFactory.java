/* Stand-in for AndEngine's (GLES1) FontFactory: fonts from a TrueType file in the assets; a missing file fails. */
package org.anddev.andengine.opengl.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {

    public static Font createFromAsset(final BitmapTextureAtlas pTexture, final Context pContext, final String pAssetPath,
                                       final float pSize, final boolean pAntiAlias, final int pColor) {
        // The asset path is used as given, while AndEngine's FontFactory puts its asset base path,
        // set with setAssetBasePath, in front of it.
        return new Font(pTexture, typeface(pContext, pAssetPath), pSize, pAntiAlias, pColor);
    }

    public static StrokeFont createStrokeFromAsset(final BitmapTextureAtlas pTexture, final Context pContext, final String pAssetPath,
                                                   final float pSize, final boolean pAntiAlias, final int pColor,
                                                   final float pStrokeWidth, final int pStrokeColor) {
        return new StrokeFont(pTexture, typeface(pContext, pAssetPath), pSize, pAntiAlias, pColor, pStrokeWidth, pStrokeColor);
    }

    private static Typeface typeface(final Context pContext, final String pAssetPath) {
        try {
            pContext.getAssets().open(pAssetPath).close();
        } catch (final IOException e) {
            throw new IllegalArgumentException("Font asset not found: " + pAssetPath, e);
        }
        return Typeface.createFromAsset(pContext.getAssets(), pAssetPath);
    }
}
