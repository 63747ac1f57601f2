package com.sytera.bikemaniafullfree.engine;

import org.anddev.andengine.entity.Entity;

import textureManager.TextureManager;

// SKELETON: to be written
public class TutorialEntity extends Entity {
    public TutorialEntity(TextureManager textures, int w, int h) {}
    public int getStage() { return 1; }
}
