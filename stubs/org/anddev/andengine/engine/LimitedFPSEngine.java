/* Stand-in for AndEngine's (GLES1) LimitedFPSEngine: an Engine whose update thread ticks at most the given frames per second. */
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {

    private final long mTickNanos;

    public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
        super(pEngineOptions);
        this.mTickNanos = 1000000000L / pFramesPerSecond;
    }

    @Override
    protected long getTickNanos() {
        return this.mTickNanos;
    }
}
