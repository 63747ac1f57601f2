package com.sytera.bikemaniafullfree.recorder;

import com.badlogic.gdx.math.Vector2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

// SKELETON: to be written
public class BikeRecorder {
    public void addValue(Vector2 frame, Vector2 fWheel, Vector2 bWheel, float frameAngle, float fWheelAngle, float bWheelAngle, float lean) {}
    public int getCurrentFrame() { return 0; }
    public ArrayList<BikePosition> getPositions() { return new ArrayList<BikePosition>(); }
    public void resetValues() {}
    public void saveToFile(int level, FileOutputStream fos, int frames, ArrayList<BikePosition> positions) throws IOException {}
}
