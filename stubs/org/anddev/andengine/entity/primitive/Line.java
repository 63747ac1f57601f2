/* Stand-in for AndEngine's (GLES1) Line: a line from (x1, y1), its position, to (x2, y2). */
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Line extends Entity {

    /**
     * setPosition here leaves (x2, y2) where it was; AndEngine's Line moves it along with the
     * first end.
     */
    private final float mX2, mY2;

    public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
        super(pX1, pY1);
        this.mX2 = pX2;
        this.mY2 = pY2;
    }

    public float getX1() {
        return this.getX();
    }

    public float getY1() {
        return this.getY();
    }

    public float getX2() {
        return this.mX2;
    }

    public float getY2() {
        return this.mY2;
    }
}
