/*
 * Stand-in for AndEngine's (GLES1) Entity: a node of the scene with position, scale about its scale
 * centre, rotation about its rotation centre, colour, alpha, visibility, parent and children. Each
 * tick it runs its update handlers, then onManagedUpdate, which updates the children. Nothing is drawn.
 */
package org.anddev.andengine.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class Entity implements IUpdateHandler {

    private final List<Entity> mChildren = new CopyOnWriteArrayList<Entity>();
    private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
    private Entity mParent;
    private float mX, mY;
    private float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
    private float mRotation, mRotationCenterX, mRotationCenterY;
    private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
    private boolean mVisible = true;

    public Entity() {
    }

    public Entity(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }

    public void setPosition(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public float getScaleX() {
        return this.mScaleX;
    }

    public float getScaleY() {
        return this.mScaleY;
    }

    public void setScale(final float pScale) {
        this.mScaleX = pScale;
        this.mScaleY = pScale;
    }

    public void setScale(final float pScaleX, final float pScaleY) {
        this.mScaleX = pScaleX;
        this.mScaleY = pScaleY;
    }

    public void setScaleX(final float pScaleX) {
        this.mScaleX = pScaleX;
    }

    public void setScaleY(final float pScaleY) {
        this.mScaleY = pScaleY;
    }

    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        this.mScaleCenterX = pScaleCenterX;
        this.mScaleCenterY = pScaleCenterY;
    }

    public void setRotation(final float pRotation) {
        this.mRotation = pRotation;
    }

    public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
        this.mRotationCenterX = pRotationCenterX;
        this.mRotationCenterY = pRotationCenterY;
    }

    public float getRed() {
        return this.mRed;
    }

    public float getGreen() {
        return this.mGreen;
    }

    public float getBlue() {
        return this.mBlue;
    }

    public float getAlpha() {
        return this.mAlpha;
    }

    public void setAlpha(final float pAlpha) {
        this.mAlpha = pAlpha;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        this.mRed = pRed;
        this.mGreen = pGreen;
        this.mBlue = pBlue;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        this.setColor(pRed, pGreen, pBlue);
        this.mAlpha = pAlpha;
    }

    public boolean isVisible() {
        return this.mVisible;
    }

    public void setVisible(final boolean pVisible) {
        this.mVisible = pVisible;
    }

    public Entity getParent() {
        return this.mParent;
    }

    public int getChildCount() {
        return this.mChildren.size();
    }

    public Entity getChild(final int pIndex) {
        return this.mChildren.get(pIndex);
    }

    public void attachChild(final Entity pEntity) {
        if (pEntity.mParent != null) {
            throw new IllegalStateException("pEntity already has a parent!");
        }
        pEntity.mParent = this;
        this.mChildren.add(pEntity);
    }

    public boolean detachChild(final Entity pEntity) {
        if (pEntity == null || pEntity.mParent != this) {
            return false;
        }
        this.mChildren.remove(pEntity);
        pEntity.mParent = null;
        return true;
    }

    public boolean detachSelf() {
        return this.mParent != null && this.mParent.detachChild(this);
    }

    public void detachChildren() {
        for (final Entity child : this.mChildren) {
            this.detachChild(child);
        }
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.remove(pUpdateHandler);
    }

    @Override
    public final void onUpdate(final float pSecondsElapsed) {
        for (final IUpdateHandler updateHandler : this.mUpdateHandlers) {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        this.onManagedUpdate(pSecondsElapsed);
    }

    /** The per-frame update of this entity; it updates the children. */
    protected void onManagedUpdate(final float pSecondsElapsed) {
        for (final Entity child : this.mChildren) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * Only the children are reset here; AndEngine's Entity.reset also puts back its own initial
     * position, rotation, scale and colour.
     */
    @Override
    public void reset() {
        for (final Entity child : this.mChildren) {
            child.reset();
        }
    }

    /** A point of the scene in this entity's own coordinates, through its parents' and its own transforms. */
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        // Each conversion here returns a new array, while AndEngine's returns one shared array
        // that its next call overwrites.
        final float[] point = this.mParent == null ? new float[]{pX, pY} : this.mParent.convertSceneToLocalCoordinates(pX, pY);
        float x = point[0] - this.mX;
        float y = point[1] - this.mY;
        final double angle = Math.toRadians(-this.mRotation);
        final float dx = x - this.mRotationCenterX, dy = y - this.mRotationCenterY;
        x = this.mRotationCenterX + (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
        y = this.mRotationCenterY + (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
        point[0] = this.mScaleCenterX + (x - this.mScaleCenterX) / this.mScaleX;
        point[1] = this.mScaleCenterY + (y - this.mScaleCenterY) / this.mScaleY;
        return point;
    }

    /** A point of this entity in scene coordinates. */
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        final float x = this.mScaleCenterX + (pX - this.mScaleCenterX) * this.mScaleX;
        final float y = this.mScaleCenterY + (pY - this.mScaleCenterY) * this.mScaleY;
        final double angle = Math.toRadians(this.mRotation);
        final float dx = x - this.mRotationCenterX, dy = y - this.mRotationCenterY;
        final float sceneX = this.mX + this.mRotationCenterX + (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
        final float sceneY = this.mY + this.mRotationCenterY + (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
        return this.mParent == null ? new float[]{sceneX, sceneY} : this.mParent.convertLocalToSceneCoordinates(sceneX, sceneY);
    }
}
