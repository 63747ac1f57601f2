/*
 * Builds the level-complete panel once and fills it in for each finished run. The layout is
 * centred on the screen. setTime saves the run through Settings.gameData, then shows the time, the
 * star count and the new-best mark. The two buttons' onClick methods only set flags, which stay
 * true until the caller clears them with setNextPressed or setRepeatPressed.
 */
package com.sytera.bikemaniafullfree.engine;

import android.content.Context;

import com.sytera.bikemaniafullfree.Settings;
import com.sytera.ui.PressButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import textureManager.TextureManager;

/**
 * The level complete panel: the run's time, its stars, a new best mark, and the repeat and next
 * buttons whose taps set the flags BikeMania polls.
 */
public class LevelCompleteEntity extends Entity {

    private PressButton nextButton, repeatButton;
    private boolean nextPressed = false;
    private boolean repeatPressed = false;
    private ChangeableText timeText;
    private Sprite[] stars = new Sprite[3];
    private Sprite newBest;
    private int w;

    public LevelCompleteEntity(int w, int h, TextureManager controlTextures, Scene scene, Font font, Context context, BaseGameActivity activity) {
        this.w = w;
        // A 440 by 340 box centred on the screen, drawn first so that everything else sits on top
        // of it.
        Rectangle panel = new Rectangle(w / 2 - 220, h / 2 - 170, 440, 340);
        panel.setColor(0, 0, 0, 0.7f);
        attachChild(panel);

        Sprite title = new Sprite(0, 0, controlTextures.getTextureRegion("level-complete"));
        title.setPosition(w / 2 - title.getWidth() / 2, h / 2 - 160);
        attachChild(title);

        // x is set in setTime, once the text is known, so that the time can be centred.
        timeText = new ChangeableText(0, h / 2 - 105, font, "00:00");
        attachChild(timeText);

        for (int i = 0; i < stars.length; i++) {
            // Three stars 60 pixels apart, starting 85 pixels left of centre. setTime decides
            // which of them are visible.
            stars[i] = new Sprite(w / 2 - 85 + i * 60, h / 2 - 25, controlTextures.getTextureRegion("star"));
            attachChild(stars[i]);
        }
        newBest = new Sprite(0, 0, controlTextures.getTextureRegion("new-best"));
        newBest.setPosition(w / 2 - newBest.getWidth() / 2, h / 2 + 35);
        attachChild(newBest);

        repeatButton = new PressButton(w / 2 - 195, h / 2 + 85, controlTextures.getTextureRegion("repeat"), activity) {
            @Override
            public void onClick() {
                repeatPressed = true;
            }
        };
        nextButton = new PressButton(w / 2 + 45, h / 2 + 85, controlTextures.getTextureRegion("next"), activity) {
            @Override
            public void onClick() {
                nextPressed = true;
            }
        };
        attachChild(repeatButton);
        // The buttons receive taps only once registered with the scene.
        scene.registerTouchArea(repeatButton);
        attachChild(nextButton);
        scene.registerTouchArea(nextButton);
    }

    /**
     * Stores the run and shows it; true when it is the level's new best time.
     */
    public boolean setTime(long time, int level, int pack, Scene scene) {
        // Maps pack and level to the id GameData uses. Tutorials become negative: pack 0 level 2
        // gives -8, which getStarsForTime turns back into pack 0 level 2. Pack 3 level 4 gives 24.
        int id = pack == 0 ? level - 10 : (pack - 1) * 10 + level;
        // True on a level's first finish or a strictly faster time. An equal or slower time is not
        // stored.
        boolean best = Settings.gameData.saveTime(id, (int) time);
        int starCount = Settings.gameData.getStarsForTime((int) time, id);

        // Example: 12345 ms gives sec 12 and mili 34, shown as "12:34", and 5070 ms shows as
        // "05:07". Only seconds within the minute and hundredths are shown.
        int sec = (int) (time / 1000 % 60);
        int mili = (int) (time % 1000 / 10);
        timeText.setText((sec < 10 ? "0" : "") + sec + ":" + (mili < 10 ? "0" : "") + mili);
        // Re-centred after every setText because the width changes with the text.
        timeText.setPosition(w / 2 - timeText.getWidth() / 2, timeText.getY());

        for (int i = 0; i < stars.length; i++) {
            // With starCount 2, stars 0 and 1 are shown and star 2 is hidden.
            stars[i].setVisible(i < starCount);
        }
        newBest.setVisible(best);
        return best;
    }

    public boolean getNextPressed() {
        return nextPressed;
    }

    public void setNextPressed(boolean pressed, Scene scene) {
        nextPressed = pressed;
    }

    public boolean getRepeatPressed() {
        return repeatPressed;
    }

    public void setRepeatPressed(boolean pressed) {
        repeatPressed = pressed;
    }

    public PressButton getNextButton() {
        return nextButton;
    }

    public PressButton getRepeatButton() {
        return repeatButton;
    }
}
