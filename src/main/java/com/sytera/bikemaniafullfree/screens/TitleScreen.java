/*
 * Runs the game's title screen as an AndEngine activity. onLoadEngine sizes the camera to the
 * display in pixels. onLoadScene then either returns an empty preloader scene or builds the menu
 * at once, depending on the static Settings.shownPreloader flag. In the preloader case the
 * activity is its own update handler: onUpdate loads the title atlas and font on its first frame,
 * then after 5.5 seconds builds the menu with createScene and shows a large advert. onStop clears
 * the flag so the next start shows the preloader again. D-pad keys move a highlighted
 * currentSelection among the menu buttons, or among the rate dialog's buttons while that dialog is
 * attached.
 */
package com.sytera.bikemaniafullfree.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.sytera.avactivities.AVAndEngineBase;
import com.sytera.bikemaniafullfree.GameData;
import com.sytera.bikemaniafullfree.R;
import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.title.ClownAd;
import com.sytera.bikemaniafullfree.title.RateQuestion;
import com.sytera.ui.PressButton;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

import textureManager.TextureManager;

/**
 * Implements IUpdateHandler so onLoadScene can register this activity with the scene to drive the
 * timed switch from preloader to menu.
 */
public class TitleScreen extends AVAndEngineBase implements IUpdateHandler {
	/**
	 * Display height and width in pixels, read in onLoadEngine and used for the camera and all
	 * layout maths in createScene.
	 */
	private int ht, wt;

	private Camera mCamera;
	private Scene scene;
	private TextureManager titleScreenTextures;
	/**
	 * Set once onUpdate has loaded the atlas and font; the menu is built only after this is true
	 * and the delay has passed.
	 */
	private boolean loadedMenu;

	// Objects
	private PressButton playBtn, settingsBtn, buyBtn;
	private ClownAd clownAd;

	private RateQuestion rateScreen;

	/**
	 * Button the D-pad has highlighted; stays null until the first arrow press, and the centre key
	 * clicks it.
	 */
	private PressButton currentSelection = null;

	/**
	 * Set true only in onUpdate after the menu is built; until then arrow and centre keys are
	 * consumed but do nothing.
	 */
	private boolean created = false;

	private PressButton adBtn1;

	private PressButton adBtn2;

	private PressButton adBtn3;

	/**
	 * Atlas and font for the version label, filled in onUpdate's first frame.
	 */
	private BitmapTextureAtlas srg6FontTexture;
	private Font srg6Font;

