package com.sytera.bikemaniafullfree.engine;

import android.content.Context;

import com.sytera.ui.PressButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import textureManager.TextureManager;

// SKELETON: to be written
public class LevelCompleteEntity extends Entity {
    public LevelCompleteEntity(int w, int h, TextureManager textures, Scene scene, Font font, Context context, BaseGameActivity activity) {}
    public boolean setTime(long time, int level, int pack, Scene scene) { return false; }
    public boolean getNextPressed() { return false; }
    public void setNextPressed(boolean pressed, Scene scene) {}
    public boolean getRepeatPressed() { return false; }
    public void setRepeatPressed(boolean pressed) {}
    public PressButton getNextButton() { return null; }
    public PressButton getRepeatButton() { return null; }
}
