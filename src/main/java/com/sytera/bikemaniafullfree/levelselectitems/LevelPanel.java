/*
 * Builds one tile for the level-select grid: a press button with the level number on it and, in
 * the LevelData constructor, the best time and a row of three stars. A tap goes through click(),
 * which stores the panel number in Settings.currentLevel. If the pack screen is showing levels, it
 * then either starts the BikeMania activity or asks the screen to show the video question. The
 * main constructor registers the button as a touch area on the given scene, and
 * unregisterTouchArea removes it again. The two-argument constructor builds a tile with no scene,
 * number, label or click action.
 */
package com.sytera.bikemaniafullfree.levelselectitems;

import android.content.Intent;

import com.sytera.bikemaniafullfree.LevelData;
import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.screens.BikeMania;
import com.sytera.bikemaniafullfree.screens.PackSelectScreen;
import com.sytera.ui.PressButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import textureManager.TextureManager;

public class LevelPanel extends Entity {

    /**
     * Button that supplies the tile's size and receives its touches; everything else is drawn on
     * top of it.
     */
    private PressButton back;
    private int number;
    /**
     * Starts true, but the main constructor sets it to false before any click can arrive.
     */
    private boolean locked = true;
    private BaseGameActivity activity;
    private Scene scene;
    /**
     * True only in pack 0 when levelNumber is above -9; click() then shows the video question
     * instead of starting the game.
     */
    private boolean video;
    private PackSelectScreen gameScreen;

    public LevelPanel(Scene scene, int number, Font font, TextureManager textures, BaseGameActivity activity, int levelNumber, PackSelectScreen gameScreen) {
        this.number = number;
        this.gameScreen = gameScreen;


        if (Settings.currentLevelPack == 0 && levelNumber > -9)
            video = true;


        locked = false;

        this.activity = activity;
        this.scene = scene;



        back = new PressButton(0, 0, textures.getTextureRegion("level-select-locked-icon-for-android"), this.activity) {

            @Override
            public void onClick() {

                LevelPanel.this.click();

            }
        };

        attachChild(back);
        // Touches reach the button only after it is registered on the scene; unregisterTouchArea()
        // undoes this.
        scene.registerTouchArea(back);

        // The displayed number is worked out per pack: for pack 3, panel 4 it is (3-1)*10+4 = 24;
        // in pack 0 it is levelNumber+10, so -5 shows 5.
        int level;
        if (Settings.currentLevelPack != 0)
            level = ((Settings.currentLevelPack - 1) * 10) + number;
        else {
            level = levelNumber + 10;
        }

        Text levNumber = new Text(10, 10, font, "" + level);
        // Centres the label horizontally on the button, 15 px from its top.
        levNumber.setPosition(back.getWidth() / 2 - levNumber.getWidth() / 2, 15);
        attachChild(levNumber);

    }

    /**
     * Plain icon with an empty onClick and no touch registration; scene stays null here.
     */
    public LevelPanel(TextureManager textures, BaseGameActivity activity) {

        this.activity = activity;
        back = new PressButton(0, 0, textures.getTextureRegion("level-select-icon-for-android"), this.activity) {

            @Override
            public void onClick() {
            }
        };

        attachChild(back);


    }

    public void click() {
        // Stores the panel index, not the displayed level number, then acts only if the pack
        // screen is in its LEVEL state.
        if (!locked) {

            Settings.currentLevel = number;

            if (gameScreen.getScreen() == PackSelectScreen.screen.LEVEL) {
                if (!video) {
                    Intent myIntent = new Intent(activity.getApplicationContext(), BikeMania.class);
                    Settings.playingVideo = false;
                    // Clears playingVideo first so the game activity starts a normal run; the
                    // request code is 0.
                    activity.startActivityForResult(myIntent, 0);
                } else {
                    gameScreen.showVideoScreen();
                }
            }
        }
    }

    public void unregisterTouchArea() {
        scene.unregisterTouchArea(back);
    }

    public void setIsControlSelected(boolean selected) {

        back.setIsControlSelected(selected);

    }

    /**
     * Builds the numbered tile first through the other constructor, then adds the time text and
     * the stars.
     */
    public LevelPanel(Scene scene, int number, Font font, TextureManager textures, BaseGameActivity activity, LevelData data, PackSelectScreen gameScreen) {

        this(scene, number, font, textures, activity, data.getID(), gameScreen);

        int time = data.getTime();
        int stars = Settings.gameData.getStarsForTime(time, data.getID());
        // time is in milliseconds: 73456 gives sec 13 and mili 45 (hundredths), shown as "13:45";
        // whole minutes are not shown.
        int sec = (int) (time / 1000 % 60);
        int mili = (int) (time % 1000 / 10);
        String s = "" + sec;
        String m = "" + mili;
        // Pads single digits, so 5070 ms becomes "05:07".
        if (sec < 10)
            s = "0" + sec;
        if (mili < 10)
            m = "0" + mili;
        Text timeText = new Text(0, 0, font, s + ":" + m);
        timeText.setScale(0.5f);
        timeText.setPosition(back.getWidth() / 2 - timeText.getWidth() / 2, 60);


        attachChild(timeText);


        for (int i = 0; i < stars; i++) {
            if (i < 3) {
                // Star i sits at the button centre plus (i-1.5)*32, giving offsets -48, -16 and
                // 16; at most three cleared stars are drawn even if stars is larger.
                Sprite star = new Sprite(back.getWidth() / 2 + (i - 1.5f) * 32, 100, textures.getTextureRegion("level_cleared_star"));
                attachChild(star);
            }
        }
        // Fills the remaining slots up to three with blue stars, so a level with one star shows
        // one cleared and two blue.
        for (int i = stars; i < 3; i++) {
            Sprite star = new Sprite(back.getWidth() / 2 + (i - 1.5f) * 32, 100, textures.getTextureRegion("level_cleared_star_blue"));
            attachChild(star);
        }

    }

    /**
     * Size comes from the button, so layout code sees the tile as the button's size rather than
     * the entity's.
     */
    public float getWidth() {
        return back.getWidth();
    }

    public float getHeight() {
        return back.getHeight();
    }

}
