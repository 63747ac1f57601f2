/*
 * A tappable sprite that latches a press. A touch-down sets the flag, and the flag stays set until
 * the owner clears it with setPressed(false), so a poll that reads and clears it sees each tap
 * once.
 */
package com.sytera.bikemaniafullfree;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A sprite that a tap marks as pressed until the flag is cleared.
 */
public class Button extends Sprite {

    private boolean pressed = false;

    public Button(float x, float y, TextureRegion texture) {
        super(x, y, texture);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
            pressed = true;
        }
        // Every touch on the area is consumed, including moves and ups, though only a down changes
        // the flag.
        return true;
    }

    public boolean getPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
