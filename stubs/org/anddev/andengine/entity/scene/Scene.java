/*
 * Stand-in for AndEngine's (GLES1) Scene: the root entity the engine updates, with its touch areas.
 * A touch goes to the registered areas under it, front to back or back to front as set: the area's
 * own onAreaTouched first, the area listener when that returns false. With binding on, move and up
 * go to the area that took the down.
 */
package org.anddev.andengine.entity.scene;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {

    public interface ITouchArea {
        boolean contains(float pX, float pY);

        float[] convertSceneToLocalCoordinates(float pX, float pY);

        boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    public interface IOnAreaTouchListener {
        boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    public interface IOnSceneTouchListener {
        boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
    }

    private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
    private final Map<Integer, ITouchArea> mTouchAreaBindings = new ConcurrentHashMap<Integer, ITouchArea>();
    private boolean mOnAreaTouchTraversalBackToFront = true;
    private boolean mTouchAreaBindingEnabled;
    private IOnAreaTouchListener mOnAreaTouchListener;
    private ColorBackground mBackground = new ColorBackground(0, 0, 0);

    public void setBackground(final ColorBackground pBackground) {
        this.mBackground = pBackground;
    }

    public void registerTouchArea(final ITouchArea pTouchArea) {
        this.mTouchAreas.add(pTouchArea);
    }

    public void unregisterTouchArea(final ITouchArea pTouchArea) {
        this.mTouchAreas.remove(pTouchArea);
    }

    public void setOnAreaTouchListener(final IOnAreaTouchListener pOnAreaTouchListener) {
        this.mOnAreaTouchListener = pOnAreaTouchListener;
    }

    public void setOnAreaTouchTraversalFrontToBack() {
        this.mOnAreaTouchTraversalBackToFront = false;
    }

    public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
        this.mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
        this.mTouchAreaBindings.clear();
    }

    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        if (this.mTouchAreaBindingEnabled && !pSceneTouchEvent.isActionDown()) {
            final ITouchArea bound = pSceneTouchEvent.isActionUp()
                    ? this.mTouchAreaBindings.remove(pSceneTouchEvent.getPointerID())
                    : this.mTouchAreaBindings.get(pSceneTouchEvent.getPointerID());
            if (bound != null) {
                return this.onAreaTouchEvent(pSceneTouchEvent, bound);
            }
        }
        final int count = this.mTouchAreas.size();
        for (int i = 0; i < count; i++) {
            final ITouchArea touchArea = this.mTouchAreas.get(this.mOnAreaTouchTraversalBackToFront ? i : count - 1 - i);
            if (touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
                    && this.onAreaTouchEvent(pSceneTouchEvent, touchArea)) {
                if (this.mTouchAreaBindingEnabled && pSceneTouchEvent.isActionDown()) {
                    this.mTouchAreaBindings.put(pSceneTouchEvent.getPointerID(), touchArea);
                }
                return true;
            }
        }
        // No scene touch listener is called here when no area takes the touch; AndEngine's Scene
        // hands such touches to its IOnSceneTouchListener.
        return false;
    }

    private boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
        final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        if (pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
            return true;
        }
        return this.mOnAreaTouchListener != null
                && this.mOnAreaTouchListener.onAreaTouched(pSceneTouchEvent, pTouchArea, local[0], local[1]);
    }
}
