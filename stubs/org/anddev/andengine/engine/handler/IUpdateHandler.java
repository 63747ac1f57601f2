/* Stand-in for AndEngine's (GLES1) IUpdateHandler: called once a tick with the seconds since the last. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {

    void onUpdate(float pSecondsElapsed);

    void reset();
}
