package com.sytera.bikemaniafullfree.recorder;

import com.badlogic.gdx.math.Vector2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Records the ride, one BikePosition per physics step, and saves it as XML: a p element per step
 * whose v holds the frame, front wheel and back wheel x and y, their three angles and the lean, to
 * two decimals.
 */
public class BikeRecorder {

    private ArrayList<BikePosition> positions = new ArrayList<BikePosition>();

    public void addValue(Vector2 frame, Vector2 fWheel, Vector2 bWheel, float frameAngle, float fWheelAngle, float bWheelAngle, float lean) {
        positions.add(new BikePosition(frame, fWheel, bWheel, frameAngle, fWheelAngle, bWheelAngle, lean));
    }

    public int getCurrentFrame() {
        return positions.size();
    }

    public ArrayList<BikePosition> getPositions() {
        return positions;
    }

    /**
     * Starts a new list, so a list handed out before (a ghost being saved or replayed) stays whole.
     */
    public void resetValues() {
        positions = new ArrayList<BikePosition>();
    }

    public void saveToFile(int level, FileOutputStream fos, int frames, ArrayList<BikePosition> positions) throws IOException {
        StringBuilder xml = new StringBuilder("<recording level=\"" + level + "\">\n");
        for (int i = 0; i < frames && i < positions.size(); i++) {
            BikePosition p = positions.get(i);
            float[] values = {p.frame.x, p.frame.y, p.fWheel.x, p.fWheel.y, p.bWheel.x, p.bWheel.y,
                    p.frameAngle, p.fWheelAngle, p.bWheelAngle, p.lean};
            xml.append("<p v=\"");
            for (int k = 0; k < values.length; k++) {
                String value = String.valueOf(Math.round(values[k] * 100) / 100f);
                xml.append(k > 0 ? "," : "").append(value.endsWith(".0") ? value.substring(0, value.length() - 2) : value);
            }
            xml.append("\"/>\n");
        }
        xml.append("</recording>\n");
        fos.write(xml.toString().getBytes("UTF-8"));
        fos.close();
    }
}
