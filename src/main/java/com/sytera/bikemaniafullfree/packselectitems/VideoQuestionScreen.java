/*
 * Shows a dialog that asks whether to play the video tutorial, with YES and NO texts registered as
 * touch areas on the given scene. Both buttons start the BikeMania activity with request code 0
 * and differ only in Settings.playingVideo, true for YES and false for NO. They act only after
 * setCanLoad(true); before that, taps only change the text colour. The dialog shrinks to fit
 * screens shorter than 432 px and never grows.
 */
package com.sytera.bikemaniafullfree.packselectitems;

import android.app.Activity;
import android.content.Intent;

import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.screens.BikeMania;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

import textureManager.TextureManager;

public class VideoQuestionScreen extends Entity {

    private Sprite back;
    private Text yes;
    private Text no;
    /**
     * Gate for both buttons: until it is true, a completed tap starts nothing.
     */
    private boolean canLoad = false;

    public Text getYes() {
        return yes;
    }

    public Text getNo() {
        return no;
    }

    public VideoQuestionScreen(TextureManager textures, Font font, int height, int width, final Scene scene, final Activity activity) {

        // Scale is screen height over 480: a 400 px height gives about 0.83 and is applied, while
        // 460 gives about 0.96 and leaves the dialog at full size.
        float scale = height / 480.0f;

        if (scale < 0.9f) {
            setScale(scale);
        }

        back = new Sprite(0, 0, textures.getTextureRegion("settings window android"));
        attachChild(back);

        Text text = new Text(40, 30, font, "Would you like to\n   view the video\n       tutorial");
        attachChild(text);

        yes = new Text(130, 250, font, "YES") {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {

                // DOWN darkens the text, MOVE keeps it dark only while the finger is over it, and
                // UP launches only when lifted over the text, then resets the colour.
                switch (pSceneTouchEvent.getAction()) {

                    case TouchEvent.ACTION_DOWN:

                        setColor(0.5f, 0.5f, 0.5f);

                        break;

                    case TouchEvent.ACTION_MOVE:
                        if (!contains(pSceneTouchEvent.getX(),
                                pSceneTouchEvent.getY())) {
                            setColor(1, 1, 1);

                        } else {
                            setColor(0.5f, 0.5f, 0.5f);

                        }
                        break;
                    case TouchEvent.ACTION_UP:

                        if (contains(pSceneTouchEvent.getX(),
                                pSceneTouchEvent.getY())) {
                            if (canLoad) {
                                Settings.playingVideo = true;
                                final Intent myIntent = new Intent(
                                        activity.getApplicationContext(),
                                        BikeMania.class);
                                activity.startActivityForResult(myIntent, 0);


                            }
                        }
                        setColor(1, 1, 1);


                        break;
                }
                // Returns true for every action, so the scene treats the touch as handled by this
                // text.
                return true;
            }

        };
        attachChild(yes);
        scene.registerTouchArea(yes);
        no = new Text(450, 250, font, "NO") {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {

                // Same touch handling as YES; only the playingVideo value differs.
                switch (pSceneTouchEvent.getAction()) {

                    case TouchEvent.ACTION_DOWN:

                        setColor(0.5f, 0.5f, 0.5f);

                        break;

                    case TouchEvent.ACTION_MOVE:
                        if (!contains(pSceneTouchEvent.getX(),
                                pSceneTouchEvent.getY())) {
                            setColor(1, 1, 1);

                        } else {
                            setColor(0.5f, 0.5f, 0.5f);


                        }
                        break;
                    case TouchEvent.ACTION_UP:

                        if (contains(pSceneTouchEvent.getX(),
                                pSceneTouchEvent.getY())) {
                            if (canLoad) {

                                // Cleared so the game starts a normal run instead of the tutorial
                                // video.
                                Settings.playingVideo = false;
                                final Intent myIntent = new Intent(
                                        activity.getApplicationContext(),
                                        BikeMania.class);
                                activity.startActivityForResult(myIntent, 0);


                            }
                        }
                        setColor(1, 1, 1);


                        break;
                }
                return true;
            }

        };
        attachChild(no);
        scene.registerTouchArea(no);


    }

    public void setCanLoad(boolean b) {
        this.canLoad = b;
    }

    /**
     * Unscaled size of the background, not multiplied by the scale set in the constructor.
     */
    public float getWidth() {
        return back.getWidth();
    }

    public float getHeight() {
        return back.getHeight();
    }

}
