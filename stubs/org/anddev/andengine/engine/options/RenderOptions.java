/* Stand-in for AndEngine's (GLES1) RenderOptions: kept for the renderer, which draws nothing here. */
package org.anddev.andengine.engine.options;

public class RenderOptions {

    private boolean mDisableExtensionVertexBufferObjects;

    public RenderOptions disableExtensionVertexBufferObjects() {
        this.mDisableExtensionVertexBufferObjects = true;
        return this;
    }
}
