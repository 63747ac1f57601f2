/* Stand-in for AndEngine's (GLES1) RatioResolutionPolicy: the render view here always fills its place, so it keeps nothing. */
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {

    /**
     * The ratios are ignored, unlike AndEngine's.
     */
    public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
    }
}
