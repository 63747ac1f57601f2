package com.sytera.bikemaniafullfree.engine;

import android.content.Context;

import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.recorder.BikeRecordPlayer;
import com.sytera.bikemaniafullfree.recorder.BikeRecorder;
import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

import textureManager.TextureManager;

/**
 * Owns the shared physics world and the current Level, and forwards the bike's controls and
 * per-frame updates to them.
 */
public class BikePhysics {

    private Level level;

    private PhysicsWorld world;

    private float leanValue = 0;
    private int direction;
    /**
     * Pixels per physics unit. A body at x = 50 sits at 50 * 32 = 1600 pixels on screen.
     */
    public static final float PTM_RATIO = 32.0f;

    private Context context;

    /**
     * Sets up the physics world and creates the level with the bike.
     *
     * @param scene            main scene layer the level is attached to
     * @param wt               width passed on to the level
     * @param ht               height passed on to the level
     * @param ctx              context
     * @param levelTextures    textures for the level
     * @param levBackground    the backgrounds
     * @param bikeTextures     the textures needed for the bike
     * @param emergencyBitmaps the emergency textures
     * @param bikeSensitivity  the sensitivity of the bike
     * @param bikeRecorder     recorder passed on to the level
     */
    public BikePhysics(Scene scene, int wt, int ht, Context ctx, TextureManager levelTextures, TextureManager levBackground, TextureManager bikeTextures, TextureManager[] emergencyBitmaps, float bikeSensitivity, BikeRecorder bikeRecorder) {

        // Positive y is downward in the scene's coordinates, so this gravity pulls bodies toward
        // the bottom of the screen.
        Vector2 gravity = new Vector2(0, 15);
        context = ctx;
        world = new BPhysicsWorld(gravity, false);
        // These iteration counts are well above Box2D's usual defaults. That gives stiffer joints
        // and contacts for the bike, at the cost of more CPU time per step.
        world.setVelocityIterations(15);
        world.setPositionIterations(40);

        // The background moves up and down with the bike only in level packs 3 to 10. The same
        // test is repeated in loadNewLevel, so the two must be changed together.
        boolean backYMove = (Settings.currentLevelPack == 3 || Settings.currentLevelPack == 4 ||
                Settings.currentLevelPack == 5 || Settings.currentLevelPack == 6 ||
                Settings.currentLevelPack == 7 || Settings.currentLevelPack == 8 ||
                Settings.currentLevelPack == 9 || Settings.currentLevelPack == 10);
        level = new Level(ctx, world, PTM_RATIO, ht, levelTextures, levBackground, wt, bikeTextures, backYMove, emergencyBitmaps, bikeSensitivity, bikeRecorder);


        scene.attachChild(level);
    }

    //true once the bike has passed the finish line
    public boolean isBikeFinished() {
        // The bike position is in physics units and the finish x is compared in pixels. For
        // example, 100 units gives 3200 pixels, and the bike must be strictly past the finish.
        return (level.getBike().getXPos() * PTM_RATIO) > level.getFinishX();
    }

    //sets the direction for the bike to move
    public void setControls(int dir) {
        // The value is applied every update as a horizontal vector (dir, 0), so it keeps acting
        // until it is set again.
        direction = dir;
    }

    //sets the lean value of the bike
    public void setLeanValue(float lv) {
        leanValue = lv;
    }

    /**
     * the update function for the physics world
     *
     * @param pSecondsElapsed update time in seconds
     */
    public void update(final float pSecondsElapsed) {
        // Call the physics update.
        world.onUpdate(pSecondsElapsed);

        // Update the Level.
        level.setLean(leanValue);
        // The world step runs before the lean and direction are applied, so new input only affects
        // the next step.
        level.getBike().update(leanValue);
        level.getBike().move(new Vector2(direction, 0));

    }

    /**
     * update all the graphics for physics items, blocks, bike etc
     */
    public void updateGraphics() {
        level.update();
    }

