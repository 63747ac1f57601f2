/*
 * Runs one level session of a motorbike game on AndEngine, first showing a loading bar while a
 * background task builds sounds, fonts and texture atlases, then swapping in a game scene built by
 * loadGameScene. onUpdate is called every frame and drives everything: it advances the loading bar
 * until loading ends, then calls updateGame, which moves between the camera pan, normal play, the
 * death fade, pause and level-finished states held in boolean fields. Key handlers and on-screen
 * entities only set flags on ControlEntity, PauseEntity and LevelCompleteEntity, and updateGame
 * polls and clears those flags on the next frame. Finishing a level records the time, shows
 * adverts and, for a new best time outside the tutorial pack, saves the run to a private file that
 * is later replayed as a ghost.
 */
package com.sytera.bikemaniafullfree.screens;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;

import com.sytera.avactivities.AVAndEngineBase;
import com.sytera.bikemaniafullfree.AsyncTaskLoader;
import com.sytera.bikemaniafullfree.GameData;
import com.sytera.bikemaniafullfree.IAsyncCallback;
import com.sytera.bikemaniafullfree.LevelXMLIndex;
import com.sytera.bikemaniafullfree.R;
import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.engine.BikePhysics;
import com.sytera.bikemaniafullfree.engine.ControlEntity;
import com.sytera.bikemaniafullfree.engine.LevelCompleteEntity;
import com.sytera.bikemaniafullfree.engine.PauseEntity;
import com.sytera.bikemaniafullfree.engine.TutorialEntity;
import com.sytera.bikemaniafullfree.recorder.BikePosition;
import com.sytera.bikemaniafullfree.recorder.BikeRecordPlayer;
import com.sytera.bikemaniafullfree.recorder.BikeRecorder;
import com.sytera.sound.Sound;
import com.sytera.ui.PressButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import textureManager.TextureManager;

/**
 * Registered as an update handler on whichever scene is current, so the engine calls onUpdate once
 * per frame for both the loading scene and the game scene.
 */
public class BikeMania extends AVAndEngineBase implements IUpdateHandler {

	// initialisation variables
	private Camera mCamera;

	private int screenHeight;
	private int screenWidth;

	// engine variables
	private BikePhysics physics;
	/**
	 * Wall-clock milliseconds at which the current attempt began; bikeFinished subtracts this and
	 * pauseTime from the finish time.
	 */
	private long startTime;
	/**
	 * Timestamp of the previous updateGame call, used to measure the real milliseconds between
	 * frames.
	 */
	private long lastFrame;

	/**
	 * Starts true so the first frames of a level show the camera pan across the track before
	 * control is handed to the player.
	 */
	private boolean panning = true;

	// other
	private boolean paused = false;
	private boolean finished = false;

	private long pauseStart;
	/**
	 * Total milliseconds spent paused during the current attempt, so paused time is excluded from
	 * the finish time.
	 */
	private long pauseTime = 0;

	/**
	 * Holds milliseconds of elapsed time not yet used up by fixed physics steps, despite its name.
	 */
	private float frameCount = 0;
	/**
	 * Set by a tap on the pan text or by the centre key to end the pan early on the next frame.
	 */
	private boolean skipPan = false;

	// create the texture atlases and fonts
	private TextureManager controlTextures;
	private TextureManager bikeTextures;
	private TextureManager levelTextures;
	/**
	 * Two extra level atlases, filled only for packs 9 and 10; for other packs both entries stay
	 * null.
	 */
	private TextureManager[] emergencyTextures;
	private TextureManager loaderTexture;
	private TextureManager backGroundTextures;

	private BitmapTextureAtlas srg6FontTexture;

	private Font srg6Font;

	private boolean loading = true;

	private Scene scene;

	/**
	 * Black full-screen rectangle that hides the loading bar and slides right to reveal it; in the
	 * game scene it becomes the overlay for the death fade.
	 */
	private Rectangle loadingMask;
	/**
	 * Progress target written by the background loader in steps of 10, 20, 50, 70 and 100.
	 */
	private float loadingPercentage = 0f;

	private float bikeSensitivity;

	private float volume;

	/**
	 * Each loaded flag marks one loader step as done, so each pass of the loader loop performs
	 * exactly one step.
	 */
	private boolean loadedSFX = false;
	private boolean loadedFonts = false;
	private boolean loadedBackGround = false;
	private boolean loadedControls = false;
	private boolean loadedTerrain = false;

	private boolean playingTutorial = false;
	private TutorialEntity tutorial;
	private boolean playingGhost = false;
	private boolean playingVideo = false;
	/**
	 * Once set, stops loadNewGhost from starting the tutorial replay again for the rest of this
	 * activity.
	 */
	private boolean repeatGhost = false;

	private boolean focusChanged = false;
	/**
	 * Passed to ControlEntity when the game scene is built, and refreshed from preferences when a
	 * level is finished.
	 */
	private boolean showAds = false;

	/**
	 * Progress shown on screen, which rises 2 per frame toward loadingPercentage so the bar moves
	 * smoothly.
	 */
	private float currentLoadPercentage = 0;
	private boolean fade = false;
	/**
	 * 1 while the death overlay darkens, -1 while it clears again.
	 */
	private int fadeDirection = 1;

	/**
	 * Becomes true on any controller key, and from then on updateGame keeps the controls in key
	 * mode.
	 */
	private boolean usingControls = false;

	private ControlEntity controls;
	/**
	 * Button highlighted for key navigation on the pause or finish screens; the centre key clicks
	 * it.
	 */
	private PressButton currentControl;

