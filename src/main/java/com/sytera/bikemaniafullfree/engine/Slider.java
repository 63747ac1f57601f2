package com.sytera.bikemaniafullfree.engine;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import textureManager.TextureManager;

// SKELETON: to be written
public class Slider extends Sprite {
    public Slider(Scene scene, TextureManager textures, int w, int h) { super(0, 0, new TextureRegion(null, 0, 0, 1, 1)); }
    public void update() {}
    public float getSliderVal() { return 0; }
    public void setLean(float lean) {}
    public void setOverride(boolean override) {}
    public void releaseTouch() {}
    public void setTutorialMode(boolean tutorial) {}
}
