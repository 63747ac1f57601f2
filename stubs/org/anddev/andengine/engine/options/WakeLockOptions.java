/* Stand-in for AndEngine's (GLES1) WakeLockOptions: SCREEN_ON keeps the screen on while the game shows. */
package org.anddev.andengine.engine.options;

public enum WakeLockOptions {
    SCREEN_BRIGHT, SCREEN_ON
}
