/* Stand-in for AndEngine's (GLES1) FontManager: the fonts loaded for the renderer, which draws nothing here. */
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {

    private final ArrayList<Font> mFonts = new ArrayList<Font>();

    public synchronized void loadFont(final Font pFont) {
        // A null font is added here; AndEngine's FontManager throws on null.
        this.mFonts.add(pFont);
    }
}
