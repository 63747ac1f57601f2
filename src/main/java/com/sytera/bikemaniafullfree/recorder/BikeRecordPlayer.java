/*
 * Replays a list of BikePositions as a half-transparent bike. The positions come from XML, either
 * a stream or a resource, through read, or directly through setPositions. Either way, reset
 * rewinds to the first position and makes the ghost visible. Each update draws the current
 * position and advances by one, so the replay moves one recorded step per call, and getFinished
 * reports when the list is used up.
 */
package com.sytera.bikemaniafullfree.recorder;

import android.content.Context;
import android.util.Xml;

import com.sytera.bikemaniafullfree.engine.BikePhysics;
import com.sytera.bikemaniafullfree.engine.ControlEntity;
import com.badlogic.gdx.math.Vector2;

import java.io.FileInputStream;
import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.font.Font;
import org.xmlpull.v1.XmlPullParser;

import textureManager.TextureManager;

/**
 * The ghost: a see-through bike that replays a recorded ride, one position per update, in level
 * pixels. Played from a tutorial recording it also moves the controls' slider to the recorded lean.
 */
public class BikeRecordPlayer extends Entity {

    private static final float PTM = BikePhysics.PTM_RATIO;

    private ArrayList<BikePosition> positions = new ArrayList<BikePosition>();
    private int frame = 0;
    private float currentX, currentY;
    private ControlEntity controls;
    private Sprite frameSprite, fWheelSprite, bWheelSprite;

    public BikeRecordPlayer(TextureManager bikeTextures, Font font, int screenWidth, boolean b) {
        bWheelSprite = new Sprite(0, 0, bikeTextures.getTextureRegion("wheel"));
        fWheelSprite = new Sprite(0, 0, bikeTextures.getTextureRegion("wheel"));
        frameSprite = new Sprite(0, 0, bikeTextures.getTextureRegion("frame"));
        // The rider is a separate child sprite, so it gets its own half alpha below, like the
        // frame and wheels.
        Sprite rider = new Sprite(frameSprite.getWidth() / 2 - 16, frameSprite.getHeight() / 2 - 44,
                bikeTextures.getTextureRegion("rider"));
        frameSprite.attachChild(rider);
        rider.setAlpha(0.5f);
        Sprite[] sprites = {bWheelSprite, fWheelSprite, frameSprite};
        for (Sprite sprite : sprites) {
            sprite.setAlpha(0.5f);
            attachChild(sprite);
        }
        // Stays hidden until positions are set, because reset is what shows it.
        setVisible(false);
    }

    public void loadNewPoints(FileInputStream fis) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(fis, null);
        read(parser);
        // The stream is closed only after a read that succeeds.
        fis.close();
    }

    public void loadNewPoints(int xml, Context context, ControlEntity controls) throws Exception {
        // Only the resource load sets controls, which then receive the recorded lean on each
        // update.
        this.controls = controls;
        read(context.getResources().getXml(xml));
    }

    private void read(XmlPullParser parser) throws Exception {
        // Parsed into a fresh list that is swapped in only at the end, so a read that throws
        // leaves the previous ride in place.
        ArrayList<BikePosition> read = new ArrayList<BikePosition>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("p")) {
                // Each p needs at least ten numbers in v. A missing v throws NullPointerException,
                // fewer numbers throw ArrayIndexOutOfBoundsException, and a non-number throws
                // NumberFormatException; all of these pass to the caller.
                String[] v = parser.getAttributeValue(null, "v").split(",");
                float[] f = new float[v.length];
                for (int i = 0; i < v.length; i++) {
                    f[i] = Float.parseFloat(v[i]);
                }
                // The order is frame x and y, front wheel x and y, back wheel x and y, then the
                // three angles and the lean.
                read.add(new BikePosition(new Vector2(f[0], f[1]), new Vector2(f[2], f[3]), new Vector2(f[4], f[5]),
                        f[6], f[7], f[8], f[9]));
            }
        }
        setPositions(read);
    }

    public void setPositions(ArrayList<BikePosition> positions) {
        this.positions = positions;
        reset();
    }

    /**
     * Back to the start of the ride, shown there.
     */
    public void reset() {
        frame = 0;
        setVisible(true);
        // Shows position 0 without advancing, so the first update shows it again before moving on.
        show(0);
    }

    /**
     * Shows the next position; past the last one the ghost stays where the ride ended.
     */
    public void update() {
        // Once frame reaches the list size, updates do nothing and the controls keep the last
        // lean.
        if (frame < positions.size()) {
            show(frame);
            if (controls != null) {
                controls.setLean(positions.get(frame).lean);
            }
            frame++;
        }
    }

    private void show(int index) {
        // On an empty list nothing moves, and currentX and currentY keep their previous values.
        if (index >= positions.size()) {
            return;
        }
        BikePosition p = positions.get(index);
        place(frameSprite, p.frame, p.frameAngle);
        place(fWheelSprite, p.fWheel, p.fWheelAngle);
        place(bWheelSprite, p.bWheel, p.bWheelAngle);
        // Kept in physics units, not pixels.
        currentX = p.frame.x;
        currentY = p.frame.y;
    }

    private void place(Sprite sprite, Vector2 position, float angle) {
        sprite.setPosition(position.x * PTM - sprite.getWidth() / 2, position.y * PTM - sprite.getHeight() / 2);
        sprite.setRotation((float) Math.toDegrees(angle));
    }

    public boolean getFinished() {
        // True straight away for an empty list.
        return frame >= positions.size();
    }

    public void hideBike() {
        setVisible(false);
    }

    public float getCurrentX() {
        return currentX;
    }

    public float getCurrentY() {
        return currentY;
    }
}
