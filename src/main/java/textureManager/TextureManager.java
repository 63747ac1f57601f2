/*
 * Loads a whole PNG asset into a new texture atlas at 0,0 and reads an XML resource of region
 * elements into a name-to-rectangle map. getTextureRegion then cuts regions of the atlas by name.
 * getTexture gives the atlas to the caller, which is responsible for loading it into the engine.
 */
package textureManager;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.HashMap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.xmlpull.v1.XmlPullParser;

/**
 * One PNG sheet in an atlas and the regions its map names: a region element each, with name, x,
 * y, width and height.
 */
public class TextureManager {

    private BitmapTextureAtlas texture;
    private HashMap<String, int[]> regions = new HashMap<String, int[]>();

    public TextureManager(String png, int xml, Context context, int width, int height) {
        // Uses bilinear filtering.
        this(png, xml, context, width, height, TextureOptions.BILINEAR);
    }

    public TextureManager(String png, int xml, Context context, int width, int height, TextureOptions options) {
        texture = new BitmapTextureAtlas(width, height, options);
        // The region this returns is not kept; all regions come from the XML map instead.
        BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, context, png, 0, 0);

        XmlResourceParser map = context.getResources().getXml(xml);
        try {
            // Every region element in the document counts, at any depth. A missing coordinate
            // attribute reads as 0, and a repeated name keeps the later element.
            for (int event = map.getEventType(); event != XmlPullParser.END_DOCUMENT; event = map.next()) {
                if (event == XmlPullParser.START_TAG && map.getName().equals("region")) {
                    regions.put(map.getAttributeValue(null, "name"), new int[]{
                            map.getAttributeIntValue(null, "x", 0), map.getAttributeIntValue(null, "y", 0),
                            map.getAttributeIntValue(null, "width", 0), map.getAttributeIntValue(null, "height", 0)});
                }
            }
        } catch (Exception e) {
            // Any parse failure becomes an IllegalArgumentException that names the PNG and keeps
            // the cause.
            throw new IllegalArgumentException("Bad region map for " + png, e);
        } finally {
            // The parser is closed after a good parse or a failure.
            map.close();
        }
    }

    public BitmapTextureAtlas getTexture() {
        return texture;
    }

    /**
     * A new region each call, as callers widen and flip them; null for a name the sheet lacks.
     */
    public TextureRegion getTextureRegion(String name) {
        int[] r = regions.get(name);
        if (r == null) {
            return null;
        }
        // The rectangle is in atlas pixels; e.g. x 10, y 20, width 64, height 32 cut that area
        // from the sheet.
        return new TextureRegion(texture, r[0], r[1], r[2], r[3]);
    }
}
