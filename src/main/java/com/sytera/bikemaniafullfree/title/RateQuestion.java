/*
 * Builds a centred rating popup from the "rate-back" sprite and three PressButtons laid out for an
 * 800-pixel-wide design, scaled to the screen width. Each button's onClick runs on the title
 * activity's UI thread and ends by detaching the popup. The buttons stay registered as scene touch
 * areas after that, but a PressButton whose root is not a Scene ignores touches, so a closed popup
 * takes no taps.
 */
package com.sytera.bikemaniafullfree.title;

import com.sytera.bikemaniafullfree.screens.TitleScreen;
import com.sytera.games.MoreGames;
import com.sytera.ui.PressButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;

import textureManager.TextureManager;

/**
 * Popup over the title menu asking for a rating: yes opens this game's store page, no closes it,
 * don't-ask closes it for good. Closing detaches it at once, so its buttons take no more taps.
 */
public class RateQuestion extends Entity {

    private PressButton yes, no, dontAsk;

    public RateQuestion(final TitleScreen title, final Scene scene, final TextureManager textures, final int wt, final int ht) {
        final Sprite back = new Sprite(0, 0, textures.getTextureRegion("rate-back"));
        attachChild(back);
        // The layout is drawn for a width of 800, so a 1200-pixel screen gives a ratio of 1.5 for
        // the whole popup, buttons included.
        final float ratio = wt / 800f;
        setScale(ratio);
        // Centring uses the scaled size because setScale enlarges what is drawn; e.g. wt 800, back
        // width 600, ratio 1 gives x = 400 - 300 = 100.
        setPosition(wt / 2 - back.getWidth() * ratio / 2, ht / 2 - back.getHeight() * ratio / 2);

        // Button coordinates are in the unscaled 800-wide layout; the popup's scale and position
        // move them with it.
        yes = new PressButton(20, 180, textures.getTextureRegion("rate-yes"), title) {
            @Override
            public void onClick() {
                MoreGames.openStore(title, title.getPackageName());
                // Rating also marks the title not to ask again, the same as the don't-ask button.
                title.setDontAskAgain(true);
                RateQuestion.this.detachSelf();
            }
        };
        no = new PressButton(180, 180, textures.getTextureRegion("rate-no"), title) {
            @Override
            public void onClick() {
                RateQuestion.this.detachSelf();
            }
        };
        dontAsk = new PressButton(340, 180, textures.getTextureRegion("rate-dontask"), title) {
            @Override
            public void onClick() {
                title.setDontAskAgain(true);
                RateQuestion.this.detachSelf();
            }
        };
        // Each button is drawn as a child of the popup and also registered with the scene so that
        // it receives touches.
        for (final PressButton button : new PressButton[]{yes, no, dontAsk}) {
            attachChild(button);
            scene.registerTouchArea(button);
        }
    }

    public PressButton getYes() {
        return yes;
    }

    public PressButton getNo() {
        return no;
    }

    public PressButton getDontAsk() {
        return dontAsk;
    }
}
