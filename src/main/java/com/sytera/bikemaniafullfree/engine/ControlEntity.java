package com.sytera.bikemaniafullfree.engine;

import com.sytera.bikemaniafullfree.Button;
import com.sytera.sound.Sound;
import com.sytera.ui.PressButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import textureManager.TextureManager;

/**
 * On-screen controls. The scene reports touches on its registered areas to this entity, and button
 * presses are stored as flags that the game loop polls.
 */
public class ControlEntity extends Entity implements Scene.IOnAreaTouchListener {

    /**
     * -1 while go is held, 1 while stop is held, 0 otherwise.
     */
    private int direction = 0;
    private Slider slider;
    private Sprite goButton;
    private Sprite stopButton;
    private PressButton resetButton;
    private PressButton homeButton;
    private Sound sound;
    private Button pauseButton;
    private Sprite video;
    private boolean tutorialMode = false;
    private boolean homePressed = false;
    private boolean resetPressed = false;
    private int w;
    private boolean showAds;
    private boolean inControlMode = false;
    private boolean goPressed, backPressed;

    /**
     * sets up the entity, creates the slider, buttons, etc.
     *
     * @param w                width of the screen
     * @param h                height of the screen
     * @param controlTextures  the textures needed for the controls
     * @param s                needed to un/register touch areas etc
     * @param modifier         below 0.9 the small go/stop buttons are used and the top buttons are scaled by it
     * @param sound            used to play the rev sound when go is pressed
     * @param showAds          true, when showing ads, false otherwise
     * @param baseGameActivity the parent activity, passed to the press buttons
     */
    public ControlEntity(int w, int h, TextureManager controlTextures, Scene s, float modifier, Sound sound, boolean showAds, BaseGameActivity baseGameActivity) {
        this.w = w;
        this.showAds = showAds;

        this.sound = sound;
        slider = new Slider(s, controlTextures, w, h);
        String goButtonName = "go-button";
        String stopButtonName = "stop-button";

        // Below 0.9 the small go/stop textures are used, and the top buttons are scaled by the
        // modifier further down.
        if (modifier < 0.9) {
            stopButtonName = "stop button small";
            goButtonName = "go button small";
        }

        video = new Sprite(0, 0, controlTextures.getTextureRegion("video"));
        // Centred horizontally, 20 pixels from the top, and hidden until tutorial mode shows it.
        video.setPosition(w / 2 - (video.getWidth() / 2), 20);
        attachChild(video);
        video.setVisible(false);

        TextureRegion goTexture, stopTexture;
        goTexture = controlTextures.getTextureRegion(goButtonName);
        goButton = new Sprite(0, 0, goTexture);

        stopTexture = controlTextures.getTextureRegion(stopButtonName);
        stopButton = new Sprite(0, 0, stopTexture);

        // Reset and home only set flags. These stay true until cleared through setResetPressed or
        // setMenuPressed.
        resetButton = new PressButton(5, 5, controlTextures.getTextureRegion("top-buttons_restart"), baseGameActivity) {
            @Override
            public void onClick() {
                ControlEntity.this.resetPressed = true;
            }
        };


        homeButton = new PressButton(0, 0, controlTextures.getTextureRegion("top-buttons_main-menu"), baseGameActivity) {
            @Override
            public void onClick() {
                ControlEntity.this.homePressed = true;
            }
        };
        pauseButton = new Button(5, 0, controlTextures.getTextureRegion("top-buttons_pause"));

        slider.setPosition(10, h - 50);

        if (modifier < 0.9) {
            // Scaling about the top-left corner keeps the positions below valid. Each one uses
            // height * scaleY as the visible size.
            resetButton.setScaleCenter(0, 0);
            homeButton.setScaleCenter(0, 0);
            pauseButton.setScaleCenter(0, 0);

            resetButton.setScale(modifier);
            homeButton.setScale(modifier);
            pauseButton.setScale(modifier);

        }

        // Without ads, reset stays at (5,5) with pause below it. With ads, everything moves down
        // one button height. For a 60-pixel reset scaled by 0.8: reset and home go to y = 58 and
        // pause to y = 106.
        if (!showAds) {

            pauseButton.setPosition(5, 10 + resetButton.getHeight() * resetButton.getScaleY());
            homeButton.setPosition(w - homeButton.getWidth() * homeButton.getScaleX() - 5, 5);

        } else {

            resetButton.setPosition(5, 10 + resetButton.getHeight() * resetButton.getScaleY());
            pauseButton.setPosition(5, 10 + resetButton.getHeight() * 2 * resetButton.getScaleY());
            homeButton.setPosition(w - homeButton.getWidth() * homeButton.getScaleX() - 5, 10 + resetButton.getHeight() * resetButton.getScaleY());
        }

        // Go sits 10 pixels in from the bottom-right corner. Stop sits directly above it, with its
        // bottom edge 10 pixels above go's top edge.
        goButton.setPosition((w - goButton.getWidth() * goButton.getScaleX()) - 10, (h - goButton.getHeight() * goButton.getScaleY()) - 10);
        stopButton.setPosition((w - stopButton.getWidth() * stopButton.getScaleX()) - 10, (h - stopButton.getHeight() * 2 * stopButton.getScaleY()) - 20);

        s.registerTouchArea(slider);
        attachChild(goButton);
        s.registerTouchArea(goButton);
        attachChild(resetButton);
        s.registerTouchArea(resetButton);
        attachChild(homeButton);
        s.registerTouchArea(homeButton);
        attachChild(stopButton);
        s.registerTouchArea(stopButton);
        attachChild(pauseButton);
        s.registerTouchArea(pauseButton);

        // The slider is attached last, so it is drawn over the buttons.
        attachChild(slider);

        // This entity handles every area touch in the scene. onAreaTouched casts each touched area
        // to Sprite.
        s.setOnAreaTouchListener(this);
    }

