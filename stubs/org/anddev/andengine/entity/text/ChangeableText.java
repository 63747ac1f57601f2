/* Stand-in for AndEngine's (GLES1) ChangeableText: a Text whose text can be changed. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Text {

    public ChangeableText(final float pX, final float pY, final Font pFont, final String pText) {
        super(pX, pY, pFont, pText);
    }

    public void setText(final String pText) {
        this.updateText(pText);
    }
}
