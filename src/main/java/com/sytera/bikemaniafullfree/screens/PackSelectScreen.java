/*
 * Runs an AndEngine screen that moves through three views: a sideways-scrolling list of level
 * packs between two ad items, a grid of level panels for the chosen pack, and a yes/no video
 * question that opens the BikeMania activity. The field currentScreen records which view is
 * showing. Transitions switch between views by attaching and detaching entity holders and
 * registering or unregistering their touch areas; scene detaches are deferred to the update thread
 * through runOnUpdateThread. BaseGameActivity calls onLoadEngine, onLoadResources and onLoadScene
 * in that order. onKeyDown gives D-pad control by moving a highlight between scroll items, panels,
 * the back button and the yes/no texts, while onResume restores the right view after the game
 * activity returns.
 */
package com.sytera.bikemaniafullfree.screens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.bikemaniafullfree.GameData;
import com.sytera.bikemaniafullfree.LevelXMLIndex;
import com.sytera.bikemaniafullfree.R;
import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.levelselectitems.LevelPanel;
import com.sytera.bikemaniafullfree.packselectitems.AdPackSelectItem;
import com.sytera.bikemaniafullfree.packselectitems.PackSelectItem;
import com.sytera.bikemaniafullfree.packselectitems.VideoQuestionScreen;
import com.sytera.ui.PressButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import scrollView.ScrollView;

import textureManager.TextureManager;

/**
 * Also serves as its own update handler: fillScenePackSelect registers it on the scene so onUpdate
 * runs every frame.
 */
public class PackSelectScreen extends BaseGameActivity implements IUpdateHandler {

	/**
	 * Screen size in pixels, read from the display metrics; layout scales everything by ht / 480.
	 */
	private int wt, ht;
	private Scene scene;
	/**
	 * Each TextureManager pairs an atlas image with an XML file of named regions; all of them are
	 * loaded into the engine in onLoadResources.
	 */
	private TextureManager packSelectTextures, packSelectTextures2,
			backTexture, backBtnTexture, levelSelectTextures;
	private BitmapTextureAtlas srg6FontTexture;
	private StrokeFont srg6Font;
	private ScrollView sv;
	private PressButton backButton;
	private Camera mCamera;
	/**
	 * Ten slots match the 2 x 5 grid of a normal pack; the tutorial pack fills only the first
	 * three, so slots 3 to 9 keep panels from an earlier build.
	 */
	private LevelPanel[] levelPanelItems = new LevelPanel[10];
	private boolean showingAllLevels;
	private Entity svHolder, buttonHolder;
	public enum screen {
		PACK, LEVEL, QUESTION
	};

	/**
	 * Drives both key handling and the restore branch chosen in onResume; each transition method
	 * sets it.
	 */
	private screen currentScreen;
	private VideoQuestionScreen videoQuestion;
	/**
	 * Holds whichever question text (yes or no) is highlighted red; it is compared by identity
	 * against videoQuestion's texts.
	 */
	private Text currentText;
	/**
	 * currentPanel is always levelPanelItems[currentPanelPos] while the grid has keyboard focus.
	 */
	private LevelPanel currentPanel = null;
	/**
	 * A non-null value means focus is on the back button, which blocks left and right moves in the
	 * list and the grid.
	 */
	private PressButton currentButton = null;
	private int currentPanelPos = 0;
	/**
	 * Set when a purchase arrives off the pack view, so leaving the grid rebuilds the pack list
	 * instead of reattaching the old one.
	 */
	private boolean needToRenewPack = false;