    /**
     * releases the slider
     */
    public void releaseSlider() {
        slider.releaseTouch();
    }

    /**
     * reset the controls, used when resetting the bike
     */
    public void resetControls() {
        releaseSlider();
        direction = 0;
    }

    /**
     * returns true if the reset button was pressed, false otherwise
     *
     * @return boolean
     */
    public boolean getResetPressed() {

        // Tutorial mode hides a reset press without clearing it, so the press is reported once
        // tutorial mode ends.
        if (tutorialMode) {
            return false;
        }

        return resetPressed;
    }

    public void setResetPressed(boolean val) {
        resetPressed = val;
    }

    public void setPausePressed(boolean val) {
        pauseButton.setPressed(val);
    }

    /**
     * returns true if the home button was pressed
     *
     * @return boolean
     */
    public boolean getMenuPressed() {
        return homePressed;
    }

    /**
     * returns true if the pause button was pressed
     *
     * @return boolean
     */
    public boolean getPausePressed() {

        if (tutorialMode) {
            return false;
        }

        return pauseButton.getPressed();
    }

    /**
     * update the slider, also update the stop button to get that fading in
     * fading out effect after pressing go or stop
     */
    public void update() {
        // While moving, the buttons fade by 0.02 per frame: about 43 frames from 0.85 to 0,
        // possibly ending just below 0. When idle, they return by 0.03 per frame in about 29
        // frames. Go always copies stop's alpha.
        slider.update();
        if (direction != 0) {
            if (stopButton.getAlpha() > 0.0f) {
                stopButton.setAlpha((float) (stopButton.getAlpha() - 0.02));
                goButton.setAlpha(stopButton.getAlpha());
            }
        } else {
            if (stopButton.getAlpha() < 0.85) {
                stopButton.setAlpha((float) (stopButton.getAlpha() + 0.03));
                goButton.setAlpha(stopButton.getAlpha());
            }
        }
    }


    /**
     * get the direction value, returns -1, 0 or 1 depending on which button
     * has been pressed
     *
     * @return int
     */
    public int getDirection() {

        // Go/back flags set from outside take priority over the touch direction. Back maps to 1
        // like stop, go maps to -1, and both held falls back to the touch direction.
        if (backPressed || goPressed) {
            if (backPressed && !goPressed) {
                return 1;
            } else if (goPressed && !backPressed) {
                return -1;
            } else {
                return direction;
            }
        }

        return direction;
    }

    /**
     * get the value of the slider
     *
     * @return float slider value
     */
    public float getSliderVal() {
        return slider.getSliderVal();
    }


    public void setMenuPressed(boolean pressed) {
        homePressed = pressed;
    }

    /**
     * allows the player to enter the finished mode, which is when he completes
     * the level
     *
     * @param s scene
     */
    public void enterFinishedMode(Scene s) {
        slider.setVisible(false);
        pauseButton.setVisible(false);
        goButton.setVisible(false);
        stopButton.setVisible(false);
        homeButton.setVisible(true);
        resetButton.setVisible(true);
        // Pause stops taking touches here. enterGameMode registers it again.
        s.unregisterTouchArea(pauseButton);

        if (!showAds) {
            // Restores the constructor layout. Without ads, reset returns to (5,5).
            pauseButton.setPosition(5, resetButton.getHeight() * resetButton.getScaleY() + 10);
            homeButton.setPosition(w - homeButton.getWidth() * homeButton.getScaleX() - 5, 5);
            resetButton.setPosition(5, 5);
        } else {
            resetButton.setPosition(5, resetButton.getHeight() * resetButton.getScaleY() + 10);
            pauseButton.setPosition(5, resetButton.getHeight() * 2 * resetButton.getScaleY() + 10);
            homeButton.setPosition(w - homeButton.getWidth() * homeButton.getScaleX() - 5, resetButton.getHeight() * resetButton.getScaleY() + 10);

        }


    }

