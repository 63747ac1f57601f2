/*
 * Shows one level pack as a tile in the pack-select scroll list, with a shadow, a pack image and a
 * "pack N" label. A pack other than 0 starts locked and greyed unless the first level of the
 * previous block of ten is unlocked in Settings.gameData. While unlocked, press and release darken
 * and restore the tile, a drag of more than 10 px cancels the press, and a click stores the pack
 * in Settings.currentLevelPack before asking the pack screen to open level select. setState can
 * lock or unlock the tile later, overriding the constructor's choice.
 */
package com.sytera.bikemaniafullfree.packselectitems;

import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.screens.PackSelectScreen;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import scrollView.ScrollViewItem;

import textureManager.TextureManager;

public class PackSelectItem extends ScrollViewItem {

    private Sprite back;
    private Text levNumber;
    private int packNumber;
    private PackSelectScreen activity;
    /**
     * When true, press, release and move feedback is skipped and onClick does nothing.
     */
    private boolean locked = false;

    public PackSelectItem(int number, TextureManager textures, TextureManager altTextures,
                          PackSelectScreen pack, StrokeFont font) {

        this.activity = pack;

        packNumber = number;
        // Packs 0 and 3 to 10 map to their own images (two packs per image from 3 up); 1, 2 and
        // any other number fall back to "gamepack1".
        String image = "gamepack1";

        if (number == 0) {
            image = "gamepack0";
        } else if (number == 3 || number == 4) {
            image = "gamepack2";
        } else if (number == 5 || number == 6) {
            image = "gamepack3";
        } else if (number == 7 || number == 8) {
            image = "gamepack4";
        } else if (number == 9 || number == 10) {
            image = "gamepack5";
        }

        TextureRegion region = textures.getTextureRegion(image);
        // Looks the image up in the second texture manager when the first has no region by that
        // name.
        if (region == null) {
            region = altTextures.getTextureRegion(image);
        }
        back = new Sprite(0, 0, region);
        String text = "pack " + number;
        levNumber = new Text(20, 10, font, text);

        // Pack n needs level (n-1)*10 unlocked, so pack 3 opens once level 20 is; pack 0 is never
        // locked here.
        if (number != 0 && !Settings.gameData.unlockedLevel((number - 1) * 10)) {
            locked = true;

            back.setColor(0.5f, 0.5f, 0.5f);
            levNumber.setColor(0.5f, 0.5f, 0.5f);
        } else {
            locked = false;
        }


        // Attached before the pack image so it is drawn behind it, offset 3 px up and left.
        Sprite shadow = new Sprite(-3, -3, textures.getTextureRegion("shadow-big"));
        attachChild(shadow);
        attachChild(back);
        // Places the label 60 px from the left and 20 px above the bottom edge of the image.
        levNumber.setPosition(60, back.getHeight() - (levNumber.getHeight() + 20));

        // Pack 0 gets no visible label, but levNumber is still created so the colour calls
        // elsewhere have an object to act on.
        if (number != 0)
            attachChild(levNumber);

    }

    /**
     * Sets the lock and the grey tint together; passing false also restores full colour on a tile
     * the constructor locked.
     */
    public void setState(boolean b) {

        locked = b;
        if (b) {
            back.setColor(0.5f, 0.5f, 0.5f);
            levNumber.setColor(0.5f, 0.5f, 0.5f);
        } else {
            back.setColor(1, 1, 1);
            levNumber.setColor(1, 1, 1);
        }
    }

    public boolean contains(float x, float y) {

        return (back.contains(x, y));
    }

    @Override
    protected void onMove(TouchEvent pSceneTouchEvent,
                          float pTouchAreaLocalX, float pTouchAreaLocalY) {

        // Locked tiles ignore moves, so their grey tint is never reset to white here.
        if (!locked)
            if (Math.abs(pSceneTouchEvent.getX() - touchX) > 10
                    || Math.abs(pSceneTouchEvent.getY() - touchY) > 10) {
                touching = false;

                back.setColor(1, 1, 1);
                levNumber.setColor(1, 1, 1);

            }
    }

    @Override
    protected void onClick(TouchEvent pSceneTouchEvent,
                           float pTouchAreaLocalX, float pTouchAreaLocalY) {
        onClick();

    }

    @Override
    protected void onPress(TouchEvent pSceneTouchEvent,
                           float pTouchAreaLocalX, float pTouchAreaLocalY) {

        if (!locked) {
            back.setColor(0.5f, 0.5f, 0.5f);
            levNumber.setColor(0.5f, 0.5f, 0.5f);
        }
    }

    @Override
    protected void onRelease(TouchEvent pSceneTouchEvent,
                             float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!locked) {
            back.setColor(1, 1, 1);
            levNumber.setColor(1, 1, 1);
        }
    }

    @Override
    public float getWidth() {

        return back.getWidth();
    }

    @Override
    protected void onClick() {

        if (!locked) {
            // Must be set before gotoLevelSelect() so the level screen builds panels for this
            // pack.
            Settings.currentLevelPack = packNumber;

            activity.gotoLevelSelect();
        }
    }
}