	private ChangeableText panLevelText;

	private LevelCompleteEntity levelComplete;

	private BikeRecorder bikeRecorder;

	private ArrayList<BikePosition> nextGhost;
	private PauseEntity pauseScreen;

	/**
	 * Static, so it counts finishes across instances of this activity; the fourth finish triggers
	 * the full-screen advert and sets it back to zero.
	 */
	private static int finishes = 0;

	private Sound sound;

	private BikeRecordPlayer recordPlayer;

	private boolean playerWantsGhost;
	/**
	 * Static index used to rotate through the numbered finish adverts.
	 */
	private static int adPos = 0;
	private String finishAd;

	@Override
	protected void onSetContentView() {
		// The banner is added to the inherited ad holder and moved to the top, where it stays
		// until a level is finished.
		super.onSetContentView();

		final AdView adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.AD_KEY));
		adView.setAdSize(AdSize.BANNER);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		customAdHolder.addView(adView);
		setAdsToTop();
	}

	@Override
	public Engine onLoadEngine() {

		// Screen size is read in pixels and used unchanged as the camera size, so scene
		// coordinates equal screen pixels.
		processDynamicAds();

		// store screen resolution
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;

		// create the camera
		mCamera = new Camera(0, 0, screenWidth, screenHeight);

		// create engine options
		final EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						screenWidth, screenHeight), mCamera);

		engineOptions.setNeedsSound(true);
		engineOptions.setNeedsMusic(true);

		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);

		// Rendering is capped at 30 frames per second, while updateGame steps physics in 1/60
		// second slices, so a normal frame runs about two physics steps.
		final Engine engine = new LimitedFPSEngine(engineOptions, 30);

		// Multitouch is enabled only when the device reports support; if the check throws, the
		// engine keeps its default touch controller.
		try {
			if (MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
				MultiTouch.isSupportedDistinct(this);
			}
		} catch (final MultiTouchException e) {

		}

		return engine;
	}

	@Override
	public void onLoadResources() {

		// Only the small loader atlas is loaded here, so the loading screen can draw at once while
		// everything else is loaded in the background.
		bikeRecorder = new BikeRecorder();

		// create texture atlas
		loaderTexture = new TextureManager("gfx/loader.png", R.xml.loader,
				getApplicationContext(), 16, 128,
				TextureOptions.REPEATING_BILINEAR);

		mEngine.getTextureManager().loadTexture(loaderTexture.getTexture());

		loading = true;

		// The shared game data is created once and kept in the static Settings field for later
		// activities.
		if (Settings.gameData == null) {
			Settings.gameData = new GameData(getApplicationContext());
		}

	}

	@Override
	public Scene onLoadScene() {

		mEngine.registerUpdateHandler(new FPSLogger());

		// Saves the chosen level and pack under the same keys that onResume reads back.
		SharedPreferences settings = getSharedPreferences("Settings", 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("level", Settings.currentLevel);
		edit.putInt("levelpack", Settings.currentLevelPack);

		// create a new scene
		scene = new Scene();

		scene.setOnAreaTouchTraversalFrontToBack();
		scene.setTouchAreaBindingEnabled(true);

		// The loader atlas uses a repeating texture option, so widening the region by 20 tiles the
		// tread image across the full bar.
		TextureRegion barText = loaderTexture
				.getTextureRegion("tyre_tread_footprint-hd");
		barText.setWidth(barText.getWidth() * 20);
		Sprite bar = new Sprite(0, 0, screenWidth, barText.getHeight(), barText);

		bar.setPosition(0, screenHeight / 2 - bar.getHeight() / 2f);
		scene.attachChild(bar);

		// Attached after the bar so it is drawn on top and hides it; performLoading slides it
		// right to show progress.
		loadingMask = new Rectangle(0, 0, screenWidth, screenHeight);
		loadingMask.setColor(0, 0, 0);
		scene.attachChild(loadingMask);
		scene.registerUpdateHandler(this);

		// create an async loader
		final IAsyncCallback callback = new IAsyncCallback() {
			@Override
			public void workToDo() {

				// Loops until a step sets loadingPercentage to 100; the steps always run in this
				// order: sounds, fonts, controls and bike, background, then terrain.
				while (loadingPercentage < 100) {
					if (!loadedSFX) {
						loadedSFX = true;
						SharedPreferences settings = getSharedPreferences(
								"Settings", 0);
						volume = settings.getFloat("volume", 0.5f);
						sound = new Sound(getApplicationContext(), volume);
						loadingPercentage = 10;
					} else if (!loadedFonts) {
						loadedFonts = true;
						srg6FontTexture = new BitmapTextureAtlas(1024, 1024,
								BitmapTextureAtlas.BitmapTextureFormat.RGBA_8888,
								TextureOptions.BILINEAR);
						srg6Font = FontFactory.createStrokeFromAsset(
								srg6FontTexture, BikeMania.this, "fonts/srgt6pack.ttf",
								70, true, Color.YELLOW, 3, Color.RED);
						mEngine.getTextureManager().loadTexture(srg6FontTexture);
						mEngine.getFontManager().loadFont(srg6Font);
						loadingPercentage = 20;
					} else if (!loadedControls) {
						loadedControls = true;
						controlTextures = new TextureManager(
								"gfx/controls.png", R.xml.controls,
								getApplicationContext(), 1024, 1024);
						bikeTextures = new TextureManager("gfx/bikesheet.png",
								R.xml.bikesheet, getApplicationContext(), 1024,
								1024);

						mEngine.getTextureManager().loadTexture(
								controlTextures.getTexture());
						mEngine.getTextureManager().loadTexture(
								bikeTextures.getTexture());
						loadingPercentage = 50;
					} else if (!loadedBackGround) {
						loadedBackGround = true;

						// Packs are grouped so that 0 to 2, 3 and 4, 5 and 6, 7 and 8, and 9 and
						// 10 each share one background atlas.
						if (Settings.currentLevelPack == 0
								|| Settings.currentLevelPack == 1
								|| Settings.currentLevelPack == 2) {
							backGroundTextures = new TextureManager(
									"gfx/levelpack1back.png",
									R.xml.levelpack1back,
									getApplicationContext(), 512, 512);
						} else if (Settings.currentLevelPack == 3
								|| Settings.currentLevelPack == 4) {
							backGroundTextures = new TextureManager(
									"gfx/levelpack2back.png",
									R.xml.levelpack2back,
									getApplicationContext(), 1024, 512);
						} else if (Settings.currentLevelPack == 5
								|| Settings.currentLevelPack == 6) {
							backGroundTextures = new TextureManager(
									"gfx/levelpack3back.png",
									R.xml.levelpack3back,
									getApplicationContext(), 1024, 512);
						} else if (Settings.currentLevelPack == 7
								|| Settings.currentLevelPack == 8) {
							backGroundTextures = new TextureManager(
									"gfx/levelpack4back.png",
									R.xml.levelpack4back,
									getApplicationContext(), 512, 512);
						} else if (Settings.currentLevelPack == 9
								|| Settings.currentLevelPack == 10) {
							backGroundTextures = new TextureManager(
									"gfx/levelpack5back.png",
									R.xml.levelpack5back,
									getApplicationContext(), 1024, 512);
						}

						mEngine.getTextureManager().loadTexture(
								backGroundTextures.getTexture());
						loadingPercentage = 70;
					} else if (!loadedTerrain) {
						// A fresh two-slot array is made for every load; only the pack 9 and 10
						// branch fills it, because that terrain uses three atlases.
						emergencyTextures = new TextureManager[2];
						loadedTerrain = true;

						if (Settings.currentLevelPack == 0
								|| Settings.currentLevelPack == 1
								|| Settings.currentLevelPack == 2) {
							levelTextures = new TextureManager(
									"gfx/levelpack1.png", R.xml.levelpack1,
									getApplicationContext(), 512, 512);

						} else if (Settings.currentLevelPack == 3
								|| Settings.currentLevelPack == 4) {
							levelTextures = new TextureManager(
									"gfx/levelpack2.png", R.xml.levelpack2,
									getApplicationContext(), 512, 1024);
						} else if (Settings.currentLevelPack == 5
								|| Settings.currentLevelPack == 6) {
							levelTextures = new TextureManager(
									"gfx/levelpack3.png", R.xml.levelpack3,
									getApplicationContext(), 1024, 1024);
						} else if (Settings.currentLevelPack == 7
								|| Settings.currentLevelPack == 8) {
							levelTextures = new TextureManager(
									"gfx/levelpack4.png", R.xml.levelpack4,
									getApplicationContext(), 1024, 1024);
						} else if (Settings.currentLevelPack == 9
								|| Settings.currentLevelPack == 10) {
							levelTextures = new TextureManager(
									"gfx/levelpack5-1.png", R.xml.levelpack5p1,
									getApplicationContext(), 1024, 1024);

							emergencyTextures[0] = new TextureManager(
									"gfx/levelpack5-2.png", R.xml.levelpack5p2,
									getApplicationContext(), 1024, 1024);
							emergencyTextures[1] = new TextureManager(
									"gfx/levelpack5-3.png", R.xml.levelpack5p3,
									getApplicationContext(), 1024, 512);

							mEngine.getTextureManager().loadTexture(
									emergencyTextures[0].getTexture());
							mEngine.getTextureManager().loadTexture(
									emergencyTextures[1].getTexture());

						}
						mEngine.getTextureManager().loadTexture(
								levelTextures.getTexture());

						// Reaching 100 ends the loop, and music and the idle engine sound start
						// while the bar is still finishing its animation.
						loadingPercentage = 100;
						sound.playMusic();
						sound.playIdle();
					}

				}
			}

			@Override
			public void onComplete() {

			}
		};

		// execute the loader
		AsyncTaskLoader asyncTaskLoader = new AsyncTaskLoader();
		asyncTaskLoader.execute(callback);

		return scene;
	}

	/**
	 * Builds all game objects on the current scene field; it is called after performLoading or
	 * loadLevel has replaced that field with an empty scene.
	 */
	public void loadGameScene() {

		if (Settings.currentLevelPack == 3 || Settings.currentLevelPack == 4) {
			scene.setBackground(new ColorBackground(0.20784313725490197f,
					0.6274509803921569f, 0.9333333333333333f));
		} else if (Settings.currentLevelPack == 5
				|| Settings.currentLevelPack == 6) {
			scene.setBackground(new ColorBackground(0.5686274509803921f,
					0.7490196078431373f, 0.9921568627450981f));
		} else if (Settings.currentLevelPack == 9
				|| Settings.currentLevelPack == 10) {
			scene.setBackground(new ColorBackground(0.3137254901960784f,
					0.6274509803921569f, 0.8352941176470589f));
		} else {
			scene.setBackground(new ColorBackground(0f, 0f, 1f));
		}

		// Scale against a 480 pixel tall layout; for example, a 720 pixel tall screen gives 1.5.
		float heightRatio = screenHeight / 480f;

		// retrieve the saved bike sensitivity
		SharedPreferences settings = getSharedPreferences("Settings", 0);
		bikeSensitivity = settings.getFloat("sensitivity", 0.5f);
		volume = settings.getFloat("volume", 0.5f);
		playerWantsGhost = settings.getBoolean("ghost", true);

		// create the control unit
		controls = new ControlEntity(screenWidth, screenHeight, controlTextures, scene,
				heightRatio, sound, showAds, this);
		recordPlayer = new BikeRecordPlayer(bikeTextures, srg6Font,
				screenWidth, false);
		loadNewGhost();

		// setups the bike physics
		physics = new BikePhysics(scene, screenWidth, screenHeight,
				getApplicationContext(), levelTextures, backGroundTextures,
				bikeTextures, emergencyTextures, bikeSensitivity, bikeRecorder);
		physics.attachGhost(recordPlayer);

		pauseScreen = new PauseEntity(srg6Font, screenHeight, screenWidth,
				scene, heightRatio, controlTextures, this);

		levelComplete = new LevelCompleteEntity(screenWidth, screenHeight,
				controlTextures, scene, srg6Font, getApplicationContext(), this);

		startTime = System.currentTimeMillis();
		lastFrame = System.currentTimeMillis();

		// contains always returns true, so a tap anywhere on the screen during the pan counts as a
		// touch on this text and skips the pan.
		panLevelText = new ChangeableText(0, 0, srg6Font, "Tutorial 10") {

			@Override
			public boolean contains(float pX, float pY) {
				return true;
			}

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					skipPan = true;
					scene.unregisterTouchArea(panLevelText);
				}

				return true;
			}

		};

		showPanLevelText();

		scene.registerTouchArea(panLevelText);

		frameCount = 0;

		// Making the mask transparent and attaching it again puts it last among the scene's
		// children, so the death fade draws above everything added earlier.
		loadingMask.setPosition(0, 0);
		loadingMask.setColor(0, 0, 0, 0);
		loadingMask.detachSelf();
		scene.attachChild(loadingMask);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The START check is a separate if, so after it runs START also reaches the final else
		// below and is passed to the superclass.
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
			usingControls = true;
			// START during play requests a pause and selects Resume; while paused it sets the
			// pause screen's pressed flag, which updateGame treats as resume.
			if (controls != null && !finished) {
				if (!paused) {
					pauseScreen.setIsUsingControls(true);
					controls.setPausePressed(true);
					if (currentControl != null) {
						currentControl.setIsControlSelected(false);
					}
					currentControl = pauseScreen.getResumeBtn();
					currentControl.setIsControlSelected(true);
				} else {
					pauseScreen.setPressed(true);
				}
			}
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			usingControls = true;
			if (!finished && !paused) {
				// The centre key skips the pan if one is running and otherwise works as the
				// throttle until it is released in onKeyUp.
				if (panning) {
					skipPan = true;
					scene.unregisterTouchArea(panLevelText);
				} else {
					if (controls != null) {
						controls.setGoPressed(true);
					}
				}
			} else { // finished or paused

				// currentControl is chosen by the start key, or by bikeFinished when controller
				// keys are in use. A pause or finish reached by touch has none yet.
				if (currentControl != null) {
					currentControl.onClick();
					currentControl.setIsControlSelected(false);
				}

			}

		} else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
			usingControls = true;
			if (controls != null) {
				controls.setBackPressed(true);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			usingControls = true;

			// On the finish screen the keys move across a grid with reset and home in one row and
			// repeat and next in the row below; during play left and right lean the bike.
			if (finished) {
				if (currentControl == levelComplete.getNextButton()) {
					currentControl.setIsControlSelected(false);
					currentControl = levelComplete.getRepeatButton();
					currentControl.setIsControlSelected(true);
				} else if (currentControl == controls.getHomeButton()) {
					currentControl.setIsControlSelected(false);
					currentControl = controls.getResetButton();
					currentControl.setIsControlSelected(true);
				}
			} else {
				if (controls != null) {
					controls.setLean(-1f, true);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			usingControls = true;
			if (finished) {
				if (currentControl == levelComplete.getRepeatButton()) {
					currentControl.setIsControlSelected(false);
					currentControl = levelComplete.getNextButton();
					currentControl.setIsControlSelected(true);
				} else if (currentControl == controls.getResetButton()) {
					currentControl.setIsControlSelected(false);
					currentControl = controls.getHomeButton();
					currentControl.setIsControlSelected(true);
				}
			} else {
				if (controls != null) {
					controls.setLean(1f, true);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			usingControls = true;
			if (paused) {
				// The Restart check comes before the Menu check so one press moves a single step:
				// Menu goes to Restart, and only a press from Restart goes on to Resume.
				if (currentControl == pauseScreen.getRestartBtn()) {
					currentControl.setIsControlSelected(false);
					currentControl = pauseScreen.getResumeBtn();
					currentControl.setIsControlSelected(true);
				}
				if (currentControl == pauseScreen.getMenuBtn()) {
					currentControl.setIsControlSelected(false);
					currentControl = pauseScreen.getRestartBtn();
					currentControl.setIsControlSelected(true);
				}
			} else if (finished) {
				if (currentControl == levelComplete.getRepeatButton()
						|| currentControl == levelComplete.getNextButton()) {
					currentControl.setIsControlSelected(false);
					currentControl = controls.getHomeButton();
					currentControl.setIsControlSelected(true);
				}

			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			usingControls = true;

			if (paused) {
				// In the same way, Restart goes to Menu before Resume is checked, so Resume moves
				// only to Restart.
				if (currentControl == pauseScreen.getRestartBtn()) {
					currentControl.setIsControlSelected(false);
					currentControl = pauseScreen.getMenuBtn();
					currentControl.setIsControlSelected(true);
				}
				if (currentControl == pauseScreen.getResumeBtn()) {
					currentControl.setIsControlSelected(false);
					currentControl = pauseScreen.getRestartBtn();
					currentControl.setIsControlSelected(true);
				}
			} else if (finished) {
				if (currentControl == controls.getResetButton()) {

					currentControl.setIsControlSelected(false);
					currentControl = levelComplete.getRepeatButton();
					currentControl.setIsControlSelected(true);
				}
			}
		} else {
			// Back without Alt closes the activity, and the key is still passed to the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK && !event.isAltPressed()) {
				this.finish();
			}

			handled = super.onKeyDown(keyCode, event);

		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (controls != null) {
				controls.setGoPressed(false);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
			if (controls != null) {
				controls.setBackPressed(false);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Releasing either direction key sets the lean back to zero, even if the other key is
			// still held.
			if (controls != null) {
				controls.setLean(0, true);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (controls != null) {
				controls.setLean(0, true);
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * called when activity ended
	 */
	@Override
	public void onDestroy() {
		// The null check covers an activity destroyed before the background loader created the
		// sound.
		if (sound != null) {
			sound.releaseSounds();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	public void onUpdate(float pSecondsElapsed) {

		// The loading flag is cleared only by performLoading, so every frame before that only
		// animates the bar.
		if (loading) {
			performLoading();
		} else {
			updateGame(pSecondsElapsed);
		}

	}

	public void performLoading() {

		// Once the displayed value reaches 100, the loading scene is replaced by a new scene,
		// because loadGameScene builds onto the scene field.
		if (currentLoadPercentage >= 100) {

			// This handler is removed from the loading scene before the new scene registers it, so
			// onUpdate is not run by both scenes.
			mEngine.unregisterUpdateHandler(scene);
			mEngine.getScene().unregisterUpdateHandler(this);

			scene = new Scene();
			scene.registerUpdateHandler(this);

			scene.setOnAreaTouchTraversalFrontToBack();
			scene.setTouchAreaBindingEnabled(true);

			loadGameScene();

			mEngine.setScene(null);
			mEngine.setScene(scene);

			loading = false;
		} else {
			// The displayed value moves 2 per frame only while below the target; for example, from
			// 20 toward a target of 50 it takes 15 frames.
			if (currentLoadPercentage < loadingPercentage) {
				currentLoadPercentage += 2;
			}
			// The mask's left edge follows progress; at 40 percent on an 800 pixel wide screen it
			// sits at x 320.
			loadingMask.setPosition(
					(currentLoadPercentage / 100) * screenWidth,
					loadingMask.getY());
		}

	}

	/**
	 * Puts the level back into the pan state after a repeat or a move to the next level, removing
	 * the controls until the pan ends.
	 */
	private void startPan() {
		panning = true;
		scene.registerTouchArea(panLevelText);

		physics.resetPan();

		scene.detachChild(controls);

		showPanLevelText();

		skipPan = false;

		if (playingVideo) {
			recordPlayer.update();
		}
	}

	private void showPanLevelText() {

		if (Settings.currentLevelPack == 0) {
			panLevelText.setText("Tutorial " + Settings.currentLevel);
		} else {
			// Levels after the tutorial pack are numbered ten per pack; for example, pack 3 level
			// 4 shows as Level 24, the same number used for ghost file names.
			panLevelText.setText("Level "
					+ ((Settings.currentLevelPack - 1) * 10 + Settings.currentLevel));
		}

		panLevelText.setPosition(screenWidth / 2 - panLevelText.getWidth() / 2,
				screenHeight / 2 - panLevelText.getHeight() / 2);

		// The text is attached only if it has no parent, because startPan calls this while it may
		// still be attached.
		if (panLevelText.getParent() == null) {
			scene.attachChild(panLevelText);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Tells updateGame to drop the time gap from the pause instead of feeding it into the
		// physics steps.
		resuming = true;
		frameCount = 0;
		lastFrame = System.currentTimeMillis();
		if (controls != null) {
			controls.resetControls();
		}
		if (sound != null) {
			sound.playMusic();
			sound.playIdle();
		}

		SharedPreferences settings = getSharedPreferences("Settings", 0);
		// The level and pack saved in preferences replace the static Settings values, using the
		// current values as defaults.
		int level = settings.getInt("level", Settings.currentLevel);
		int levelPack = settings.getInt("levelpack", Settings.currentLevelPack);

		Settings.currentLevel = level;
		Settings.currentLevelPack = levelPack;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		frameCount = 0;
		lastFrame = System.currentTimeMillis();
		if (controls != null) {
			controls.resetControls();
		}
		// Read by updateGame after its physics steps to throw away any time built up around the
		// focus change.
		focusChanged = true;

	}

	@Override
	public void onRestart() {
		super.onRestart();
		resuming = true;
		frameCount = 0;
		lastFrame = System.currentTimeMillis();
		if (controls != null) {
			controls.resetControls();
		}
	}

	@Override
	public void onPause() {
		if (sound != null) {
			sound.pauseMusic();
		}
		super.onPause();

		SharedPreferences settings = getSharedPreferences("Settings", 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("level", Settings.currentLevel);
		edit.putInt("levelpack", Settings.currentLevelPack);

	}

	private boolean resuming = false;

	// usual game update loop
	public void updateGame(float pSecondsElapsed) {

		// Switches the controls to key mode once, the first frame after a controller key is used
		// while the level is not finished.
		if (usingControls && !controls.getInControlMode() && !finished) {
			Log.v("BikeMania", "entering control mode");
			controls.enterControlMode(scene);
		}

		long time = System.currentTimeMillis();
		long diff = time - lastFrame;
		lastFrame = time;

		// physics engine update loop with time step
		if (!paused && !panning) {
			// Fixed-step loop: each step uses up 1000/60 ms, about 16.7 ms, with at most 10 steps
			// per frame; a 33 ms frame runs 2 steps, and after a 500 ms stall 10 steps use 167 ms
			// and about 333 ms carries over.
			int loops = 0;
			if (!resuming) {
				frameCount += diff;
			} else {
				lastFrame = System.currentTimeMillis();
				resuming = false;
			}
			while (frameCount > 1000f / 60f && loops < 10) {
				loops++;

				frameCount -= 1000f / 60f;
				physics.update(pSecondsElapsed);

				if (playingGhost) {
					recordPlayer.update();
				}

			}

			if (focusChanged) {
				frameCount = 0;
				focusChanged = false;
			}
		}

		if (panning) {
			// panLevel returns true while the pan is still moving; when it ends or is skipped, the
			// controls are attached and the attempt's clock starts.
			if (physics.panLevel() && !skipPan) {
				if (playingVideo) {
					physics.hideBike();
				}
			} else {
				panning = false;
				bikeRecorder.resetValues();
				controls.enterGameMode(scene);
				scene.attachChild(controls);
				scene.detachChild(panLevelText);
				scene.unregisterTouchArea(panLevelText);
				skipPan = false;
				startTime = System.currentTimeMillis();

				// The tutorial overlay is shown only for the first level of the tutorial pack.
				if (Settings.currentLevelPack == 0
						&& Settings.currentLevel == 1) {
					tutorial = new TutorialEntity(controlTextures, screenWidth,
							screenHeight);
					scene.attachChild(tutorial);
					playingTutorial = true;
				}

			}
		} else
		// bike isn't paused and bike isn't finished
		if (!paused && !finished) {
			mainUpdateLoop();
		} else if (finished) {
			updateFinished();
		} else {
			// paused
			if (pauseScreen.getPressed()) {
				paused = false;
				scene.detachChild(pauseScreen);
				scene.attachChild(controls);
				pauseScreen.setPressed(false);
				pauseTime += (System.currentTimeMillis() - pauseStart);
				frameCount = 0;
			} else if (pauseScreen.getMenuPressed()) {
				this.finish();
			} else if (pauseScreen.getRestartPressed()) {
				paused = false;
				scene.detachChild(pauseScreen);
				scene.attachChild(controls);
				pauseScreen.setPressed(false);

				pauseScreen.setRestartPressed(false);

				pauseTime += (System.currentTimeMillis() - pauseStart);
				frameCount = 0;

				if (playingGhost) {
					recordPlayer.reset();
				}
				bikeRecorder.resetValues();

				controls.setResetPressed(false);
				loadLevel(Settings.currentLevelPack, Settings.currentLevel,
						true);
				frameCount = 0;
				if (playingTutorial) {
					scene.detachChild(tutorial);
				}
			}

		}

		// The menu request is checked on every frame, whatever state the level is in.
		if (controls.getMenuPressed()) {
			controls.setMenuPressed(false);
			this.finish();
		}
	}

	/**
	 * Runs one frame of active play in one of three modes: the tutorial replay, the death fade, or
	 * normal control.
	 */
	private void mainUpdateLoop() {
		// update the control centre
		if (playingVideo) {
			controls.update();

			physics.updateWithVideo(recordPlayer);

			// When the replay ends, the player's run begins: the clock restarts and the ghost bike
			// is hidden.
			if (recordPlayer.getFinished()) {
				playingVideo = false;
				startTime = System.currentTimeMillis();
				controls.setTutorialMode(true);
				controls.setTutorialMode(false);
				playingGhost = false;
				recordPlayer.hideBike();
			}

		} else if (fade) {
			// The overlay darkens by 0.18 a frame, so it is fully black after 6 frames (1.08, held
			// at 1); the level is reloaded and every timer is reset while the screen is hidden.
			if (fadeDirection == 1) {
				loadingMask.setAlpha(loadingMask.getAlpha() + 0.18f);
				if (loadingMask.getAlpha() >= 1) {
					loadingMask.setAlpha(1);

					loadLevel(Settings.currentLevelPack, Settings.currentLevel,
							true);

					if (playingGhost) {
						recordPlayer.reset();
					}
					bikeRecorder.resetValues();

					startTime = System.currentTimeMillis();

					pauseTime = 0;

					pauseStart = 0;

					frameCount = 0;

					physics.setBikeHasDied(false);

					fadeDirection = -1;

					physics.updateGraphics();
				}
			} else {
				// While the overlay clears over about 6 frames, the ghost and recorder are reset
				// on each frame so neither records or plays the respawn.
				loadingMask.setAlpha(loadingMask.getAlpha() - 0.18f);

				if (playingGhost) {
					recordPlayer.reset();
				}
				bikeRecorder.resetValues();

				if (loadingMask.getAlpha() <= 0) {
					loadingMask.setAlpha(0);
					fade = false;
				}

			}
		} else {
			physics.updateGraphics();
			physics.setControls(controls.getDirection());
			physics.setLeanValue(controls.getSliderVal());
			controls.update();

			// deal with the tutorial
			if (playingTutorial) {
				// Each tutorial stage closes when the player gives the matching input: reverse in
				// stage 1, a lean beyond 0.10 either way in stage 2, and throttle in stage 3.
				if (tutorial.getStage() == 1 && controls.getDirection() < 0) {
					playingTutorial = false;
					scene.detachChild(tutorial);
				} else if (tutorial.getStage() == 2
						&& (controls.getSliderVal() < -0.10 || controls
								.getSliderVal() > 0.10)) {
					playingTutorial = false;
					scene.detachChild(tutorial);
				} else if (tutorial.getStage() == 3 && controls.getDirection() > 0) {
					playingTutorial = false;
					scene.detachChild(tutorial);
				}
			}

			// check if the bike has finished the game
			if (physics.isBikeFinished()) {
				bikeFinished();
				if (playingTutorial) {
					playingTutorial = false;
					scene.detachChild(tutorial);
				}

			}
			// see if the player wants to reset the bike
			else {
				if (controls.getResetPressed()) {

					if (playingGhost) {
						recordPlayer.reset();
					}
					bikeRecorder.resetValues();

					controls.setResetPressed(false);
					loadLevel(Settings.currentLevelPack, Settings.currentLevel,
							true);
					frameCount = 0;

					if (playingTutorial) {
						scene.detachChild(tutorial);
					}
				}
				// check if the player has paused the game.
				if (!finished && controls.getPausePressed()) {
					controls.setPausePressed(false);
					scene.detachChild(controls);
					scene.attachChild(pauseScreen);
					paused = true;
					pauseStart = System.currentTimeMillis();

				}
				// check if the bike has died.
				if (physics.getBikeHasDied()) {
					fadeDirection = 1;
					fade = true;
					sound.playSound(sound.fall);
				}
			}
		}
	}

	// handles showing advertisements
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			customAdHolder.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM);
		}
	};

	private Handler topHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			customAdHolder.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		}
	};

	@Override
	public void onLowMemory() {

	}

	/**
	 * sets the view to the base
	 */
	private void setAdsToBase() {

		Message m = baseHandler.obtainMessage();
		baseHandler.sendMessage(m);

	}

	/**
	 * sets the view to the top
	 */
	private void setAdsToTop() {

		Message m = topHandler.obtainMessage();
		topHandler.sendMessage(m);

	}

	@Override
	public void reset() {

	}

	/**
	 * finished screen
	 */
	private void updateFinished() {

		physics.updateGraphics();

		// the player wants to repeat the level
		if (levelComplete.getRepeatPressed() || controls.getResetPressed()) {

			// Repeat removes the finish advert, reloads the level in place and starts a new pan;
			// repeatGhost then blocks the tutorial replay.
			removeAd(finishAd);
			setAdsToTop();

			physics.removeCull();

			if (playingGhost) {
				recordPlayer.reset();
			}
			bikeRecorder.resetValues();
			controls.setResetPressed(false);
			levelComplete.setRepeatPressed(false);
			loadLevel(Settings.currentLevelPack, Settings.currentLevel, true);

			finished = false;

			scene.detachChild(levelComplete);
			startPan();
			repeatGhost = true;
		} else if (levelComplete.getNextPressed()) {
			removeAd(finishAd);
			setAdsToTop();

			nextGhost = null;

			levelComplete.setNextPressed(false, scene);

			// Next on the last level of a pack, or any next in the tutorial pack, closes the
			// activity, and the static Settings flag asks for the level selection to be skipped.
			if (Settings.currentLevel == LevelXMLIndex
					.getPackSize(Settings.currentLevelPack)) {
				Settings.skipLevelSelect = true;
				this.finish();
			} else {
				if (Settings.currentLevelPack == 0) {
					this.finish();
				} else {

					// Moving on within a pack rebuilds the whole scene through loadLevel with
					// reload false, then loads the ghost for the new level.
					scene.detachChild(controls);
					controls.enterGameMode(scene);
					Settings.currentLevel++;
					loadLevel(Settings.currentLevelPack, Settings.currentLevel,
							false);
					loadNewGhost();
					finished = false;
					scene.detachChild(levelComplete);
					startPan();
				}
			}
		}

	}

	/**
	 * the bike has completed the level
	 */
	private void bikeFinished() {

		// When keys are in use, the Next button is selected first so the centre key works at once.
		if (usingControls) {
			currentControl = levelComplete.getNextButton();
			currentControl.setIsControlSelected(true);

		}

		levelComplete.setNextPressed(false, scene);
		controls.setResetPressed(false);
		levelComplete.setRepeatPressed(false);

		// Finish time excludes paused time; for example, a start at 10000 ms, a finish at 70000 ms
		// and 5000 ms paused give 55000 ms.
		long duration = System.currentTimeMillis() - startTime - pauseTime;
		finished = true;

		boolean newScore = levelComplete.setTime(duration, Settings.currentLevel,
				Settings.currentLevelPack, scene);
		scene.attachChild(levelComplete);

		setAdsToBase();

		controls.enterFinishedMode(scene);
		physics.setControls(0);
		physics.setLeanValue(0);
		physics.stopBike();
		controls.releaseSlider();

		SharedPreferences settings = getSharedPreferences("Settings", 0);
		showAds = settings.getBoolean("showAds", true);

		finishes++;

		// Because the count is tested after it is increased, every fourth finish shows the
		// full-screen advert.
		if (finishes > 3) {
			finishes = 0;
			System.out.println("start showing big");

			showBigDynamicAdvert();
		}

		// Rotates through finish1, finish2 and so on; as soon as the next name has no advert, it
		// starts again at finish1.
		adPos++;

		finishAd = "finish" + adPos;
		if (!dynamicAdExists(finishAd)) {
			finishAd = "finish1";
			adPos = 1;
		}

		showAd(finishAd, 0.9f, 0.5f);

		// export the level
		if (newScore && Settings.currentLevelPack > 0) {
			exportRecording();
		}

	}

	/**
	 * Advert slot numbers are kept in preferences; for example, with BIGEND1 and BIGEND2 present,
	 * the calls show 1, 2, 1, 1, 2, because a missing slot falls back to BIGEND1 and stores 1, not
	 * 2.
	 */
	private void showBigDynamicAdvert() {

		SharedPreferences settings = getSharedPreferences("Settings", 0);

		int finishSlot = settings.getInt("finishSlot", 1);

		String ad = "BIGEND" + finishSlot;

		if (!dynamicAdExists(ad)) {
			ad = "BIGEND1";
			finishSlot = 1;
		} else {
			finishSlot++;
		}
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("finishSlot", finishSlot);
		edit.commit();

		showBigEndLevelAdvert(ad);

	}

	/**
	 * loads the ghost and enables the player to play it if the player wants to
	 * play it
	 */
	private void loadNewGhost() {

		SharedPreferences settings = getSharedPreferences("Settings", 0);

		playerWantsGhost = settings.getBoolean("ghost", true);

		// Levels outside the tutorial pack replay the player's saved best run if ghosts are turned
		// on; when ghosts are off, playingGhost keeps its previous value.
		if (Settings.currentLevelPack > 0 && playerWantsGhost) {

			int level = (Settings.currentLevelPack - 1) * 10
					+ Settings.currentLevel;
			String file = "level" + level + ".xml";

			boolean fileExists = false;

			// The private file list is searched first, so a level with no saved run simply has no
			// ghost.
			String files[] = fileList();

			for (int k = 0; k < files.length && !fileExists; k++) {
				if (files[k].equals(file)) {
					fileExists = true;
				}
			}

			if (fileExists) {
				try {
					FileInputStream fis = openFileInput(file);

					recordPlayer.loadNewPoints(fis);

					playingGhost = true;
				} catch (Exception e) {
					e.printStackTrace();
					playingGhost = false;
				}
			} else {
				playingGhost = false;
			}
		} else if (Settings.playingVideo && Settings.currentLevelPack == 0
				&& !repeatGhost) {

			try {
				if (Settings.currentLevel == 1) {
					recordPlayer.loadNewPoints(R.xml.tutorial1,
							getApplicationContext(), controls);
					controls.setTutorialMode(true);
				} else if (Settings.currentLevel == 2) {
					recordPlayer.loadNewPoints(R.xml.tutorial2,
							getApplicationContext(), controls);
					controls.setTutorialMode(true);
				} else {
					recordPlayer.loadNewPoints(R.xml.tutorial3,
							getApplicationContext(), controls);
					controls.setTutorialMode(true);
				}

				playingGhost = true;
				playingVideo = true;

			} catch (Exception e) {
				e.printStackTrace();
				playingGhost = false;
			}
		}
	}

	private void exportRecording() {

		// Level, pack, frame and run are copied into finals before the thread starts, because the
		// next button can advance Settings.currentLevel and clear nextGhost while the file is still
		// being written.
		final int cPos = bikeRecorder.getCurrentFrame();
		final ArrayList<BikePosition> positions = bikeRecorder.getPositions();
		final int lev = Settings.currentLevel;
		final int pack = Settings.currentLevelPack;
		try {

			nextGhost = bikeRecorder.getPositions();

			// The file is written on a new thread so the finish screen does not wait for the
			// write.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						// Uses the same level numbering as loadNewGhost, so the file written here
						// is the one that loadNewGhost reads for this level.
						int level = (pack - 1) * 10 + lev;
						String file = "level" + level + ".xml";

						FileOutputStream fos = openFileOutput(file,
								MODE_PRIVATE);

						bikeRecorder.saveToFile(level, fos, cPos, positions);

						bikeRecorder.resetValues();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Thread t = new Thread(r);
			t.start();

			// With ghosts turned on, the run just finished is given straight to the record player,
			// so a repeat races it without reading the file.
			if (playerWantsGhost) {
				nextGhost = bikeRecorder.getPositions();
				recordPlayer.setPositions(nextGhost);
				playingGhost = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The recorder is reset whether or not starting the save succeeded, so the next
			// attempt records from an empty state.
			bikeRecorder.resetValues();
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		if (sound != null) {
			sound.releaseSounds();
		}

	}

	public void loadLevel(int levPack, int lev, boolean reload) {
		// reload true only resets the physics of the current level; false builds a new scene and
		// game objects for the level now in Settings, which must be set beforehand.
		if (reload) {
			physics.resetLevel();
		} else {
			mEngine.unregisterUpdateHandler(scene);
			mEngine.getScene().unregisterUpdateHandler(this);

			scene = new Scene();
			scene.registerUpdateHandler(this);

			scene.setOnAreaTouchTraversalFrontToBack();
			scene.setTouchAreaBindingEnabled(true);

			loadGameScene();

			mEngine.setScene(null);
			mEngine.setScene(scene);

			SharedPreferences settings = getSharedPreferences("Settings", 0);
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt("level", Settings.currentLevel);
			edit.putInt("levelpack", Settings.currentLevelPack);

		}

		// Both paths restart the attempt clock and clear the paused time.
		startTime = System.currentTimeMillis();

		pauseTime = 0;

		pauseStart = 0;

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Returning false leaves scene touches unhandled here; input comes from the registered
		// touch areas and the control entities.
		return false;
	}

	@Override
	public boolean showPreloader() {
		return false;
	}
}
