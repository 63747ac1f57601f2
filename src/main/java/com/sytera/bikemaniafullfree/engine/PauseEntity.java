package com.sytera.bikemaniafullfree.engine;

import com.sytera.ui.PressButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import textureManager.TextureManager;

// SKELETON: to be written
public class PauseEntity extends Entity {
    public PauseEntity(Font font, int h, int w, Scene scene, float ratio, TextureManager textures, BaseGameActivity activity) {}
    public boolean getPressed() { return false; }
    public void setPressed(boolean pressed) {}
    public boolean getMenuPressed() { return false; }
    public boolean getRestartPressed() { return false; }
    public void setRestartPressed(boolean pressed) {}
    public void setIsUsingControls(boolean using) {}
    public PressButton getResumeBtn() { return null; }
    public PressButton getRestartBtn() { return null; }
    public PressButton getMenuBtn() { return null; }
}
