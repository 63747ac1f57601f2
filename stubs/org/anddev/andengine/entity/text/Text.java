/* Stand-in for AndEngine's (GLES1) Text: a text in a font, as large as the font measures it; lines split at '\n'. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;

public class Text extends RectangularShape {

    private final Font mFont;
    private String mText;

    public Text(final float pX, final float pY, final Font pFont, final String pText) {
        super(pX, pY, pFont.getStringWidth(pText), pFont.getTextHeight(pText));
        this.mFont = pFont;
        this.mText = pText;
    }

    public String getText() {
        return this.mText;
    }

    protected void updateText(final String pText) {
        this.mText = pText;
        this.setSize(this.mFont.getStringWidth(pText), this.mFont.getTextHeight(pText));
    }
}
