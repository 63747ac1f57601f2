/*
 * Tracks one finger against the sprite in onAreaTouched and recolours it through showLook, which
 * every state change goes through: pressed gives grey, selected gives the chosen tint, anything
 * else gives white. A click needs the finger to be inside at release and inside at its last down
 * or move event. The blink runs from onManagedUpdate, which adds the frame time to selectedTime
 * only while the button is selected and pulse is set. The onClick hook is posted to the activity's
 * UI thread, so subclasses can work with Android views and start activities from it.
 */
package com.sytera.ui;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * A sprite button: dimmed while a finger is down on it, onClick on the UI thread when the finger
 * lifts inside it. While selected for key play it is tinted the selected colour, blinking when
 * pulse is set. A button whose entity is not on a scene takes no taps.
 */
public class PressButton extends Sprite {

    private BaseGameActivity activity;
    private boolean pulse;
    private float red, green, blue;
    private boolean pressed = false;
    private boolean selected = false;
    /**
     * Seconds since the button was selected; drives the blink.
     */
    private float selectedTime = 0;

    public PressButton(float x, float y, TextureRegion texture, BaseGameActivity activity) {
        // Defaults to a blinking selection tint of red 1, green 1, blue 0.
        this(x, y, texture, activity, true, 1, 1, 0);
    }

    public PressButton(float x, float y, TextureRegion texture, BaseGameActivity activity, boolean pulse, float red, float green, float blue) {
        super(x, y, texture);
        this.activity = activity;
        this.pulse = pulse;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void onClick() {
    }

    public void setIsControlSelected(boolean selected) {
        this.selected = selected;
        // Restarting the clock makes a new selection begin on the tinted half of the blink.
        selectedTime = 0;
        showLook();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Walks up to the topmost parent; a button detached from a scene stays a registered touch
        // area, and this check makes it ignore touches.
        Entity root = this;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        if (!(root instanceof Scene)) {
            return false;
        }
        // The scene coordinates of the event are tested against the sprite's area.
        boolean inside = contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        if (pSceneTouchEvent.isActionUp()) {
            // pressed holds whether the last down or move was inside. E.g. the finger goes down
            // inside, slides out (pressed false), comes back in (true) and lifts inside: a click.
            // Lifting outside gives none.
            boolean click = pressed && inside;
            pressed = false;
            if (click) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onClick();
                    }
                });
            }
        } else {
            pressed = inside;
        }
        showLook();
        // Every event is consumed while the button is on a scene, even one outside its area.
        return true;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        // Only the blink needs per-frame colour updates.
        if (selected && pulse) {
            selectedTime += pSecondsElapsed;
            showLook();
        }
        super.onManagedUpdate(pSecondsElapsed);
    }

    private void showLook() {
        if (pressed) {
            // The pressed grey wins over the selection tint.
            setColor(0.5f, 0.5f, 0.5f);
        } else if (selected && (!pulse || selectedTime % 1 < 0.5f)) {
            setColor(red, green, blue);
        } else {
            setColor(1, 1, 1);
        }
    }
}
