package com.sytera.bikemaniafullfree.recorder;

import android.content.Context;

import com.sytera.bikemaniafullfree.engine.ControlEntity;

import java.io.FileInputStream;
import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;

import textureManager.TextureManager;

// SKELETON: to be written
public class BikeRecordPlayer extends Entity {
    public BikeRecordPlayer(TextureManager textures, Font font, int screenWidth, boolean b) {}
    public void loadNewPoints(FileInputStream fis) throws Exception {}
    public void loadNewPoints(int xml, Context context, ControlEntity controls) throws Exception {}
    public void setPositions(ArrayList<BikePosition> positions) {}
    public void reset() {}
    public void update() {}
    public boolean getFinished() { return false; }
    public void hideBike() {}
    public float getCurrentX() { return 0; }
    public float getCurrentY() { return 0; }
}
