/*
 * Lays items side by side in an inner list entity, and scrolls by moving that entity's x.
 * onAreaTouched drags the list and feeds the press, move, release and click hooks of the item
 * under the finger. update must be called every frame by the owner: it decays velocity while a
 * finger is down, glides while speed is above 1 pixel per update, and otherwise eases the list
 * until the nearest item's left edge sits at 0. nearest is what clickNearest and the snap use;
 * setNearest lets the owner choose it, for example for key play, and setOverride forces a snap for
 * a number of updates.
 */
package scrollView;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A sideways list across the screen. A drag scrolls it; on release it glides, then settles with the
 * nearest item's left edge at the view's 0. A tap that is not a drag clicks the item under it.
 */
public class ScrollView extends Entity implements Scene.ITouchArea {

    /**
     * Pixels between two items.
     */
    private static final float GAP = 40;

    private int height, width;
    private ArrayList<ScrollViewItem> items = new ArrayList<ScrollViewItem>();
    private Entity list = new Entity();
    /**
     * The x where the next item goes. E.g. two 200-wide items at scale 1 go at 0 and 240, leaving
     * end at 480.
     */
    private float end = 0;
    private float lastX, velocity;
    private boolean down;
    private ScrollViewItem pressed;
    /**
     * volatile so that a value set from another thread is seen by the next update.
     */
    private volatile int nearest;
    private volatile int override;

    public ScrollView(int height, int width) {
        this.height = height;
        this.width = width;
        attachChild(list);
    }

    public void addPackSelectItem(ScrollViewItem item) {
        item.setPosition(end, 0);
        end += item.getWidth() * item.getScaleX() + GAP;
        items.add(item);
        list.attachChild(item);
    }

    public void setNearest(int n) {
        // Clamped to valid indexes; with 3 items, 5 becomes 2 and -1 becomes 0.
        nearest = Math.max(0, Math.min(items.size() - 1, n));
    }

    public int getNearest() {
        return nearest;
    }

    /**
     * For the given number of updates the list settles on the nearest item even if it still
     * glides.
     */
    public void setOverride(int frames) {
        override = frames;
    }

    /**
     * Order of the cases: a held finger comes first, then a forced snap, then a glide, then the
     * settle.
     */
    public void update() {
        if (down) {
            // a finger held still lets go without a glide
            velocity *= 0.8f;
        } else if (override > 0) {
            override--;
            velocity = 0;
            updateNearest();
        } else if (Math.abs(velocity) > 1) {
            list.setPosition(list.getX() + velocity, 0);
            velocity *= 0.9f;
            nearest = findNearest();
        } else {
            velocity = 0;
            updateNearest();
        }
    }

    /**
     * Moves the list a step towards the nearest item's place.
     */
    public void updateNearest() {
        // The list's x has to be the negative of the item's x so that the item's left edge lands
        // at 0.
        float target = -items.get(nearest).getX();
        float x = list.getX();
        // Closes 20% of the remaining gap each update and snaps exactly once within 1 pixel; e.g.
        // from 0 to a target of -240: -48, then -86.4, and so on.
        list.setPosition(Math.abs(target - x) < 1 ? target : x + (target - x) * 0.2f, 0);
    }

    public void clickNearest() {
        items.get(nearest).onClick();
    }

    private int findNearest() {
        int best = 0;
        for (int i = 1; i < items.size(); i++) {
            // Compares the on-screen x of each item's left edge with 0; on a tie the earlier item
            // is kept.
            if (Math.abs(list.getX() + items.get(i).getX()) < Math.abs(list.getX() + items.get(best).getX())) {
                best = i;
            }
        }
        return best;
    }

    @Override
    public boolean contains(float x, float y) {
        // Horizontally the area is scene x 0 to width, whatever the view's own x; vertically it
        // runs from the view's scene top down by height.
        float top = convertLocalToSceneCoordinates(0, 0)[1];
        return x >= 0 && x <= width && y >= top && y <= top + height;
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        float x = pSceneTouchEvent.getX();
        // A new touch stops any glide. Every item under the finger is pressed, and the last one
        // found becomes pressed.
        if (pSceneTouchEvent.isActionDown()) {
            down = true;
            velocity = 0;
            pressed = null;
            for (ScrollViewItem item : items) {
                if (item.contains(x, pSceneTouchEvent.getY())) {
                    pressed = item;
                    item.touchX = x;
                    item.touchY = pSceneTouchEvent.getY();
                    item.touching = true;
                    item.onPress(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }
            }
        } else {
            // Move, up and any other event drag the list by the finger's movement since the
            // previous event.
            list.setPosition(list.getX() + x - lastX, 0);
            if (pSceneTouchEvent.isActionMove()) {
                // The glide after release starts at the size of the last move step.
                velocity = x - lastX;
                nearest = findNearest();
            }
            if (pressed != null) {
                pressed.onMove(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
            if (pSceneTouchEvent.isActionUp()) {
                down = false;
                if (pressed != null) {
                    pressed.onRelease(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                    // Clicks only if the item still has touching set; an item whose onMove clears
                    // it turns the gesture into a drag.
                    if (pressed.touching) {
                        pressed.onClick(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                    }
                    pressed.touching = false;
                }
            }
        }
        // Kept for the next event's drag step.
        lastX = x;
        return true;
    }
}