    /**
     * reset the bike, this will allow the user to try again
     */
    public void resetLevel() {
        level.getBike().reset();
    }

    /**
     * stop the bike's motors
     */
    public void stopBike() {
        level.getBike().endMotors();
    }

    /**
     * used for when the player moves to the next pack or level
     *
     * @param levPack         level pack
     * @param lev             level
     * @param levelTextures   level textures
     * @param levBackground   background
     * @param bikeTextures    bike textures
     * @param emergencyBitmap emergency textures
     * @param bikeSensitivity bike sensitivity
     */
    public void loadNewLevel(int levPack, int lev, TextureManager levelTextures, TextureManager levBackground, TextureManager bikeTextures, TextureManager[] emergencyBitmap, float bikeSensitivity) {
        // Only the stored context is passed on. The pack, level, texture and sensitivity arguments
        // are not used here.
        level.loadNewLevel(context);
    }

    /**
     * used for when the player moves to the next pack or level
     *
     * @param pScene           the scene to attach the objects to
     * @param wt               width passed on to the level
     * @param ht               height passed on to the level
     * @param ctx              context
     * @param levelTextures    level textures
     * @param levBackground    background
     * @param bikeTextures     bike textures
     * @param emergencyBitmaps emergency textures
     * @param bikeSensitivity  bike sensitivity
     * @param bikeRecorder     recorder passed on to the level
     * @param recordPlayer     ghost player attached to the new level
     */
    public void loadNewLevel(Scene pScene, int wt, int ht, Context ctx, TextureManager levelTextures, TextureManager levBackground, TextureManager bikeTextures, TextureManager[] emergencyBitmaps, float bikeSensitivity, BikeRecorder bikeRecorder, BikeRecordPlayer recordPlayer) {

        boolean backYMove = (Settings.currentLevelPack == 3 || Settings.currentLevelPack == 4 ||
                Settings.currentLevelPack == 5 || Settings.currentLevelPack == 6 ||
                Settings.currentLevelPack == 7 || Settings.currentLevelPack == 8 ||
                Settings.currentLevelPack == 9 || Settings.currentLevelPack == 10);

        // The world is reused, not rebuilt. The old ground body must be destroyed so it does not
        // keep colliding alongside the new level's ground.
        pScene.detachChild(level);
        world.destroyBody(level.getGroundBody());

        level = new Level(ctx, world, PTM_RATIO, ht, levelTextures, levBackground, wt, bikeTextures, backYMove, emergencyBitmaps, bikeSensitivity, bikeRecorder);

        // The ghost is attached before the new level joins the scene.
        level.setGhost(recordPlayer);
        pScene.attachChild(level);
    }

    /**
     * has the bike died?
     *
     * @return true if dead
     */
    public boolean getBikeHasDied() {
        return level.getBikeHasDied();
    }

    /**
     * set if the bike has died
     *
     * @param b true or false, pretty much
     */
    public void setBikeHasDied(boolean b) {
        level.setBikeHasDied(b);
    }

    /**
     * pan the level background
     *
     * @return true when done
     */
    public boolean panLevel() {
        return level.panBackGround();
    }

    /**
     * reset the level pan after its done
     */
    public void resetPan() {
        level.resetPan();
    }

    /**
     * reset the bike
     */
    public void resetBike() {
        level.resetBike();
    }

    /**
     * attach a ghost run to the level
     *
     * @param recordPlayer ghost player
     */
    public void attachGhost(BikeRecordPlayer recordPlayer) {
        level.setGhost(recordPlayer);
    }

    /**
     * attempt to remove the ghost
     */
    public void detachGhost() {
        level.removeGhost();
    }

    /**
     * update with the ghost video
     *
     * @param recordPlayer ghost player
     */
    public void updateWithVideo(BikeRecordPlayer recordPlayer) {
        level.update(recordPlayer);
    }

    /**
     * remove the cull
     */
    public void removeCull() {
        level.removeCull();
    }

    /**
     * hide the bike
     */
    public void hideBike() {
        level.hideBike();
    }
}
