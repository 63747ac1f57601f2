/*
 * Builds a scrolling bike level as one scene entity. It reads ground points and decoration sprites
 * from an XML resource and turns the points into a single static Box2D body made of edge fixtures.
 * It also lays out tiled background and ground layers. The constructor creates the layers, loads
 * the level, creates the Bike on the ground body, then runs one panBackGround step. loadNewLevel
 * tears down and reloads for the pack and level currently in Settings. Each frame, update() (live
 * bike) or update(BikeRecordPlayer) (replay) shifts every layer so the bike's x sits at
 * mid-screen, with the background layers scrolling at their own rates and wrapping by tile width.
 */
package com.sytera.bikemaniafullfree.engine;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.sytera.bikemaniafullfree.LevelXMLIndex;
import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.recorder.BikeRecordPlayer;
import com.sytera.bikemaniafullfree.recorder.BikeRecorder;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import textureManager.TextureManager;

public class Level extends Entity {

    /**
     * Added back after a 10000 offset to the last Point's x to give finishX, and subtracted again
     * to give the starting camX in loadLevel.
     */
    private static final int FINISH_DISTANCE = 500;
    private Body groundBody;
    /**
     * Ground polyline read from Point tags: x and y are the level position, and z holds the
     * friction in force when the point was read.
     */
    private ArrayList<Vector3> levelPoints;
    private PhysicsWorld world;
    private TextureManager texture;
    /**
     * Fallback texture sets searched in order, index 0 then 1, when a sprite name is not found in
     * texture.
     */
    private TextureManager[] emergencyTextures;
    private int ht;
    private ArrayList<Sprite> visibleSprites;
    private ArrayList<Sprite> invisibleSprites;
    private Bike bike;
    /**
     * ground scrolls 1:1 with the level. ground2 scrolls at 0.9x and ground3 at 1.2x; both are
     * only created for level packs 9 and 10 and stay null otherwise, so every use is null-checked.
     */
    private Entity ground, ground2, ground3;
    private Entity background;
    private Entity level;
    private int groundWidth;
    private int backgroundWidth;
    private float camX;
    private float startPan;
    /**
     * Height of the level's coordinate space: XML y values are flipped against it (drawn y = 300 -
     * y), and the whole entity is scaled by screenHeight / 300.
     */
    private int backgroundHeight = 300;

    /**
     * Replaced by the first Point's y on each load. The bike is placed at backgroundHeight -
     * bikeStartY.
     */
    private float bikeStartY = 200;

    /**
     * Holds FObject sprites. It is attached after the bike, so these draw over it, while Object
     * sprites go into level, which is drawn behind the bike.
     */
    private Entity frontObjects;

    private int finishX;

    /**
     * Screen pixels per level unit. Screen sizes are divided by it so half-screen offsets come out
     * in level units.
     */
    private float ratio = 1;

    private float ground2Width;

    private int screenWidth;
    private int screenHeight;

    private BikeRecorder bikeRecorder;
    private Entity ghostHolder;
    private BikeRecordPlayer recordPlayer;

    private int ground3Width;

    /**
     * When true, the background layer also follows the vertical camera offset, at half its rate.
     */
    private boolean backYMove = false;

    /**
     * Kept across Point tags and across loads: a Point without a friction attribute takes the last
     * value read.
     */
    private float friction = 1;
    /**
     * Lean value from the previous setLean call; this is the value passed to the recorder.
     */
    private float lean;

    /**
     * Must be false before each load, so that only the first Point of that load adds the raised
     * start point.
     */
    private boolean doneFirst = false;