	@Override
	public void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (this.created && this.currentSelection != null) {
				// Whether the rate dialog is open is checked before the click, because the click
				// may detach it.
				boolean popUp = false;
				if (this.rateScreen != null && this.rateScreen.getParent() != null)
					popUp = true;
				this.currentSelection.onClick();
				// If the dialog was open and the click closed it, currentSelection points at a
				// detached dialog button, so it is cleared and the next arrow press starts again
				// from play.
				if (popUp && this.rateScreen.getParent() == null) {
					// popUp has closed
					this.currentSelection = null;
				}
			}
		} else if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.isAltPressed()) {
			this.finish();
			return super.onKeyDown(pKeyCode, pEvent);

		} else if (pKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (this.created) {
				// With no rate dialog attached, up moves settings to play; otherwise up steps
				// dontAsk to no to yes and stops at yes.
				if (this.rateScreen == null || this.rateScreen.getParent() == null) {
					if (this.currentSelection == null) {
						this.currentSelection = this.playBtn;
						this.currentSelection.setIsControlSelected(true);
					} else if (this.currentSelection == this.settingsBtn) {
						this.currentSelection.setIsControlSelected(false);
						this.currentSelection = this.playBtn;
						this.currentSelection.setIsControlSelected(true);
					}
				} else {
					if (this.currentSelection == null) {
						this.currentSelection = this.rateScreen.getYes();
						this.currentSelection.setIsControlSelected(true);
					} else if (this.currentSelection == this.rateScreen.getNo()) {
						this.currentSelection.setIsControlSelected(false);
						this.currentSelection = this.rateScreen.getYes();
						this.currentSelection.setIsControlSelected(true);
					} else if (this.currentSelection == this.rateScreen.getDontAsk()) {
						this.currentSelection.setIsControlSelected(false);
						this.currentSelection = this.rateScreen.getNo();
						this.currentSelection.setIsControlSelected(true);
					}

				}
			}
		} else if (pKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (this.created) {
				if (this.rateScreen == null || this.rateScreen.getParent() == null) {
					if (this.currentSelection == null) {
						this.currentSelection = this.playBtn;
						// settingsBtn is cleared as well, so only play is highlighted when
						// selection restarts.
						this.settingsBtn.setIsControlSelected(false);
						this.playBtn.setIsControlSelected(true);
					} else if (this.currentSelection == this.playBtn) {
						this.currentSelection.setIsControlSelected(false);
						this.currentSelection = this.settingsBtn;
						this.currentSelection.setIsControlSelected(true);
					}
				} else {
					if (this.currentSelection == null) {
						this.currentSelection = this.rateScreen.getYes();
						this.currentSelection.setIsControlSelected(true);
					} else if (this.currentSelection == this.rateScreen.getYes()) {
						this.currentSelection.setIsControlSelected(false);
						this.currentSelection = this.rateScreen.getNo();
						this.currentSelection.setIsControlSelected(true);
					} else if (this.currentSelection == this.rateScreen.getNo() && this.rateScreen.getDontAsk() != null) {
						this.currentSelection.setIsControlSelected(false);
						this.currentSelection = this.rateScreen.getDontAsk();
						this.currentSelection.setIsControlSelected(true);
					}
				}
			}
		} else if (pKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (this.created) {
				// Right and left switch between the left column and buyBtn without checking
				// whether the rate dialog is open.
				if (this.currentSelection == null) {
					this.currentSelection = this.playBtn;
					this.currentSelection.setIsControlSelected(true);
				} else if (this.currentSelection == this.playBtn || this.currentSelection == this.settingsBtn) {
					this.currentSelection.setIsControlSelected(false);
					this.currentSelection = this.buyBtn;
					this.currentSelection.setIsControlSelected(true);
				}
			}
		} else if (pKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (this.created) {
				if (this.currentSelection == null) {
					this.currentSelection = this.playBtn;
					this.currentSelection.setIsControlSelected(true);
				} else if (this.currentSelection == this.buyBtn) {
					this.currentSelection.setIsControlSelected(false);
					this.currentSelection = this.playBtn;
					this.currentSelection.setIsControlSelected(true);
				}
			}
		} else {
			// Keys not handled above go to the base class; every handled key returns true at the
			// end, which consumes the event.
			return super.onKeyDown(pKeyCode, pEvent);
		}

		return true;
	}

	@Override
	public Engine onLoadEngine() {
		processDynamicAds();

		final DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		this.ht = displaymetrics.heightPixels;
		this.wt = displaymetrics.widthPixels;

		// The camera covers the whole display, so every coordinate in createScene is in screen
		// pixels.
		this.mCamera = new Camera(0, 0, this.wt, this.ht);

		// RatioResolutionPolicy keeps the display's own aspect ratio in landscape.
		final EngineOptions opts = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(this.wt, this.ht), this.mCamera);
		opts.getRenderOptions().disableExtensionVertexBufferObjects();
		return new Engine(opts);
	}

	@Override
	public void onLoadResources() {
		// The atlas is loaded here only when the preloader has already been shown; on a first
		// start onUpdate loads it instead, and the null check avoids loading it twice.
		if (Settings.shownPreloader)
			if (this.titleScreenTextures == null) {
				this.titleScreenTextures = new TextureManager("gfx/titlescreen.png", R.xml.titlescreen, this.getApplicationContext(), 1024, 1024);
				this.mEngine.getTextureManager().loadTexture(this.titleScreenTextures.getTexture());
			}
		// GameData is shared through a static field and created only once.
		if (Settings.gameData == null) {
			Settings.gameData = new GameData(this.getApplicationContext());
		}
	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.scene = new Scene();
		this.scene.setBackground(new ColorBackground(0.0f, 0.0f, 0.8784f));

		// Touch areas are checked front to back, so the rate dialog, attached last, gets touches
		// before the buttons under it.
		this.scene.setOnAreaTouchTraversalFrontToBack();

		this.scene.setTouchAreaBindingEnabled(true);

		// First start: the flag is set, the timer starts and an empty scene is returned, leaving
		// onUpdate to build the menu.
		if (!Settings.shownPreloader) {
			Settings.shownPreloader = true;
			this.scene.registerUpdateHandler(this);
			this.startTime = System.currentTimeMillis();
			return this.scene;
		} else {
			return this.createScene(this.scene);
		}

	}

	public Scene createScene(final Scene scene) {

		// UI art is scaled to the screen width relative to 800 pixels; for example a
		// 1280-pixel-wide screen gives 1.6.
		final float widthRatio = this.wt / 800f;

		final Sprite back = new Sprite(0, 0, this.titleScreenTextures.getTextureRegion("android-background640x840"));
		back.setScaleCenter(0, 0);
		// The background is scaled uniformly so its height fills the screen.
		back.setScale(this.ht / back.getHeight());
		back.setPosition(0, 0);

		// If the scaled background is narrower than the screen, a second copy is placed to its
		// right, overlapping by one pixel so no gap shows.
		if (back.getWidth() * back.getScaleX() < this.wt) {
			final Sprite back2 = new Sprite(0, 0, this.titleScreenTextures.getTextureRegion("android-background640x840"));
			back2.setScaleCenter(0, 0);
			back2.setScale(this.ht / back2.getHeight());
			back2.setPosition(back.getWidth() * back.getScaleX() - 1, 0);
			scene.attachChild(back2);
		}

		scene.attachChild(back);

		final Sprite rider = new Sprite(0, 0, this.titleScreenTextures.getTextureRegion("android-bike-cutout-for-title"));
		rider.setScaleCenter(0, 0);
		rider.setScale(back.getScaleX());
		// The rider uses the same uniform scale as the background and sits at the bottom-left;
		// getScaleX equals the vertical scale here.
		rider.setPosition(0, this.ht - rider.getHeight() * rider.getScaleX());
		scene.attachChild(rider);

		playBtn = new PressButton(10, 10, this.titleScreenTextures.getTextureRegion("play"), this) {
			@Override
			public void onClick() {
				// Play opens pack selection only when neither the rate dialog nor the clown ad is
				// attached (each may be null or detached).
				if ((TitleScreen.this.rateScreen == null || TitleScreen.this.rateScreen.getParent() == null)
						&& (TitleScreen.this.clownAd == null || TitleScreen.this.clownAd.getParent() == null)) {
					Intent myIntent = new Intent(TitleScreen.this.getApplicationContext(), PackSelectScreen.class);
					TitleScreen.this.startActivityForResult(myIntent, 0);
				}
			}
		};
		playBtn.setScaleCenter(0, 0);
		playBtn.setScale(widthRatio);
		// Centred on the quarter-width line. With ht 480 and a scaled button height of 60, play
		// sits at y 345 and settings at 410, leaving a 5-pixel gap.
		playBtn.setPosition(this.wt / 4 - playBtn.getWidth() * playBtn.getScaleX() * 0.5f, this.ht - 2 * (playBtn.getHeight() * playBtn.getScaleY()) - 15);
		scene.registerTouchArea(playBtn);
		scene.attachChild(playBtn);

		final Sprite title = new Sprite(0, 0, this.titleScreenTextures.getTextureRegion("bikemania-title"));
		title.setScaleCenter(0, 0);
		title.setScale(widthRatio);
		title.setPosition(this.wt / 2 - title.getWidth() / 2 * title.getScaleX(), 5);

		settingsBtn = new PressButton(10, 10, this.titleScreenTextures.getTextureRegion("options"), this) {
			@Override
			public void onClick() {
				if ((TitleScreen.this.rateScreen == null || TitleScreen.this.rateScreen.getParent() == null)
						&& (TitleScreen.this.clownAd == null || TitleScreen.this.clownAd.getParent() == null)) {
					Intent myIntent = new Intent(TitleScreen.this.getApplicationContext(), SettingsScreen.class);
					TitleScreen.this.startActivityForResult(myIntent, 0);
				}
			}
		};
		settingsBtn.setScaleCenter(0, 0);
		settingsBtn.setScale(widthRatio);
		settingsBtn.setPosition(this.wt / 4 - settingsBtn.getWidth() * settingsBtn.getScaleX() * 0.5f, this.ht - (settingsBtn.getHeight() * settingsBtn.getScaleY()) - 10);
		scene.registerTouchArea(settingsBtn);
		scene.attachChild(settingsBtn);

		// Unlike play and settings, this button opens its activity even while a dialog is showing.
		buyBtn = new PressButton(10, 10, this.titleScreenTextures.getTextureRegion("moreBtn"), this, false, 1, 0, 0) {
			@Override
			public void onClick() {
				final Intent myIntent = new Intent(TitleScreen.this.getApplicationContext(), MoreGameActivity.class);
				TitleScreen.this.startActivityForResult(myIntent, 0);
			}
		};
		buyBtn.setScaleCenter(0, 0);
		buyBtn.setScale(widthRatio);
		// Centred on the three-quarter-width line and raised 120 scaled pixels above the vertical
		// middle.
		buyBtn.setPosition(this.wt / 4 * 3 - buyBtn.getWidth() * buyBtn.getScaleX() * 0.5f, this.ht / 2 - 120 * widthRatio);
		scene.registerTouchArea(buyBtn);
		scene.attachChild(buyBtn);

		// The title is attached after the buttons so it draws above them.
		scene.attachChild(title);

		this.showAd("title1");
		this.showAd("title2");
		this.showAd("title3");

		Text vName;
		try {
			// Any exception from the package lookup or the label is swallowed, and the menu is
			// built without a version label.
			String versionName = "v:" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			vName = new Text(5, 5, this.srg6Font, versionName);
			scene.attachChild(vName);

		} catch (Exception e) {
		}

		// The rate dialog appears unless the "dontask" preference has been stored true through
		// setDontAskAgain.
		if (!this.getSharedPreferences("Settings", 0).getBoolean("dontask", false)) {
			this.rateScreen = new RateQuestion(this, scene, this.titleScreenTextures, this.wt, this.ht);
			scene.attachChild(this.rateScreen);
		}

		return scene;
	}

	@Override
	public boolean isOnline() {
		final ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		// Online means an active network exists and is connected; no active network gives false.
		if (ni != null && ni.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	public void onStop() {
		// Resetting the static flag makes the next start run the preloader path again.
		Settings.shownPreloader = false;
		super.onStop();
	}

	/**
	 * Set in onLoadScene when the preloader starts and compared in onUpdate.
	 */
	private long startTime;

	@Override
	public void onUpdate(final float pSecondsElapsed) {

		// After 5.5 seconds with resources loaded, the handler removes itself and the preloader
		// children are cleared. The menu is then built on the same scene and keys are enabled; the
		// return skips the loading branch.
		if (System.currentTimeMillis() - this.startTime > 5500 && this.loadedMenu) {
			this.scene.unregisterUpdateHandler(this);
			this.scene.detachChildren();
			this.createScene(this.scene);
			this.removePreloader();
			this.created = true;
			System.out.println("ADS start show big");
			this.showBigAdvert();
			return;
		}
		if (!this.loadedMenu) {
			// The atlas and a 20-pixel black antialiased font are loaded once, on the first update
			// frame.
			this.titleScreenTextures = new TextureManager("gfx/titlescreen.png", R.xml.titlescreen, this.getApplicationContext(), 1024, 1024);
			this.mEngine.getTextureManager().loadTexture(this.titleScreenTextures.getTexture());

			this.srg6FontTexture = new BitmapTextureAtlas(512, 512, BitmapTextureAtlas.BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
			this.srg6Font = FontFactory.createFromAsset(this.srg6FontTexture, this, "fonts/srgt6pack.ttf", 20, true, Color.BLACK);
			this.mEngine.getTextureManager().loadTexture(this.srg6FontTexture);
			this.mEngine.getFontManager().loadFont(this.srg6Font);

			this.loadedMenu = true;
		}
	}

	@Override
	public void reset() {

	}

	public void setDontAskAgain(final boolean dontAsk) {
		final SharedPreferences settings = this.getSharedPreferences("Settings", 0);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("dontask", dontAsk);
		// commit writes the preference synchronously, so createScene sees it the next time it
		// runs.
		editor.commit();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		// Scene-level touches are not consumed; buttons react through their registered touch
		// areas.
		return false;
	}

	@Override
	public boolean showPreloader() {
		return true;
	}
}
