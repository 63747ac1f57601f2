/*
 * Gives ScrollView an item with no-op hooks for press, move, release and click, plus a size and
 * hit test that subclasses must supply.
 */
package scrollView;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * An item of a ScrollView. The view keeps where the finger went down in touchX and touchY and sets
 * touching; an item clears touching to turn the tap into a drag.
 */
public class ScrollViewItem extends Entity {

    protected float touchX, touchY;
    protected boolean touching;

    protected void onPress(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    }

    protected void onMove(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    }

    protected void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    }

    protected void onRelease(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    }

    /**
     * The no-argument click is the one ScrollView.clickNearest calls; touch clicks go to the
     * overload that takes the event.
     */
    protected void onClick() {
    }

    /**
     * ScrollView spaces items by this times the x scale plus the gap, so with the default of 0
     * every item sits 40 pixels after the previous one.
     */
    public float getWidth() {
        return 0;
    }

    /**
     * Whether the scene point (x, y) is on the item.
     */
    public boolean contains(float x, float y) {
        // With this default the item never gets presses from ScrollView.
        return false;
    }
}