    /**
     * This handles the loading and handling of the level, points etc
     */
    public Level(Context context,
            PhysicsWorld world,
            float PTM_RATIO,
            int ht,
            TextureManager texture,
            TextureManager backgrounds,
            int wt,
            TextureManager bikeTextures,
            TextureManager[] emergencyTextures,
            float bikeSensitivity,
            BikeRecorder br) {

        bikeRecorder = br;

        backYMove = false;
        this.world = world;
        this.texture = texture;
        this.emergencyTextures = emergencyTextures;

        // The same height is stored both as ht and, below, as screenHeight.
        this.ht = ht;
        // sprite holders
        visibleSprites = new ArrayList<Sprite>(0);
        invisibleSprites = new ArrayList<Sprite>(0);

        screenWidth = wt;
        screenHeight = ht;
        // Example: ht 600 gives ratio 2, so the 300-unit level fills the screen height after
        // setScale.
        ratio = (float) screenHeight / backgroundHeight;

        // The background layers are attached first so they draw behind level, ghostHolder, bike
        // and frontObjects, which are attached after them in that order.
        addGround(backgrounds, ht, wt);

        level = new Entity();
        this.attachChild(level);

        frontObjects = new Entity();

        // loadLevel needs level and frontObjects to exist, and it sets groundBody, bikeStartY and
        // camX, which the next lines read.
        loadLevel(context);

        ghostHolder = new Entity();
        this.attachChild(ghostHolder);

        bike = new Bike(world, this, bikeTextures, wt, backgroundHeight - bikeStartY, bikeSensitivity, groundBody);
        this.attachChild(bike);
        bike.update(0);

        // startPan keeps the camX computed from the last Point, so resetPan can return to it.
        startPan = camX;

        this.attachChild(frontObjects);

        setScale(ratio);

        // Places every layer from camX (moved back 8 units) before the first frame is drawn.
        panBackGround();

    }

    public Level(Context context,
            PhysicsWorld world,
            float PTM_RATIO,
            int ht,
            TextureManager texture,
            TextureManager backgrounds,
            int wt,
            TextureManager bikeTextures,
            boolean backYMove,
            TextureManager[] emergencyTextures,
            float bikeSensitivity,
            BikeRecorder br) {

        // Everything is built by the other constructor first, so its panBackGround call runs with
        // backYMove false; only update() reads the flag afterwards.
        this(context, world, PTM_RATIO, ht, texture, backgrounds, wt, bikeTextures, emergencyTextures, bikeSensitivity, br);

        this.backYMove = backYMove;

    }

    public void loadNewLevel(Context context) {

        // Reset so that the next load again takes bikeStartY from its first Point and adds the
        // start wall point.
        doneFirst = false;

        // The old ground body must be destroyed and the old level's objects and start wall taken
        // down before loadLevel builds the new ones. The bike is then pointed at the new body.
        world.destroyBody(groundBody);
        level.detachChildren();
        frontObjects.detachChildren();
        loadLevel(context);
        // The new level's last Point decides the new start camX.
        startPan = camX;

        // The bike must be moved onto the new body because the old one was destroyed above.
        bike.setGround(groundBody, Settings.currentLevel, Settings.currentLevelPack, backgroundHeight - bikeStartY);

        bike.reset();

        bike.update(0);

    }