	/**
	 * Returns true for the keys it handles itself; any other key is passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (currentButton != null) {
				currentButton.onClick();
			} else if (currentScreen == screen.PACK && sv != null) {
				// The click may switch the view to the level grid; the check below then gives
				// keyboard focus to the first panel.
				sv.clickNearest();
				if (currentScreen == screen.LEVEL) {
					currentPanel = levelPanelItems[0];
					currentPanelPos = 0;
					currentPanel.setIsControlSelected(true);
				}
			} else if (currentScreen == screen.LEVEL && currentPanel != null) {
				// Clicking a panel can open the video question; if it did, Yes starts highlighted
				// and No is reset to white.
				currentPanel.click();
				currentPanel.setIsControlSelected(true);
				if (currentScreen == screen.QUESTION) {
					videoQuestion.getNo().setColor(1, 1, 1);
					currentText = videoQuestion.getYes();
					videoQuestion.getYes().setColor(1, 0, 0);
				}
			} else if (currentScreen == screen.QUESTION) {
				// Both answers start BikeMania for a result; they differ only in the playingVideo
				// flag they store first.
				if (currentText == videoQuestion.getYes()) {
					Settings.playingVideo = true;
					Intent myIntent = new Intent(getApplicationContext(),
							BikeMania.class);
					startActivityForResult(myIntent, 0);
				} else if (currentText == videoQuestion.getNo()) {
					Settings.playingVideo = false;
					Intent myIntent = new Intent(getApplicationContext(),
							BikeMania.class);
					startActivityForResult(myIntent, 0);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.isAltPressed()) {
			backPressed();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (currentScreen == screen.PACK && sv != null && currentButton == null) {
				// Moves the centred scroll item one step left, followed by the same setOverride(7)
				// call the right-hand branch makes.
				sv.setNearest(sv.getNearest() - 1);
				sv.setOverride(7);
			} else if (currentScreen == screen.LEVEL && currentButton == null) {
				if (currentPanelPos > 0) {
					currentPanelPos--;

					currentPanel.setIsControlSelected(false);
					currentPanel = levelPanelItems[currentPanelPos];
					currentPanel.setIsControlSelected(true);
				}
			} else if (currentScreen == screen.QUESTION
					&& currentText == videoQuestion.getNo()) {
				videoQuestion.getNo().setColor(1, 1, 1);
				currentText = videoQuestion.getYes();
				videoQuestion.getYes().setColor(1, 0, 0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (currentScreen == screen.PACK && sv != null && currentButton == null) {
				sv.setNearest(sv.getNearest() + 1);
				sv.setOverride(7);
			} else if (currentScreen == screen.LEVEL && currentButton == null) {
				// The bound is the current pack's size from LevelXMLIndex, so focus never moves
				// past that pack's last panel.
				if (currentPanelPos + 1 < LevelXMLIndex.getPackSize(Settings.currentLevelPack)) {
					currentPanelPos++;

					currentPanel.setIsControlSelected(false);
					currentPanel = levelPanelItems[currentPanelPos];
					currentPanel.setIsControlSelected(true);
				}
			} else if (currentScreen == screen.QUESTION
					&& currentText == videoQuestion.getYes()) {
				videoQuestion.getYes().setColor(1, 1, 1);
				currentText = videoQuestion.getNo();
				videoQuestion.getNo().setColor(1, 0, 0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (currentScreen == screen.LEVEL) {
				// Down moves one row of five, for example from 2 to 7; from 7, 12 is not below 10,
				// so focus drops to the back button. In the tutorial pack (pack 0), Down always
				// goes to the back button.
				if (currentPanelPos + 5 < levelPanelItems.length
						&& Settings.currentLevelPack > 0) {
					currentPanelPos += 5;
					currentPanel.setIsControlSelected(false);
					currentPanel = levelPanelItems[currentPanelPos];
					currentPanel.setIsControlSelected(true);
				} else {
					currentPanel.setIsControlSelected(false);
					currentButton = backButton;
					currentButton.setIsControlSelected(true);
				}
			} else if (currentScreen == screen.PACK && currentButton == null) {
				currentButton = backButton;
				currentButton.setIsControlSelected(true);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (currentScreen == screen.LEVEL) {
				// Coming up from the back button puts focus on the panel that had it before, which
				// currentPanel still holds.
				if (currentButton != null) {
					currentPanel.setIsControlSelected(true);
					currentButton.setIsControlSelected(false);
					currentButton = null;
				} else if (currentPanelPos - 5 >= 0) {
					currentPanelPos -= 5;
					currentPanel.setIsControlSelected(false);
					currentPanel = levelPanelItems[currentPanelPos];
					currentPanel.setIsControlSelected(true);
				}
			} else if (currentScreen == screen.PACK && currentButton != null) {
				currentButton.setIsControlSelected(false);
				currentButton = null;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !event.isAltPressed()) {
			// Plain Back from the grid rebuilds the pack list; from the pack list or the question
			// it finishes the activity.
			if (currentScreen == screen.LEVEL) {
				fillScenePackSelect(scene);
			}

			else {
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showingAllLevels = true;

		// The layout supplies the render surface and an ad strip; the surface gets mEngine as its
		// renderer.
		setContentView(R.layout.adbase);
		mRenderSurfaceView = (RenderSurfaceView) findViewById(R.id.flip_render);
		mRenderSurfaceView.setEGLConfigChooser(false);
		mRenderSurfaceView.setRenderer(mEngine);

		// Create the advertisement.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.linearAdLayout);
		// Adds a banner ad, using the unit id from string resources, to the layout's ad strip.
		AdView adWhirlAd = new AdView(this);
		adWhirlAd.setAdUnitId(getString(R.string.AD_KEY));
		adWhirlAd.setAdSize(AdSize.BANNER);
		adLayout.addView(adWhirlAd);
		adWhirlAd.loadAd(new AdRequest.Builder().build());
		adWhirlAd.setBackgroundColor(Color.BLACK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onLoadEngine() {
		// Puts a camera over the full pixel size in landscape, with a ratio resolution policy to
		// keep that aspect ratio.
		Settings.shownPreloader = true;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		wt = displaymetrics.widthPixels;
		ht = displaymetrics.heightPixels;

		mCamera = new Camera(0, 0, wt, ht);
		EngineOptions opts = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(wt, ht),
				mCamera);
		opts.getRenderOptions().disableExtensionVertexBufferObjects();
		return new Engine(opts);

	}

	@Override
	public void onLoadResources() {

		// textures
		srg6FontTexture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR);

		packSelectTextures = new TextureManager("gfx/packselect.png",
				R.xml.packselect, this.getApplicationContext(), 1024, 1024);
		packSelectTextures2 = new TextureManager("gfx/packselect2.png",
				R.xml.packselect2, this.getApplicationContext(), 1024, 1024);

		backTexture = new TextureManager("gfx/menubacklarge.png",
				R.xml.menubacklarge, this.getApplicationContext(), 1024, 512);
		backBtnTexture = new TextureManager("gfx/backbuttontexture.png",
				R.xml.backbuttontexture, this.getApplicationContext(), 128, 128);

		levelSelectTextures = new TextureManager("gfx/settingsscreen.png",
				R.xml.settingsscreen, this.getApplicationContext(), 1024, 512);

		// A 50-pixel white font with a 2-pixel black outline, drawn into the 512 x 256 atlas
		// created above.
		srg6Font = FontFactory.createStrokeFromAsset(srg6FontTexture, this,
				"fonts/srgt6pack.ttf", 50, true, Color.WHITE, 2,
				Color.BLACK);
		// Each atlas and the font must be loaded into the engine before any sprite or text that
		// uses them can draw.
		mEngine.getTextureManager().loadTexture(packSelectTextures.getTexture());
		mEngine.getTextureManager()
				.loadTexture(packSelectTextures2.getTexture());
		mEngine.getTextureManager().loadTexture(backBtnTexture.getTexture());
		mEngine.getTextureManager().loadTexture(backTexture.getTexture());
		mEngine.getTextureManager().loadTexture(srg6FontTexture);
		mEngine.getTextureManager().loadTexture(levelSelectTextures.getTexture());
		mEngine.getFontManager().loadFont(srg6Font);
		
		// GameData is created here only if no earlier screen has created it already.
		if (Settings.gameData == null) {
			Settings.gameData = new GameData(this.getApplicationContext());
		}

	}

	@Override
	public Scene onLoadScene() {

		mEngine.registerUpdateHandler(new FPSLogger());
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Only the width is read again; ht still holds the value from onLoadEngine.
		wt = displaymetrics.widthPixels;

		scene = new Scene();
		scene.setBackground(new ColorBackground(0, 0, 0.8784f));
		// Front-to-back traversal sends a touch to the topmost area, and binding keeps sending the
		// moves of a touch to the area where it started.
		scene.setOnAreaTouchTraversalFrontToBack();
		scene.setTouchAreaBindingEnabled(true);

		fillScenePackSelect(scene);

		// The question panel is built once here but is only attached to the scene by
		// showVideoScreen.
		videoQuestion = new VideoQuestionScreen(levelSelectTextures, srg6Font,
				ht, wt, scene, this);
		// Centres the scaled panel: x = wt/2 minus half its scaled width; y is the centre minus
		// half its scaled height, raised by 20 pixels.
		videoQuestion.setPosition(
				wt / 2 - videoQuestion.getWidth() / 2.0f
						* videoQuestion.getScaleX(), ht / 2
						- videoQuestion.getHeight() / 2.0f
						* videoQuestion.getScaleY() - 20);

		return scene;
	}

	public void fillSceneLevelSelect(Scene scene) {
		// For example, a 720-pixel-high screen gives a scale of 1.5.
		float scale = ht / 480f;
		createButtons(scale);
	}



	/**
	 * Each call makes a new buttonHolder and attaches it, so callers first detach the previous
	 * one.
	 */
	private void createButtons(float scale) {

		buttonHolder = new Entity();
		// For example, pack 1 gives 0 and pack 3 gives 20; the tutorial pack (0) gives -10.
		int minLevel = (Settings.currentLevelPack - 1) * 10;

		if (Settings.currentLevelPack == 0) {// 3 tutorials
			Text title = new Text(0, 0, srg6Font, "Tutorials");
			title.setPosition(wt / 2 - title.getWidth() / 2, 10);
			buttonHolder.attachChild(title);
			for (int i = 0; i < 3; i++) {
				int thisLevel = minLevel + i;
				// A completed level's panel gets its stored level data, an unlocked one gets its
				// level number, and any other level gets the locked two-argument panel.
				if (Settings.gameData.completedLevel(thisLevel)) {
					levelPanelItems[i] = new LevelPanel(scene ,
							i + 1, srg6Font, levelSelectTextures, this,
							Settings.gameData.getLevelData(thisLevel + 1), this);
				} else if (Settings.gameData.unlockedLevel(thisLevel)) {
					levelPanelItems[i] = new LevelPanel(scene,
							i + 1, srg6Font, levelSelectTextures, this,
							thisLevel + 1, this);
				} else {
					levelPanelItems[i] = new LevelPanel(levelSelectTextures, this);
				}
				levelPanelItems[i].setScaleCenter(0, 0);
				levelPanelItems[i].setScale(scale);
				// The x offset (i - 1.5) times the scaled width places i = 0..2 from wt/2 - 1.5w
				// to wt/2 + 1.5w, centring the three panels; y is fixed at 0.8 * (h + 20) + 10.
				levelPanelItems[i].setPosition(
						wt / 2 + (i - 1.5f)
								* (levelPanelItems[i].getWidth() * scale),
								0.8f
								* (levelPanelItems[i].getHeight() * scale + 20) + 10);
				buttonHolder.attachChild(levelPanelItems[i]);
			}
		} else {// the rest
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 5; j++) {
					// For example, pack 2, row 1, column 3 gives 10 + 5 + 3 = 18, and its panel
					// shows label 9.
					int thisLevel = i * 5 + minLevel + j;
					if (Settings.gameData.completedLevel(thisLevel)) {
						levelPanelItems[i * 5 + j] = new LevelPanel(scene,i
								* 5 + j + 1, srg6Font, levelSelectTextures,
								this, Settings.gameData.getLevelData(thisLevel + 1), this);
					} else if (Settings.gameData.unlockedLevel(thisLevel)) {
						levelPanelItems[i * 5 + j] = new LevelPanel(scene,i
								* 5 + j + 1, srg6Font, levelSelectTextures,
								this, thisLevel + 1, this);
					} else {
						levelPanelItems[i * 5 + j] = new LevelPanel(levelSelectTextures, this);
					}
					levelPanelItems[i * 5 + j].setScaleCenter(0, 0);
					levelPanelItems[i * 5 + j].setScale(scale);
					// The columns (j - 2.5) times the scaled width centre the row of five; row i
					// sits at y = i * (scaled height + 20) + 10.
					levelPanelItems[i * 5 + j].setPosition(
							wt
									/ 2
									+ ((j - 2.5f) * (levelPanelItems[i * 5 + j]
											.getWidth() * scale)),
											i
											* (levelPanelItems[i * 5 + j].getHeight()
													* scale + 20) + 10);
					buttonHolder.attachChild(levelPanelItems[i * 5 + j]);
				}
			}
		}
		scene.attachChild(buttonHolder);
	}

	/**
	 * Also used as the full refresh after a purchase or a return from the game; it always leaves
	 * the view as PACK.
	 */
	private void fillScenePackSelect(Scene scene) {
		float scale = ht / 480f;

		// A rebuild first takes down what the last build and the level grid left in the scene.
		if (sv != null) {
			for (int i = 0; i < levelPanelItems.length; i++) {
				if (levelPanelItems[i] != null) {
					try {
						// Each panel is tried on its own, so one that fails does not stop the rest
						// from unregistering.
						levelPanelItems[i].unregisterTouchArea();
					} catch (Exception ex) {

					}
				}
			}
			scene.unregisterTouchArea(sv);
			scene.unregisterTouchArea(backButton);
			scene.unregisterUpdateHandler(this);
			// This removes every child, including svHolder, buttonHolder and any attached question
			// panel.
			scene.detachChildren();
		}

		Sprite back = new Sprite(0, 0, wt, ht, backTexture.getTextureRegion("back"));
		// Dims the background to 60% brightness.
		back.setColor(0.6f, 0.6f, 0.6f);
		scene.attachChild(back);

		float svScale = 0.88f;

		/* The scrollview */
		sv = new ScrollView((int) (600f * svScale * scale), wt);
		scene.registerTouchArea(sv);
		sv.setPosition(0, 30);

		// Shifts the list so that one scaled pack item is centred horizontally: wt/2 minus half
		// the gamepack1 width times svScale and scale.
		svHolder = new Entity(wt
				/ 2
				- (packSelectTextures.getTextureRegion("gamepack1").getWidth() / 2
						* svScale * scale), 0);
		svHolder.attachChild(sv);

		// Items are added as the leading ad, then packs 0 to 8, then the trailing ad, so pack p
		// sits at position p + 1.
		AdPackSelectItem leadingAd = new AdPackSelectItem(packSelectTextures, this, 1);
		leadingAd.setScale(scale);
		sv.addPackSelectItem(leadingAd);

		int packs = 9;

		for (int i = 0; i < packs; i++) {
			PackSelectItem psi = new PackSelectItem(i, packSelectTextures,
					packSelectTextures2, this, srg6Font);
			psi.setScale(svScale * scale);
			sv.addPackSelectItem(psi);
		}
		
		AdPackSelectItem trailingAd = new AdPackSelectItem(packSelectTextures, this, 2);
		// The trailing ad uses 0.9 * scale, while packs use 0.88 * scale and the leading ad uses
		// scale alone.
		trailingAd.setScale(.9f  * scale);
		sv.addPackSelectItem(trailingAd);
		/* end scrollview */
		
		sv.setNearest(1);

		scene.attachChild(svHolder);

		/* Update engine */
		scene.registerUpdateHandler(this);

		/* The back button */
		backButton = new PressButton(0, 0, backBtnTexture.getTextureRegion("back_button2@2x"), this) {

			@Override
			public void onClick() {
				backPressed();
			}
		};
		backButton.setScaleCenter(0, 0);
		backButton.setScale(scale);
		// Bottom-left corner: 10 pixels in from the left, with its scaled bottom edge 10 pixels
		// above the screen bottom.
		backButton.setPosition(
				10f,
				ht
						- ((backButton.getHeight() * backButton.getScaleY()) + 10f));
		scene.attachChild(backButton);
		scene.registerTouchArea(backButton);

		// reset current control
		currentScreen = screen.PACK;
	}

	/**
	 * Goes back one view: the pack list finishes the activity, the question returns to the grid,
	 * and the grid returns to the pack list (rebuilt when needToRenewPack is set).
	 */
	private void backPressed() {
		if (currentScreen == screen.PACK) {
			finish();
		} else if (currentScreen == screen.QUESTION) {
			// The detach runs on the update thread, but the view change and the new grid are set
			// up at once on the calling thread.
			runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					scene.detachChild(videoQuestion);
					videoQuestion.setCanLoad(false);
				}
			});
			currentScreen = screen.LEVEL;
			fillSceneLevelSelect(scene);
		}

		else if (needToRenewPack) {
			fillScenePackSelect(scene);
		}

		else {
			runOnUpdateThread(new Runnable() {

				@Override
				public void run() {

					for (int i = 0; i < levelPanelItems.length; i++) {
						if (levelPanelItems[i] != null) {
							try {
								levelPanelItems[i].unregisterTouchArea();
							} catch (Exception ex) {

							}
						}
					}
					// The panels stay in levelPanelItems after the holder is detached.
					scene.detachChild(buttonHolder);

				}
			});

			// Re-register
			scene.unregisterTouchArea(backButton);
			scene.registerTouchArea(sv);
			scene.registerTouchArea(backButton);

			currentScreen = screen.PACK;
			// gotoLevelSelect detached svHolder, so the existing list comes back without being
			// rebuilt.
			scene.attachChild(svHolder);
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// The scroll list is advanced only while it is the visible view.
		if (currentScreen == screen.PACK) {
			sv.update();
		}
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	public void reset() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Set before returning from a finished pack: the grid and question are removed, and the
		// list is centred on the next pack, e.g. finishing pack 3 gives setNearest(5), which is
		// pack 4.
		if (Settings.skipLevelSelect) {
			try {
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (videoQuestion.getParent() != null) {
								videoQuestion.getParent().detachChild(videoQuestion);
							}
							for (int i = 0; i < levelPanelItems.length; i++) {
								if (levelPanelItems[i] != null) {
									try {
										levelPanelItems[i]
												.unregisterTouchArea();
									} catch (Exception ex) {

									}
								}
							}
							scene.detachChild(buttonHolder);
						} catch (Exception ex) {

						}
					}
				});
				scene.registerTouchArea(sv);
				Settings.skipLevelSelect = false;
				currentScreen = screen.PACK;
				scene.attachChild(svHolder);
				// Pack p sits at position p + 1, after the leading ad, so adding 2 centres the pack
				// after the one just finished.
				sv.setNearest(Settings.currentLevelPack + 2);
				sv.setOverride(7);
				sv.updateNearest();
			} catch (Exception ex) {

			}

		} else if (currentScreen == screen.QUESTION) {
			runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					try {
						scene.detachChild(videoQuestion);
						videoQuestion.setCanLoad(false);
					} catch (Exception e) {
					}
				}
			});
			try {
				currentScreen = screen.LEVEL;
				fillSceneLevelSelect(scene);
			} catch (Exception e) {
			}
		}

		else if (currentScreen == screen.LEVEL) {
			// Rebuilds the grid so completion and unlock states are read again from gameData.
			for (int i = 0; i < levelPanelItems.length; i++) {
				if (levelPanelItems[i] != null) {
					try {
						levelPanelItems[i].unregisterTouchArea();
					} catch (Exception ex) {

					}
				}
			}
			try {
				scene.detachChild(buttonHolder);
				fillSceneLevelSelect(scene);
			} catch (Exception e) {

			}
		}

		else if (currentScreen == screen.PACK) {
			// Rebuilds the pack list and removes the adView from ad_container when both are found.
			fillScenePackSelect(scene);
			showingAllLevels = true;
			try {
				final View ad = findViewById(R.id.adView);
				RelativeLayout adview = (RelativeLayout) findViewById(R.id.ad_container);
				adview.removeView(ad);
			} catch (Exception ex) {

			}
		}
	}

	public screen getScreen() {
		return currentScreen;
	}

	public Scene getScene() {
		return scene;
	}

	/**
	 * Works only from the pack list; the grid is built for the current value of
	 * Settings.currentLevelPack.
	 */
	public void gotoLevelSelect() {
		if (currentScreen == screen.PACK) {
			currentScreen = screen.LEVEL;

			runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					scene.detachChild(svHolder);
					scene.unregisterTouchArea(sv);
				}
			});

			fillSceneLevelSelect(scene);
		}
	}

	/**
	 * Attaches the question right away, while the grid's detach waits for the update thread.
	 */
	public void showVideoScreen() {
		videoQuestion.setCanLoad(true);
		currentScreen = screen.QUESTION;
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < levelPanelItems.length; i++) {
					if (levelPanelItems[i] != null) {
						try {
							levelPanelItems[i].unregisterTouchArea();
						} catch (Exception ex) {

						}
					}
				}
				scene.detachChild(buttonHolder);
			}
		});
		try {
			scene.attachChild(videoQuestion);
		} catch (Exception ex) {
		}

	}

	/**
	 * Refreshes the pack list now if it is showing, or otherwise marks it for a rebuild when the
	 * user leaves the grid; in both cases it removes the adView.
	 */
	public void processboughtlevels() {
		if (currentScreen == screen.PACK) {
			fillScenePackSelect(scene);
		} else {
			needToRenewPack = true;
		}
		try {
			final View ad = findViewById(R.id.adView);
			RelativeLayout adview = (RelativeLayout) findViewById(R.id.ad_container);
			adview.removeView(ad);
		} catch (Exception ex) {

		}
	}

}
