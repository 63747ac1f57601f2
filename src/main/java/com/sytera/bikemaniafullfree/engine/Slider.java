/*
 * Turns a touch on the bar into a lean from -1 to 1 and moves the knob to match. update, called on
 * each game update, eases the value back to 0 unless a finger or the override holds it. setLean
 * lets keys or a replay set the value directly.
 */
package com.sytera.bikemaniafullfree.engine;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

import textureManager.TextureManager;

/**
 * The lean slider: the knob under the finger gives -1 (fully back, left) to 1 (fully forward).
 * Let go, it slides back to 0 over the updates, unless a key or the tutorial video holds it.
 */
public class Slider extends Sprite {

    private static final float RETURN_STEP = 0.1f;

    private Sprite knob;
    private float value = 0;
    private boolean touching = false;
    private boolean override = false;
    private boolean tutorialMode = false;

    public Slider(Scene s, TextureManager controlTextures, int w, int h) {
        super(0, 0, controlTextures.getTextureRegion("slider"));
        knob = new Sprite(0, 0, controlTextures.getTextureRegion("slider-knob"));
        attachChild(knob);
        placeKnob();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (tutorialMode) {
            // Returning false leaves the touch unhandled by the slider.
            return false;
        }
        // Down and move events keep the finger held; only an up releases it.
        touching = !pSceneTouchEvent.isActionUp();
        if (touching) {
            // Example with width 300 and knob 60: x 270 gives (270 - 150) / 120 = 1 and x 30 gives
            // -1. Touches past the ends are clamped by setLean.
            setLean((pTouchAreaLocalX - getWidth() / 2) / ((getWidth() - knob.getWidth()) / 2));
        }
        return true;
    }

    public void update() {
        if (!touching && !override) {
            // Steps 0.1 toward 0 without crossing it: 0.35 becomes 0.25, 0.15, 0.05, then 0.
            setLean(value > 0 ? Math.max(0, value - RETURN_STEP) : Math.min(0, value + RETURN_STEP));
        }
    }

    private void placeKnob() {
        // -1 puts the knob at the left end, 1 at the right end and 0 in the centre.
        knob.setPosition((value + 1) / 2 * (getWidth() - knob.getWidth()), (getHeight() - knob.getHeight()) / 2);
    }

    public float getSliderVal() {
        return value;
    }

    public void setLean(float lean) {
        value = Math.max(-1, Math.min(1, lean));
        placeKnob();
    }

    public void setOverride(boolean override) {
        this.override = override;
    }

    public void releaseTouch() {
        touching = false;
    }

    public void setTutorialMode(boolean tutorial) {
        tutorialMode = tutorial;
        if (tutorial) {
            touching = false;
        }
    }
}