    public void loadLevel(Context context) {
        // A fresh list on each load; extraPoints is likewise local, so nothing from the previous
        // level carries over except friction.
        levelPoints = new ArrayList<Vector3>(0);

        // The resource id comes from LevelXMLIndex for the pack and level currently set in
        // Settings, so those must be set before calling.
        XmlResourceParser lev = context.getResources().getXml(LevelXMLIndex.getLevel(Settings.currentLevelPack, Settings.currentLevel));

        ArrayList<Vector2> extraPoints = new ArrayList<Vector2>(0);

        int count;
        int i;

        try {
            int eventType = lev.getEventType();
            String name;
            // Pull-parser loop. Only start tags named Point, EPoint, Object or FObject are read,
            // and every other event is stepped over.
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if (lev.getName().equals("Point") || lev.getName().equals("EPoint")
                            || lev.getName().equals("Object") || lev.getName().equals("FObject")) {

                        // x and y must be present as integer text: the empty default, or a decimal
                        // value, makes Integer.parseInt throw a NumberFormatException, which the
                        // catches below do not handle.
                        String xVal = "";
                        String yVal = "";

                        count = lev.getAttributeCount();

                        // angle, sprite and scales reset for each tag, unlike friction, which is a
                        // field.
                        float angle = 0;
                        String type = "";

                        float scaleX = 1;
                        float scaleY = 1;

                        for (i = 0; i < count; i++) {
                            name = lev.getAttributeName(i);

                            if (name.equals("x")) {
                                xVal = lev.getAttributeValue(i);

                            } else if (name.equals("y")) {
                                yVal = lev.getAttributeValue(i);
                            } else if (name.equals("friction")) {
                                friction = Float.parseFloat(lev.getAttributeValue(i));
                            } else if (name.equals("angle")) {
                                angle = Float.parseFloat(lev.getAttributeValue(i));
                            } else if (name.equals("sprite")) {
                                type = lev.getAttributeValue(i);
                            } else if (name.equals("scaleX")) {
                                scaleX = Float.parseFloat(lev.getAttributeValue(i));
                            } else if (name.equals("scaleY")) {
                                scaleY = Float.parseFloat(lev.getAttributeValue(i));

                            }
                        }

                        int xPos = Integer.parseInt(xVal);
                        int yPos = Integer.parseInt(yVal);

                        if (lev.getName().equals("Point")) {
                            // The first Point adds an extra point 300 units higher in XML y before
                            // itself. Example: first Point (0, 200) gives entries (0, 500) and (0,
                            // 200), drawn at y -200 and 100: a 300-unit vertical wall at the
                            // start.
                            if (!doneFirst) {
                                bikeStartY = yPos;
                                levelPoints.add(new Vector3(xPos, yPos + 300, friction));
                                doneFirst = true;
                            }
                            levelPoints.add(new Vector3(xPos, yPos, friction));

                            // Overwritten by every Point, so both values come from the last one.
                            // Example: last x 12000 gives finishX = 2000 + 500 = 2500 and camX =
                            // 2500 - 500 + 200 = 2200.
                            finishX = (xPos - 10000) + FINISH_DISTANCE;

                            camX = finishX - FINISH_DISTANCE + 200;
                        } else if (lev.getName().equals("EPoint")) {
                            // EPoints form a second polyline, built below with a fixed friction of
                            // 1 and no start wall.
                            extraPoints.add(new Vector2(xPos, yPos));
                        } else if (lev.getName().equals("Object") || lev.getName().equals("FObject")) {

                            // The sprite name is looked up in texture, then emergencyTextures[0],
                            // then emergencyTextures[1]. It must resolve in one of them, or
                            // region.getHeight() below fails on null.
                            TextureRegion region = texture.getTextureRegion(type);
                            if (region == null && emergencyTextures[0] != null) {
                                region = emergencyTextures[0].getTextureRegion(type); // first
                                                                                    // contingency
                                if (region == null && emergencyTextures[1] != null) {
                                    region = emergencyTextures[1].getTextureRegion(type); // 2nd
                                                                                        // contingency
                                }
                            }

                            // The XML y marks the sprite's bottom edge. Example: y 50 with height
                            // 40 gives top 210 and bottom 250, which is 300 - 50.
                            Sprite item = new Sprite(xPos, (backgroundHeight - yPos)
                                    - region.getHeight(), region);

                            // Scaling pivots at the bottom-left, so a scaled sprite keeps its base
                            // on the XML point.
                            item.setScaleCenter(0, region.getHeight());

                            // flip
                            if (scaleX < 0) {
                                // flip the texture region
                                item.getTextureRegion().setFlippedHorizontal(true);
                                // re position the object
                                item.setPosition(item.getX() + item.getWidth() * scaleX, item.getY());
                                // A negative scaleX mirrors the region and shifts the sprite left
                                // by width times scaleX, so it extends left of x. The stored scale
                                // is then made positive. Example: width 100 with scaleX -2 moves x
                                // by -200 and sets scale 2.
                                item.setScaleX(-scaleX);
                            } else {
                                item.setScaleX(scaleX);
                            }

                            item.setScaleY(scaleY);

                            // Rotation also pivots at the bottom-left corner.
                            item.setRotationCenter(0, item.getHeight());
                            item.setRotation(angle);

                            // add to vb
                            visibleSprites.add(item);
                            // Object sprites go in level (behind the bike) and FObject sprites in
                            // frontObjects (in front of it). Both are added to visibleSprites.
                            if (lev.getName().equals("Object")) {
                                level.attachChild(item);
                            } else {
                                frontObjects.attachChild(item);
                            }
                        }

                    }

                }
                eventType = lev.next();
            }
        } catch (XmlPullParserException e) {
            // A parse error is printed and ends the loop; the points read so far are still turned
            // into ground below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        lev.close();
        // Segment 0 to 1, which is the start wall, becomes a visible Line and the ground body
        // itself. At least one Point tag is needed, because the doubled first point supplies the
        // two entries read here.
        Line line = new Line(levelPoints.get(0).x, backgroundHeight - levelPoints.get(0).y, levelPoints.get(1).x,
                backgroundHeight - levelPoints.get(1).y);

        // createFixtureDef takes density, elasticity and friction, so this wall segment has
        // density 1 and no bounce or friction.
        groundBody = PhysicsFactory.createLineBody(world, line,
                PhysicsFactory.createFixtureDef(1f, 0, 0));
        level.attachChild(line);

        // It is really ugly but will work;
        FixtureDef fixDef;
        PolygonShape shape;
        Vector2 startPoint;
        Vector2 endPoint;

        // Each remaining segment i to i+1 becomes an edge fixture on the same body, using the
        // friction stored with its start point. y is flipped and both axes are divided by
        // PTM_RATIO into physics units. Example: n entries give n - 2 fixtures here plus the wall
        // above.
        for (i = 1; i < levelPoints.size() - 1; i++) {
            fixDef = new FixtureDef();

            fixDef.friction = levelPoints.get(i).z;
            fixDef.restitution = 0;

            shape = new PolygonShape();
            startPoint = new Vector2(levelPoints.get(i).x / BikePhysics.PTM_RATIO,
                    (backgroundHeight - levelPoints.get(i).y) / BikePhysics.PTM_RATIO);
            endPoint = new Vector2(levelPoints.get(i + 1).x / BikePhysics.PTM_RATIO, (backgroundHeight
                    - levelPoints.get(i + 1).y) / BikePhysics.PTM_RATIO);
            shape.setAsEdge(startPoint, endPoint);
            fixDef.shape = shape;

            groundBody.createFixture(fixDef);
        }
        // EPoints are chained in file order; fewer than two EPoints add no fixture.
        for (i = 0; i < extraPoints.size() - 1; i++) {
            fixDef = new FixtureDef();

            fixDef.friction = 1;
            fixDef.restitution = 0;

            shape = new PolygonShape();
            startPoint = new Vector2(extraPoints.get(i).x / BikePhysics.PTM_RATIO, (backgroundHeight
                    - extraPoints.get(i).y) / BikePhysics.PTM_RATIO);
            endPoint = new Vector2(extraPoints.get(i + 1).x / BikePhysics.PTM_RATIO, (backgroundHeight
                    - extraPoints.get(i + 1).y) / BikePhysics.PTM_RATIO);
            shape.setAsEdge(startPoint, endPoint);
            fixDef.shape = shape;

            groundBody.createFixture(fixDef);
        }
    }

    /**
     * Replaced on every loadNewLevel, after the old body is destroyed, so this must not be cached
     * across loads.
     */
    public Body getGroundBody() {
        return groundBody;
    }

    /**
     * Lists where the finish should be so the game can tell the player if he
     * has finished or not
     *
     * @return X position of where the finish is
     */
    public int getFinishX() {
        // In level units, matching the scale of the Point x values.
        return finishX;
    }

    /**
     * Adds the background and ground to the game as well as handling the
     * repeating parallax
     */
    public void addGround(TextureManager backgrounds, int ht, int wt) {
        // The background region must exist in backgrounds; its width becomes the wrap width used
        // by every pan.
        TextureRegion backGround = backgrounds.getTextureRegion("Stage1_background");
        backgroundWidth = backGround.getWidth();

        background = new Entity();

        // 1024 is the size of the screen
        float relScreenWidth = (float) ht / wt * 1024;
        // relScreenWidth scales the height-to-width ratio to 1024. Example: 600x1024 gives 600,
        // which is not below 600, so no third tile; 480x1024 gives 480, which is below it, so a
        // third tile is added for the wider view.
        float limitVal = 600;

        // Three layouts: packs 7 and 8, packs 9 and 10, and every other pack.
        if (Settings.currentLevelPack != 7 && Settings.currentLevelPack != 8) {
            // check if on forest stage
            if (Settings.currentLevelPack != 9 && Settings.currentLevelPack != 10) {

                // Tiles overlap by one pixel.
                background.attachChild(new Sprite(0, 0, backGround));
                background.attachChild(new Sprite(backgroundWidth - 1, 0, backGround));
                if (relScreenWidth < limitVal) {
                    background.attachChild(new Sprite(2 * (backgroundWidth - 1), 0,
                            backGround));
                }
                attachChild(background);
            } else {
                // forest background top
                TextureRegion backGroundTop = backgrounds
                        .getTextureRegion("Stage1_background_top");
                backgroundWidth = backGround.getWidth();

                // The top image is stretched to backgroundWidth x 501 and placed above the main
                // background, starting at y -440.
                background.attachChild(new Sprite(0, -440, backgroundWidth, 501, backGroundTop));
                background.attachChild(new Sprite(backgroundWidth - 1, -440, backgroundWidth, 501,
                        backGroundTop));
                if (relScreenWidth < limitVal) {
                    background.attachChild(new Sprite(2 * (backgroundWidth - 1), -440,
                            backgroundWidth, 501, backGroundTop));
                }
                background.attachChild(new Sprite(0, 30, backGround));
                background.attachChild(new Sprite(backgroundWidth - 1, 30, backGround));
                if (relScreenWidth < limitVal) {
                    background.attachChild(new Sprite(2 * (backgroundWidth - 1), 30,
                            backGround));
                }

                attachChild(background);

                // ground2 is only built here, for packs 9 and 10. Its tiles overlap by two pixels
                // and sit 65 units above the bottom edge.
                TextureRegion ground2Tex = backgrounds.getTextureRegion("bike1_bushes-back-SD");
                ground2Width = ground2Tex.getWidth();

                ground2 = new Entity();
                ground2.attachChild(new Sprite(0, backgroundHeight - ground2Tex.getHeight() - 65,
                        ground2Tex));
                ground2.attachChild(new Sprite(ground2Width - 2, backgroundHeight
                        - ground2Tex.getHeight() - 65, ground2Tex));
                if (relScreenWidth < limitVal) {
                    ground2.attachChild(new Sprite(2 * (ground2Width - 2), backgroundHeight
                            - ground2Tex.getHeight() - 65, ground2Tex));
                }
                attachChild(ground2);
            }
        } else {
            // Packs 7 and 8 shift the background down 60 and overlap tiles by 1.5 pixels. They
            // build no ground2 or ground3.
            background.attachChild(new Sprite(0, 60, backGround));
            background.attachChild(new Sprite(backgroundWidth - 1.5f, 60, backGround));
            if (relScreenWidth < limitVal) {
                background.attachChild(new Sprite(2 * (backgroundWidth - 1.5f), 60, backGround));
            }

            TextureRegion backGroundTop = backgrounds.getTextureRegion("Stage1_background_top");
            backgroundWidth = backGround.getWidth();

            background.attachChild(new Sprite(0, -440, backgroundWidth, 501, backGroundTop));
            background.attachChild(new Sprite(backgroundWidth - 1.5f, -440, backgroundWidth, 501,
                    backGroundTop));
            if (relScreenWidth < limitVal) {
                background.attachChild(new Sprite(2 * (backgroundWidth - 1.5f), -440,
                        backgroundWidth, 501, backGroundTop));
            }

            attachChild(background);

        }

        // Ground
        TextureRegion groundTexture = backgrounds.getTextureRegion("Stage1_ground_repeat");
        // Ground tiles overlap by two pixels and sit flush with the bottom edge of the 300-unit
        // space.
        groundWidth = groundTexture.getWidth();

        ground = new Entity();
        if (relScreenWidth < limitVal) {
            ground.attachChild(new Sprite(2 * (groundWidth - 2), backgroundHeight
                    - groundTexture.getHeight(), groundTexture));
        }
        ground.attachChild(new Sprite(groundWidth - 2, backgroundHeight - groundTexture.getHeight(),
                groundTexture));
        ground.attachChild(new Sprite(0, backgroundHeight - groundTexture.getHeight(), groundTexture));

        attachChild(ground);

        // check if on forrest stage
        if (Settings.currentLevelPack == 9 || Settings.currentLevelPack == 10) {
            // set ground y to 60 lower
            ground.setPosition(ground.getX(), ground.getY() + 60);

            // add extra layer for forrest (bush in front)
            TextureRegion ground3Tex = backgrounds.getTextureRegion("bike1_bushes-forground-SD");
            // The foreground tiles overlap by one pixel and sit 20 units below the bottom edge.
            // The third tile here depends on relScreenWidth being above 1025, not below limitVal.
            ground3Width = ground3Tex.getWidth();

            ground3 = new Entity();
            ground3.attachChild(new Sprite(0, backgroundHeight - ground3Tex.getHeight() + 20,
                    ground3Tex));
            ground3.attachChild(new Sprite(ground3Width - 1, backgroundHeight
                    - ground3Tex.getHeight() + 20, ground3Tex));

            if (relScreenWidth > 1025) {
                ground3.attachChild(new Sprite(2 * (ground3Width - 1), backgroundHeight
                        - ground3Tex.getHeight() + 20, ground3Tex));
            }

            // Attached last in addGround, so it draws over the other background layers; level,
            // bike and frontObjects are attached later and draw over it.
            attachChild(ground3);
        }
    }

    public void update() {

        // update the bike and level based on this

        float posY = 0;
        // posY is the vertical camera shift. It is nonzero only while the bike's height (getBikeY
        // times PTM_RATIO) is under half the screen height in level units. Example: screenHeight
        // 600 and ratio 2 give a threshold of 150; a bike at 100 gives posY 50.
        float backPosY = 0;

        if (bike.getBikeY() * BikePhysics.PTM_RATIO < screenHeight / 2 / ratio) {
            posY = -(bike.getBikeY() * BikePhysics.PTM_RATIO) + screenHeight / 2 / ratio;
        }

        if (backYMove) {
            backPosY = posY;
        }

        // bikeX is multiplied by PTM_RATIO below to get level units.
        float bikeX = bike.getXPos();

        // if the bike is not showing the range in front of it, pan to the left
        // if the bike is not showing the range behind it, pan to the right
        if (((bikeX * BikePhysics.PTM_RATIO) < screenWidth / 2 / ratio)) {

            // pan to left, pan everything except bike
            bike.setPosition(0, bike.getY());
            // Near the start the camera is held at half a screen width, so the level's offset is
            // 0. Each layer is placed as if the bike sat at that x: background at 0.4x, ground 1x,
            // ground2 0.9x, ground3 1.2x. Each is taken modulo its tile width so the tiles repeat.
            background.setPosition(-(screenWidth / 2 / ratio) * .4f % backgroundWidth, backPosY / 2f);
            if (Settings.currentLevelPack == 9) {
                ground.setPosition(-(screenWidth / 2 / ratio) % groundWidth, 15 + posY);
            } else {
                ground.setPosition(-(screenWidth / 2 / ratio) % groundWidth, posY);
            }

            // This expression is always 0, so the level is not shifted sideways while held at the
            // start.
            level.setPosition(-(screenWidth / 2 / ratio) + screenWidth / 2
                    / ratio, posY);

            ghostHolder.setPosition(-(screenWidth / 2 / ratio) + screenWidth / 2
                    / ratio, posY);

            frontObjects.setPosition(-(screenWidth / 2 / ratio)
                    + screenWidth / 2 / ratio, posY);

            if (ground2 != null) {
                ground2.setPosition(-(screenWidth / 2 / ratio) * .9f % ground2Width,
                        10 + posY);
            }
            if (ground3 != null) {
                ground3.setPosition(-(screenWidth / 2 / ratio) * 1.2f % ground3Width,
                        posY);
            }

        } else {
            // Past the start the level is shifted by -bikeX*PTM_RATIO plus half a screen, so the
            // bike's x lands at mid-screen. Example: bikeX*PTM_RATIO 1000 with half-width 256
            // gives -744.
            bike.setPosition(-bikeX * BikePhysics.PTM_RATIO + screenWidth / 2 / ratio, bike.getY());
            // Java % keeps the sign of the dividend, so x stays in (-width, 0]. Example: width 512
            // and -600 gives -88, which keeps a tile under the screen's left edge.
            background.setPosition(-bikeX * BikePhysics.PTM_RATIO * .4f % backgroundWidth, backPosY / 2f);
            if (Settings.currentLevelPack == 9) {
                ground.setPosition(-bikeX * BikePhysics.PTM_RATIO % groundWidth, 15 + posY);
            } else {
                ground.setPosition(-bikeX * BikePhysics.PTM_RATIO % groundWidth, posY);
            }
            level.setPosition(-bikeX * BikePhysics.PTM_RATIO + screenWidth / 2 / ratio, posY);

            ghostHolder.setPosition(-bikeX * BikePhysics.PTM_RATIO + screenWidth / 2 / ratio, posY);

            frontObjects.setPosition(-bikeX * BikePhysics.PTM_RATIO + screenWidth / 2 / ratio, posY);

            if (ground2 != null) {
                ground2.setPosition(-bikeX * BikePhysics.PTM_RATIO * .9f % ground2Width, 10 + posY);
            }

            if (ground3 != null) {
                ground3.setPosition(-bikeX * BikePhysics.PTM_RATIO * 1.2f % ground3Width, posY);
            }
        }
        // Sets the bike's y to posY after the branches, which only set its x.
        bike.setPosition(bike.getX(), posY);

    }

    public Bike getBike() {
        return bike;
    }

    public boolean getBikeHasDied() {
        return bike.getBikeHasDied();
    }

    public void setBikeHasDied(boolean b) {
        bike.setBikeHasDied(b);
    }

    public void resetPan() {
        // Restores camX to the value from the last load and refreshes the bike with update(0);
        // layers move on the next panBackGround call.
        camX = startPan;
        bike.update(0);
    }

    /**
     * Panning function that scrolls the level back towards the start
     *
     * @return true while there is still panning to do
     */
    public boolean panBackGround() {
        // Each call moves the camera back 8 level units.
        camX -= 8;

        // Same layer rates as update(), but with no vertical shift: ground uses 15 for pack 9, and
        // ground2 uses 15 instead of update's 10.
        bike.setPosition(-camX + screenWidth / 2 / ratio, 0);
        background.setPosition(-camX * .4f % backgroundWidth, 0);
        frontObjects.setPosition(-camX + screenWidth / 2 / ratio, 0);

        if (Settings.currentLevelPack == 9) {
            ground.setPosition(-camX % groundWidth, 15);
        } else {
            ground.setPosition(-camX % groundWidth, 0);
        }

        level.setPosition(-camX + screenWidth / 2 / ratio, 0);
        ghostHolder.setPosition(-camX + screenWidth / 2 / ratio, 0);

        if (ground2 != null) {
            ground2.setPosition(-camX * .9f % ground2Width, 15);
        }

        if (ground3 != null) {
            ground3.setPosition(-camX * 1.2f % ground3Width, 0);
        }

        // Returns true while camX - 4 is beyond half a screen width. Example: half-width 256 means
        // it stops once camX reaches 260 or less.
        return (camX - 4 > screenWidth / 2 / ratio);

    }

    public void resetBike() {
    }

    public void setLean(float leanValue) {

        // The sample pairs the current bike frame and wheel state with the lean stored by the
        // previous call; the new value is only kept after. The first call records 0.
        bikeRecorder.addValue(bike.getFramePosition(), bike.getFWheelPosition(),
                bike.getBWheelPosition(), bike.getFrameAngle(), bike.getFWheelAngle(),
                bike.getBWheelAngle(), lean);
        lean = leanValue;

    }

    public void setGhost(BikeRecordPlayer rPlayer) {

        // The old player is detached only if it is still under ghostHolder.
        if (recordPlayer != null && recordPlayer.getParent() == ghostHolder) {
            recordPlayer.getParent().detachChild(recordPlayer);
        }
        // rPlayer must not be null. It is removed from any current parent so that it ends up
        // attached only to ghostHolder.
        if (rPlayer.getParent() != null) {
            rPlayer.getParent().detachChild(rPlayer);
        }
        recordPlayer = rPlayer;
        ghostHolder.attachChild(recordPlayer);

    }

    public void removeGhost() {
        // The reference is kept after detaching. A later setGhost skips the detach because the
        // parent is no longer ghostHolder.
        if (recordPlayer != null && recordPlayer.getParent() == ghostHolder) {
            ghostHolder.detachChild(recordPlayer);
        }
    }

    public void update(BikeRecordPlayer recordPlayer) {
        // update the bike and level based on this

        float posY = 0;
        float backPosY = 0;

        // Same camera math as update(), but driven by the replay's current x and y. The live bike
        // is not panned in the branches; only the last line sets its position.
        float bikeY = recordPlayer.getCurrentY();

        if (bikeY * BikePhysics.PTM_RATIO < screenHeight / 2 / ratio) {
            posY = -(bikeY * BikePhysics.PTM_RATIO) + screenHeight / 2 / ratio;
        }

        if (backYMove) {
            backPosY = posY;
        }

        float bikeX = recordPlayer.getCurrentX();

        // if the bike is not showing the range in front of it, pan to the left
        // if the bike is not showing the range behind it, pan to the right
        if (((bikeX * BikePhysics.PTM_RATIO) < screenWidth / 2 / ratio)) {

            // pan to left, pan everything except bike
            background.setPosition(-(screenWidth / 2 / ratio) * .4f % backgroundWidth, backPosY / 2f);
            if (Settings.currentLevelPack == 9) {
                ground.setPosition(-(screenWidth / 2 / ratio) % groundWidth, 15 + posY);
            } else {
                ground.setPosition(-(screenWidth / 2 / ratio) % groundWidth, posY);
            }

            level.setPosition(-(screenWidth / 2 / ratio) + screenWidth / 2
                    / ratio, posY);

            ghostHolder.setPosition(-(screenWidth / 2 / ratio) + screenWidth / 2
                    / ratio, posY);

            frontObjects.setPosition(-(screenWidth / 2 / ratio)
                    + screenWidth / 2 / ratio, posY);

            if (ground2 != null) {
                ground2.setPosition(-(screenWidth / 2 / ratio) * .9f % ground2Width,
                        10 + posY);
            }

            if (ground3 != null) {
                ground3.setPosition(-(screenWidth / 2 / ratio) * 1.2f % ground3Width,
                        posY);
            }

        } else {
            background.setPosition(-bikeX * BikePhysics.PTM_RATIO * .4f % backgroundWidth, backPosY / 2f);
            if (Settings.currentLevelPack == 9) {
                ground.setPosition(-bikeX * BikePhysics.PTM_RATIO % groundWidth, 15 + posY);
            } else {
                ground.setPosition(-bikeX * BikePhysics.PTM_RATIO % groundWidth, posY);
            }
            level.setPosition(-bikeX * BikePhysics.PTM_RATIO + screenWidth / 2 / ratio, posY);

            ghostHolder.setPosition(-bikeX * BikePhysics.PTM_RATIO + screenWidth / 2 / ratio, posY);

            frontObjects.setPosition(-bikeX * BikePhysics.PTM_RATIO + screenWidth / 2 / ratio, posY);

            if (ground2 != null) {
                ground2.setPosition(-bikeX * BikePhysics.PTM_RATIO * .9f % ground2Width, 10 + posY);
            }

            if (ground3 != null) {
                ground3.setPosition(-bikeX * BikePhysics.PTM_RATIO * 1.2f % ground3Width, posY);
            }
        }

        bike.setPosition(bikeX, 1000);

    }

    public void removeCull() {

        Sprite temp;
        // Drains invisibleSprites back into visibleSprites and makes each sprite visible.
        while (invisibleSprites.size() > 0) {
            // Taking index 0 on each pass keeps the hidden sprites in their original order when
            // they are appended back.
            temp = invisibleSprites.get(0);
            temp.setVisible(true);
            invisibleSprites.remove(0);
            visibleSprites.add(temp);
        }
    }

    public void hideBike() {
        // Only the bike entity's position changes; the next update() or panBackGround call places
        // it again.
        bike.setPosition(-500, 500);
    }

}