    /**
     * allows the player to enter back into the game mode, used after reseting etc
     * like this, the controls will be showing again
     */
    public void enterGameMode(Scene s) {

        //unless the user is in control mode, show the controls again
        if (!inControlMode) {
            slider.setVisible(true);

            if (!tutorialMode && !inControlMode) {
                pauseButton.setVisible(true);
                goButton.setVisible(true);
                stopButton.setVisible(true);
            }

            // The slider, go and stop touch areas are never unregistered by finished mode, so only
            // pause needs registering again.
            s.registerTouchArea(pauseButton);
        } else {
            //in control mode, move the reset and home buttons off the screen
            resetButton.setPosition(-100, -100);
            homeButton.setPosition(-100, -100);
        }

    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
                                 float pTouchAreaLocalY) {

        boolean handled = true;

        // Every touch area routed here must be a Sprite, or the cast throws ClassCastException.
        Sprite touched = (Sprite) pTouchArea;

        // The rev sound plays only when go is first engaged, not on every move event while held.
        // Any action other than UP, such as a move, leaves direction at -1.
        if (touched.equals(goButton)) {
            if (direction != -1)
                sound.playSound(sound.rev);
            direction = -1;
            switch (pSceneTouchEvent.getAction()) {
                case TouchEvent.ACTION_DOWN:
                    direction = -1;
                    break;
                case TouchEvent.ACTION_UP:
                    direction = 0;
                    break;
            }
        } else if (touched.equals(stopButton)) {
            // Only DOWN and UP change direction. A move event leaves it as it was.
            switch (pSceneTouchEvent.getAction()) {
                case TouchEvent.ACTION_DOWN:
                    direction = 1;
                    break;
                case TouchEvent.ACTION_UP:
                    direction = 0;
                    break;
            }
        } else {
            // Returning false reports the touch as not handled here.
            handled = false;

        }
        return handled;
    }

    /**
     * set the lean value of the slider, this LEANS THE BIKE
     *
     * @param lean lean value
     */
    public void setLean(float lean) {
        slider.setLean(lean);
    }

    /**
     * set the lean value of the slider, this LEANS THE BIKE
     * and sets the slider's override flag
     *
     * @param lean     lean value
     * @param override override flag for the slider
     */
    public void setLean(float lean, boolean override) {
        slider.setLean(lean);
        slider.setOverride(override);
    }

    /**
     * set if the controls are in tutorial mode or not, tutorial mode hides the
     * buttons and shows the video sprite
     *
     * @param tutorial true or false
     */
    public void setTutorialMode(boolean tutorial) {
        tutorialMode = tutorial;

        if (tutorialMode) {
            pauseButton.setVisible(false);
            resetButton.setVisible(false);
            goButton.setVisible(false);
            stopButton.setVisible(false);

            video.setVisible(true);
        } else {
            // While in control mode, leaving tutorial mode keeps the buttons hidden and the video
            // visible.
            if (!inControlMode) {
                pauseButton.setVisible(true);
                resetButton.setVisible(true);
                goButton.setVisible(true);
                stopButton.setVisible(true);
                video.setVisible(false);
            }
        }

        slider.setTutorialMode(tutorial);
    }

    /**
     * set if the "speed up" button has been pressed
     *
     * @param pressed true if pressed
     */
    public void setGoPressed(boolean pressed) {
        goPressed = pressed;
    }

    /**
     * set if the "slow down" button has been pressed
     *
     * @param pressed true if pressed
     */
    public void setBackPressed(boolean pressed) {
        backPressed = pressed;
    }

    /**
     * get the home button press button
     *
     * @return the home button
     */
    public PressButton getHomeButton() {
        return homeButton;
    }

    /**
     * get the reset button
     *
     * @return the reset button
     */
    public PressButton getResetButton() {
        return resetButton;
    }

    /**
     * returns if the user is in control mode or not
     *
     * @return true or false
     */
    public boolean getInControlMode() {
        return inControlMode;
    }

    /**
     * enter control mode, it makes all the controls invisible
     *
     * @param s scene
     */
    public void enterControlMode(Scene s) {
        // Once set, enterGameMode and setTutorialMode both keep the controls hidden.
        inControlMode = true;
        goButton.setVisible(false);
        stopButton.setVisible(false);
        pauseButton.setVisible(false);
        slider.setVisible(false);
        homeButton.setVisible(false);
        resetButton.setVisible(false);

        //remove the touch areas from the scene
        s.unregisterTouchArea(slider);
        s.unregisterTouchArea(goButton);
        s.unregisterTouchArea(stopButton);
        s.unregisterTouchArea(pauseButton);

        //move them off the screen
        resetButton.setPosition(-100, -100);
        // Reset and home keep their touch areas, so moving them outside the visible area is what
        // keeps them from being pressed.
        homeButton.setPosition(-100, -100);
    }
}
