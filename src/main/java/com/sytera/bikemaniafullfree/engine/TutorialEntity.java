package com.sytera.bikemaniafullfree.engine;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;

import textureManager.TextureManager;

/**
 * The first tutorial's hints, one at a time beside its control: go (stage 1), lean (2) and stop
 * (3), moving on every few seconds and round again until the player's input dismisses it.
 */
public class TutorialEntity extends Entity {

    private static final float STAGE_TIME = 4;

    private Sprite[] hints = new Sprite[3];
    private float time = 0;
    private int stage = 1;

    public TutorialEntity(TextureManager controlTextures, int w, int h) {
        hints[0] = new Sprite(0, 0, controlTextures.getTextureRegion("tutorial-go"));
        hints[1] = new Sprite(0, 0, controlTextures.getTextureRegion("tutorial-lean"));
        hints[2] = new Sprite(0, 0, controlTextures.getTextureRegion("tutorial-stop"));
        // beside the go button, above the slider, beside the stop button
        hints[0].setPosition(w - 120 - hints[0].getWidth(), h - 60 - hints[0].getHeight() / 2);
        hints[1].setPosition(10, h - 60 - hints[1].getHeight());
        hints[2].setPosition(w - 120 - hints[2].getWidth(), h - 170 - hints[2].getHeight() / 2);
        for (Sprite hint : hints) {
            attachChild(hint);
        }
        show();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        time += pSecondsElapsed;
        stage = (int) (time / STAGE_TIME) % 3 + 1;
        show();
        super.onManagedUpdate(pSecondsElapsed);
    }

    private void show() {
        for (int i = 0; i < hints.length; i++) {
            hints[i].setVisible(i == stage - 1);
        }
    }

    public int getStage() {
        return stage;
    }
}
