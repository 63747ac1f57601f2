/*
 * Shows an advert image in the pack-select scroll list and opens a store page when it is tapped.
 * The type passed in picks the image and the click action: 1 and 2 each open a different app's
 * details page through an ACTION_VIEW intent started on the pack screen, and 3 only shows its
 * image. The press handlers darken the image while a finger is down and restore it on release.
 * Dragging more than 10 px from the inherited touchX/touchY start point clears touching and
 * restores the colour.
 */
package com.sytera.bikemaniafullfree.packselectitems;

import android.content.Intent;
import android.net.Uri;

import com.sytera.bikemaniafullfree.screens.PackSelectScreen;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

import scrollView.ScrollViewItem;

import textureManager.TextureManager;

public class AdPackSelectItem extends ScrollViewItem {

    private Sprite back;
    private int type;
    private PackSelectScreen pack;

    public AdPackSelectItem(TextureManager textures, PackSelectScreen pack, int type) {
        // Default image, also used for any type other than 1, 2 or 3.
        String image = "ragetruck-ad-500x300";
        this.type = type;
        if (type == 1) {
            image = "ragetruck-ad-500x300";
        } else if (type == 2) {
            image = "trucks";
        } else if (type == 3) {
            image = "buy all";
        }

        this.pack = pack;
        back = new Sprite(0, 0, textures.getTextureRegion(image));
        attachChild(back);
    }

    /**
     * Only darkens or restores the image; unlike the pack items there is no locked flag, so clicks
     * still act.
     */
    public void setState(boolean b) {
        if (b) {
            back.setColor(0.5f, 0.5f, 0.5f);
        } else {
            back.setColor(1, 1, 1);
        }
    }

    public boolean contains(float x, float y) {

        return (back.contains(x, y));
    }

    @Override
    protected void onMove(TouchEvent pSceneTouchEvent,
                          float pTouchAreaLocalX, float pTouchAreaLocalY) {

        // A drag of more than 10 px on either axis turns the touch into a scroll: touching is
        // cleared so the item stops acting as pressed.
        if (Math.abs(pSceneTouchEvent.getX() - touchX) > 10
                || Math.abs(pSceneTouchEvent.getY() - touchY) > 10) {
            touching = false;

            back.setColor(1, 1, 1);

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
        back.setColor(0.5f, 0.5f, 0.5f);
    }

    @Override
    protected void onRelease(TouchEvent pSceneTouchEvent,
                             float pTouchAreaLocalX, float pTouchAreaLocalY) {
        back.setColor(1, 1, 1);
    }

    @Override
    public float getWidth() {

        return back.getWidth();
    }

    @Override
    protected void onClick() {

        // Type 3 and unknown types do nothing on click.
        if (type == 1) {
            final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sytera.rage"));
            pack.startActivity(myIntent);
        } else if (type == 2) {
            final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sytera.toptruckfree"));
            pack.startActivity(myIntent);
        }
    }
}
