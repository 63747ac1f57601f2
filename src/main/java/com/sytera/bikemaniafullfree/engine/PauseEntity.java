/*
 * Builds the pause overlay once: a half-dark shade over the whole screen, a "PAUSED" title and
 * three buttons stacked down the middle, all scaled by ratio. Each button's onClick only sets a
 * flag. The game loop reads the flags through the getters and clears them through the setters, so
 * a flag that is not cleared stays set.
 */
package com.sytera.bikemaniafullfree.engine;

import com.sytera.ui.PressButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import textureManager.TextureManager;

/**
 * The pause menu over the shaded game: resume, restart and menu buttons whose taps set the flags
 * BikeMania polls. They take taps only while the menu is on the scene.
 */
public class PauseEntity extends Entity {

    private PressButton resumeBtn, restartBtn, menuBtn;
    private boolean pressed = false;
    private boolean restartPressed = false;
    private boolean menuPressed = false;

    /**
     * The constructor takes h before w.
     */
    public PauseEntity(Font font, int h, int w, Scene scene, float ratio, TextureManager controlTextures, BaseGameActivity activity) {
        Rectangle shade = new Rectangle(0, 0, w, h);
        shade.setColor(0, 0, 0, 0.5f);
        attachChild(shade);

        Text title = new Text(0, 0, font, "PAUSED");
        // Centred horizontally, 30 * ratio pixels from the top.
        title.setPosition(w / 2 - title.getWidth() / 2, 30 * ratio);
        attachChild(title);

        resumeBtn = new PressButton(0, 0, controlTextures.getTextureRegion("pause_resume"), activity) {
            @Override
            public void onClick() {
                pressed = true;
            }
        };
        restartBtn = new PressButton(0, 0, controlTextures.getTextureRegion("pause_restart"), activity) {
            @Override
            public void onClick() {
                restartPressed = true;
            }
        };
        menuBtn = new PressButton(0, 0, controlTextures.getTextureRegion("pause_menu"), activity) {
            @Override
            public void onClick() {
                menuPressed = true;
            }
        };

        PressButton[] buttons = {resumeBtn, restartBtn, menuBtn};
        // Example with ratio 1 and h 480: the button centres fall at 200, 280 and 360, so resume
        // sits just above the middle, restart just below it, and menu lowest.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setScale(ratio);
            buttons[i].setPosition(w / 2 - buttons[i].getWidth() / 2,
                    h / 2 + (i - 0.5f) * 80 * ratio - buttons[i].getHeight() / 2);
            attachChild(buttons[i]);
            // Registering is what lets the buttons receive taps at all.
            scene.registerTouchArea(buttons[i]);
        }
    }

    public boolean getPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean getMenuPressed() {
        return menuPressed;
    }

    public boolean getRestartPressed() {
        return restartPressed;
    }

    public void setRestartPressed(boolean pressed) {
        restartPressed = pressed;
    }

    /**
     * Key play starts with resume selected; touch play shows no selection.
     */
    public void setIsUsingControls(boolean using) {
        // Only resume is marked selected here. The other buttons' selection is left as it was.
        resumeBtn.setIsControlSelected(using);
    }

    public PressButton getResumeBtn() {
        return resumeBtn;
    }

    public PressButton getRestartBtn() {
        return restartBtn;
    }

    public PressButton getMenuBtn() {
        return menuBtn;
    }
}
