/*
 * Overlays advertising, a splash preloader and a rate prompt as Android views on top of an
 * AndEngine render surface. onSetContentView builds a FrameLayout that stacks the surface, an
 * optional splash and several ad layers. Ad data is loaded from a local database and refreshed
 * from an XML feed on a background AsyncTask, then kept in the shared ads list. The public and
 * protected show and remove methods can be called from any thread: they only post Bundles to
 * Handlers, and the Handlers read ads and change the view layers on the thread that built the
 * activity.
 */
package com.sytera.avactivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.bikemaniafullfree.R;
import com.sytera.games.MoreGames;
import com.sytera.webaccess.AVDynamicAdvertManager;
import com.sytera.webaccess.BigAd;
import com.sytera.webaccess.DynamicAdData;
import com.sytera.webaccess.PromoView;
import com.sytera.webaccess.WebAccess;
import com.sytera.webaccess.WebData;

import java.io.StringReader;
import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Game activity base that subclasses extend; they decide through showPreloader whether the splash
 * is built, and they call the ad methods once loading has filled ads.
 */
public abstract class AVAndEngineBase extends BaseGameActivity implements
        IUpdateHandler, Scene.IOnSceneTouchListener {

    /**
     * Splash container built by createPreLoader; it stays null when showPreloader returns false.
     */
    protected RelativeLayout back;
    /**
     * Root view set as content; children added later are drawn above earlier ones.
     */
    protected FrameLayout frameLayout;
    /**
     * Shared list of ad slots, null until loadTheDynamicAdverts runs, so every public entry point
     * checks it or catches the resulting exception.
     */
    protected ArrayList<DynamicAdData> ads;
    protected AVDynamicAdvertManager adDatabase;

    /**
     * Layer that receives both the default ads and the slot ads placed by showAdHandler.
     */
    private RelativeLayout adHolder;
    protected RelativeLayout  customAdHolder;
    protected RelativeLayout  dynamicAdHolder;
    /**
     * Views added by defaultAdHandler, kept so that defaultAdRemoverHandler can take exactly those
     * views back out of adHolder.
     */
    private ArrayList<ImageView> defaultAds;

    private LinearLayout bigAdHolder;
    /**
     * The handlers are created during construction, so they run on the activity's main thread;
     * that lets background code change views safely by sending them messages.
     */
    private Handler defaultAdRemoverHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Walks backwards so that removing by index does not shift the entries still to be
            // visited.
            for (int i = defaultAds.size() - 1; i >= 0; i--) {
                adHolder.removeView(defaultAds.get(i));
                defaultAds.remove(i);
            }
        }
    };
    private Handler defaultAdHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int id = msg.getData().getInt("id");
            final String game = msg.getData().getString("game");
            float x = msg.getData().getFloat("x");
            float y = msg.getData().getFloat("y");

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int ht = displaymetrics.heightPixels;
            int wt = displaymetrics.widthPixels;
            // Sizes are scaled from a 480 pixel tall design, e.g. an 800 pixel screen gives a
            // ratio of 1.667 and a 213 pixel square icon.
            float heightRatio = (float) ht / 480;

            ImageView img = new ImageView(getApplicationContext());
            img.setImageResource(id);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (128 * heightRatio), (int) (128 * heightRatio));
            // x and y are fractions of the free space, e.g. width 1280 and x 0.5 give (1280 - 213)
            // * 0.5 = 533 pixels from the left, so 0 and 1 keep the icon fully on screen.
            params.leftMargin = (int) ((wt - 128 * heightRatio) * x);
            params.topMargin = (int) ((ht - 128 * heightRatio) * y);
            img.setLayoutParams(params);
            img.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The click opens the store page for the package name passed in as game.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + game));
                    startActivity(myIntent);
                }
            });
            defaultAds.add(img);
            adHolder.addView(img);
        }
    };
    private Handler showAdHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String slotid = msg.getData().getString("slotid");

            System.out.println("showing " + slotid);
            for (int i = 0; i < ads.size(); i++) {
                final DynamicAdData ad = ads.get(i);
                // A slot is shown only if it matches, is marked active and already has its bitmap;
                // other slots are passed over silently.
                if (ads.get(i).slotid.equals(slotid) && ads.get(i).getActive() && ad.bm != null) {
                    ImageView img;
                    // An ImageView built earlier is reused, so the position it got on first
                    // display is kept and later xPos or yPos values are ignored.
                    if (ad.img != null) {
                        img = ad.img;
                    } else {

                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int ht = displaymetrics.heightPixels;
                        int wt = displaymetrics.widthPixels;
                        float heightRatio = (float) ht / 480;
                        final int pos = i;
                        img = new ImageView(getApplicationContext());
                        Log.v("DynamicAds", "bm = " + ads.get(i).bm);
                        img.setImageBitmap(ads.get(i).bm);
                        RelativeLayout.LayoutParams params;
                        try {
                            // Explicit fractions from the caller take priority over the x and y
                            // that the feed stored for the ad.
                            if (msg.getData().containsKey("xPos") && msg.getData().containsKey("yPos")) {
                                float xPos = msg.getData().getFloat("xPos");
                                float yPos = msg.getData().getFloat("yPos");
                                params = new RelativeLayout.LayoutParams((int) (ads.get(i).bm.getWidth() * heightRatio), (int) (ads.get(i).bm.getHeight() * heightRatio));
                                params.leftMargin = (int) ((wt - ad.bm.getWidth() * heightRatio) * xPos);
                                params.topMargin = (int) ((ht - ad.bm.getHeight() * heightRatio) * yPos);
                                img.setLayoutParams(params);
                            } else {
                                params = new RelativeLayout.LayoutParams((int) (ads.get(i).bm.getWidth() * heightRatio), (int) (ads.get(i).bm.getHeight() * heightRatio));
                                params.leftMargin = (int) ((wt - ad.bm.getWidth() * heightRatio) * ad.x);
                                params.topMargin = (int) ((ht - ad.bm.getHeight() * heightRatio)
                                        * ad.y);
                                img.setLayoutParams(params);


                            }
                        } catch (Exception e) {
                        }

                        img.setOnClickListener(new View.OnClickListener() {

                            // The ad is looked up by its index when clicked, not when the listener
                            // was made.
                            public void onClick(View v) {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id="
                                                + ads.get(pos).adurl));

                                startActivity(myIntent);
                            }
                        });
                        // The view is cached on the ad so that removeAd and later showAd calls act
                        // on the same instance.
                        ads.get(i).img = img;
                    }
                    // Skips adding when the cached view is still attached, which prevents adding
                    // the same view twice.
                    if (img.getParent() == null) {
                        adHolder.addView(img);
                    }
                    // only the first matching slot is shown
                    i = ads.size();
                }
            }
        }
    };
    private Handler removeAdHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String slotid = msg.getData().getString("slotid");
            for (int i = 0; i < ads.size(); i++) {
                if (ads.get(i).slotid.equals(slotid)) {
                    // The view is only detached from adHolder and is not cleared from the ad, so a
                    // later showAd attaches it again.
                    if (ads.get(i).img != null && ads.get(i).img.getParent() == adHolder) {
                        adHolder.removeView(ads.get(i).img);
                    }
                }
            }
        }
    };
    private Handler showPromoHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String slotid = msg.getData().getString("slotid");
            float xPos = msg.getData().getFloat("xPos");
            float yPos = msg.getData().getFloat("yPos");
            for (int i = 0; i < ads.size(); i++) {
                final DynamicAdData ad = ads.get(i);
                // Unlike showAdHandler, this does not require a loaded bitmap before it builds the
                // view.
                if (ads.get(i).slotid.equals(slotid)
                        && ads.get(i).getActive()
                        ) {

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(
                            displaymetrics);

                    int wt = displaymetrics.widthPixels;
                    int ht = displaymetrics.heightPixels;
                    float heightRatio = (float) ht / 480;

                    // The view is sized by heightRatio but not positioned; placement on the screen
                    // is left to PromoView using xPos and yPos.
                    if (ad.img == null) {
                        ImageView img = new ImageView(getApplicationContext());
                        img.setImageBitmap(ads.get(i).bm);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (ads
                                .get(i).bm.getWidth() * heightRatio),
                                (int) (ads.get(i).bm.getHeight() * heightRatio));

                        img.setLayoutParams(params);
                        ad.img = img;
                    }
                    PromoView promo = new PromoView(wt, ht, xPos, yPos,
                            getApplicationContext(), ad, heightRatio,
                            getApplicationContext(), dynamicAdHolder);

                    // Promos go to dynamicAdHolder, which sits above adHolder.
                    dynamicAdHolder.addView(promo);
                    i = ads.size();
                }
            }
        }
    };
    private Handler removePreloaderHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            frameLayout.removeView(back);
        }
    };
    /**
     * Shows a full screen BigAd for the slot name in the message, inside the centred bigAdHolder
     * layer on top of all other layers.
     */
    private Handler bigEndAdHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            String ad = msg.getData().getString("name");
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int ht = displaymetrics.heightPixels;
            float heightRatio = (float) ht / 480;
            SharedPreferences settings = getSharedPreferences("AVAds", 0);
            int endAd = settings.getInt("endad", 0);
            SharedPreferences.Editor editor = settings.edit();
            BigAd bigAd = new BigAd(getApplicationContext(), bigAdHolder,
                    heightRatio, ads, ad);

            bigAdHolder.addView(bigAd);

            editor.putInt("endad", endAd);

            editor.commit();
        }
    };

    /**
     * Returns whether a slot with this id already has a bitmap, worked out at once on the calling
     * thread; the posted message may still show nothing, for example when the slot is inactive.
     */
    protected boolean showAd(String slotid) {
        if (ads != null) {

            android.os.Message m = showAdHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("slotid", slotid);
            m.setData(bundle);
            showAdHandler.sendMessage(m);
            // Checks made here may throw when an entry has no slotid; such an entry is skipped.
            for (int i = 0; i < ads.size(); i++) {
                try {
                    if (ads.get(i).slotid.equals(slotid) && ads.get(i).bm != null)
                        return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Same as showAd(String) but passes screen fractions, which are only used when the slot's view
     * is first created.
     */
    protected boolean showAd(String slotid, float xPos, float yPos) {
        if (ads != null) {

            android.os.Message m = showAdHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("slotid", slotid);
            bundle.putFloat("xPos", xPos);
            bundle.putFloat("yPos", yPos);
            m.setData(bundle);
            showAdHandler.sendMessage(m);
            for (int i = 0; i < ads.size(); i++) {
                try {
                    if (ads.get(i).slotid.equals(slotid) && ads.get(i).bm != null)
                        return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Matches the argument against slotid; when ads is null the exception is caught and the result
     * is false.
     */
    public boolean dynamicAdExists(String adLink) {
        try {
            for (int i = 0; i < ads.size(); i++) {

                if (ads.get(i).slotid.equals(adLink)) {
                    return true;
                }

            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Counts calls in the AVAds preferences and asks for a rating from the second call onwards,
     * until the user has accepted once.
     */
    protected void showRateQuestion(String title, final String packageString) {

        SharedPreferences settings = getSharedPreferences("AVAds", 0);
        int opens = settings.getInt("times opened", 0);
        boolean rated = settings.getBoolean("rated", false);
        final SharedPreferences.Editor editor = settings.edit();
        // The count is saved before the dialog is shown, so it goes up on every call even when no
        // dialog appears.
        editor.putInt("times opened", opens + 1);
        editor.commit();
        if (opens > 0 && !rated) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Rate me in market");
            builder.setMessage(
                    "Hello users, If you like " + title +
                            ", please give us 5 stars. Your sustained support is the source of our improvement")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id=" + packageString));
                                    startActivity(myIntent);
                                    // Only Ok sets rated; Cancel leaves it false, so the prompt
                                    // comes back on the next call.
                                    editor.putBoolean("rated", true);
                                    editor.commit();

                                }
                            }
                    )
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * id is a drawable resource, game is a store package name, and x and y are fractions in 0 to 1
     * of the free screen space.
     */
    protected void showDefaultAd(int id, String game, float x, float y) {
        android.os.Message m = defaultAdHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("game", game);
        bundle.putFloat("x", x);
        bundle.putFloat("y", y);
        m.setData(bundle);
        defaultAdHandler.sendMessage(m);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes only default ads; slot ads in the same layer stay in place.
     */
    protected void removeDefaultAds() {
        android.os.Message m = defaultAdRemoverHandler.obtainMessage();
        defaultAdRemoverHandler.sendMessage(m);
    }

    protected void removeAd(String slotid) {

        if (ads != null) {

            android.os.Message m = removeAdHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("slotid", slotid);
            m.setData(bundle);
            removeAdHandler.sendMessage(m);

        }
    }

    /**
     * Opens the store for every matching entry, not just the first.
     */
    public void openAdLink(String slotid) {
        if (ads != null) {

            for (int i = 0; i < ads.size(); i++) {

                if (ads.get(i).slotid.equals(slotid)) {

                    MoreGames.openStore(this, ads.get(i).adurl);

                }
            }
        }
    }

    /**
     * Returns false when there is no active network at all, because getActiveNetworkInfo then
     * returns null.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Each call starts a new background load, which makes a network request when a refresh is due.
     */
    protected void processDynamicAds() {
        GetAds getAds = new GetAds();
        getAds.execute();

    }

    /**
     * Runs on the GetAds worker thread; it blocks on the network request and on image downloads,
     * so it must not be called on the main thread.
     */
    protected void loadTheDynamicAdverts(String xmlLink) {
        //Get the last time this was updated used to avoid updating every time it starts
        long updateTime = 1000 * 60 * 60 * 24;
        adDatabase = new AVDynamicAdvertManager(this);
        // Stored ads are loaded first, so ads is filled even when offline or when no refresh is
        // due.
        ads = adDatabase.getAds();
        SharedPreferences settings = getSharedPreferences("AVAds", 0);
        long lastUpdate = settings.getLong("last update", 0);
        long time = System.currentTimeMillis();

        // A refresh happens only when online and at least a day has passed, e.g. with a last
        // update at 0 any current time qualifies.
        if (isOnline() && ((lastUpdate + updateTime) < time)) {
            // The timestamp is saved before the request, so a failed request still waits a full
            // day before the next try.
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("last update", time);
            editor.commit();

            WebData data[] = new WebData[0];
            String result = WebAccess.sendRequest(data, xmlLink);

            Log.v("AVAndEngineBase", "this is the result");
            Log.v("AVAndEngineBase", result);
            try {
                // Stored ads are cleared before parsing; the loop at the end stores the merged
                // list again.
                adDatabase.deleteAllAds();
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput(new StringReader(result));
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_DOCUMENT) {

                    } else if (eventType == XmlPullParser.START_TAG) {
                        if (xpp.getName().equals("ad")) {
                            try {
                                DynamicAdData ad = new DynamicAdData(this);
                                for (int i = 0; i < xpp.getAttributeCount(); i++) {

                                    // Attribute names that are not listed here are ignored.
                                    if (xpp.getAttributeName(i).equals("updatetime")) {
                                        ad.updatetime = Integer.parseInt(xpp
                                                .getAttributeValue(i));
                                    } else if (xpp.getAttributeName(i).equals("slotid")) {
                                        ad.slotid = xpp.getAttributeValue(i);
                                    } else if (xpp.getAttributeName(i).equals("adurl")) {
                                        ad.adurl = xpp.getAttributeValue(i);
                                    } else if (xpp.getAttributeName(i).equals("imgurl")) {
                                        ad.imgurl = xpp.getAttributeValue(i);
                                    } else if (xpp.getAttributeName(i).equals("hd")) {
                                        ad.hd = xpp.getAttributeValue(i).equals("true");
                                    } else if (xpp.getAttributeName(i).equals("x")) {
                                        ad.x = Float.parseFloat(xpp.getAttributeValue(i));
                                    } else if (xpp.getAttributeName(i).equals("y")) {
                                        ad.y = Float.parseFloat(xpp.getAttributeValue(i));
                                    } else if (xpp.getAttributeName(i).equals("hd")) {
                                        ad.hd = xpp.getAttributeValue(i).equals("true");
                                    } else if (xpp.getAttributeName(i).equals("active")) {
                                        String val = xpp.getAttributeValue(i);
                                        boolean act = false;
                                        // Only the exact value 1 makes an ad active; any other
                                        // value makes it inactive.
                                        if (val.equals("1"))
                                            act = true;
                                        if (!act) {
                                            Log.v("DynamicAdData", "inactive " + ad.slotid);
                                        } else {
                                            Log.v("DynamicAdData", "active " + ad.slotid);
                                        }
                                        ad.setActive(act);
                                    }
                                }

                                // Merges by slotid: a new slotid is appended, a changed updatetime
                                // replaces the old entry and marks it updated, and an equal
                                // updatetime keeps the existing entry.
                                boolean notin = true;
                                for (int i = 0; i < ads.size(); i++) {
                                    if (ads.get(i).slotid.equals(ad.slotid)) {
                                        if (ads.get(i).updatetime != ad.updatetime) {
                                            ad.setUpdated(true);
                                            ads.set(i, ad);
                                        }
                                        notin = false;
                                    }
                                }

                                if (notin)
                                    ads.add(ad);
                            } catch (Exception e) {
                            }
                        } else if (xpp.getName().equals("container")) {
                            // A container tag that has a slotid attribute sets PROMO_TIME from its
                            // description; without a description it defaults to 3600000.
                            boolean updateTimeLabel = false;
                            String description = "3600000";

                            for (int i = 0; i < xpp.getAttributeCount(); i++) {

                                if (xpp.getAttributeName(i).equals("slotid")) {
                                    updateTimeLabel = true;
                                } else if (xpp.getAttributeName(i).equals("description")) {
                                    description = xpp.getAttributeValue(i);
                                }
                            }
                            if (updateTimeLabel) {
                                long newPromoTime;
                                try {
                                    newPromoTime = Long.parseLong(description);
                                } catch (NumberFormatException e) {
                                    // A description that is not numeric also falls back to
                                    // 3600000.
                                    newPromoTime = 3600000;
                                }
                                SharedPreferences.Editor edit = settings.edit();
                                edit.putLong("PROMO_TIME", newPromoTime);
                                edit.commit();
                            }
                        }

                    }
                    eventType = xpp.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // This runs whether or not a refresh happened, so every ad gets its image downloaded and
        // is written back to the database.
        for (int i = 0; i < ads.size(); i++) {

            ads.get(i).downloadImage();
            adDatabase.addAd(ads.get(i));

        }

    }

    /**
     * The return value reports whether a matching slot has a bitmap, worked out the same way as in
     * showAd.
     */
    public boolean showPromoAd(String slotid, float xPos, float yPos) {
        if (ads != null) {

            android.os.Message m = showPromoHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("slotid", slotid);
            bundle.putFloat("xPos", xPos);
            bundle.putFloat("yPos", yPos);
            m.setData(bundle);
            showPromoHandler.sendMessage(m);
            for (int i = 0; i < ads.size(); i++) {
                try {
                    if (ads.get(i).slotid.equals(slotid) && ads.get(i).bm != null)
                        return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Decides whether onSetContentView builds the splash layer.
     */
    public abstract boolean showPreloader();

    @Override
    protected void onSetContentView() {
        // Must be created before any defaultAdHandler message runs.
        defaultAds = new ArrayList<ImageView>(0);
        frameLayout = new FrameLayout(this);

        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine);

        // Keeps the surface size and margins that the base class computes.
        final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());
        frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
        // The splash is added right after the surface, so the ad layers added after it are drawn
        // above it.
        if (showPreloader())
            createPreLoader();
        customAdHolder = new RelativeLayout(getApplicationContext());

        // customAdHolder and adHolder share one params object; both fill the frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        customAdHolder.setLayoutParams(params);
        frameLayout.addView(customAdHolder);

        adHolder = new RelativeLayout(getApplicationContext());
        adHolder.setLayoutParams(params);
        frameLayout.addView(adHolder);

        dynamicAdHolder = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams dynamicAdParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dynamicAdHolder.setLayoutParams(dynamicAdParams);
        frameLayout.addView(dynamicAdHolder);

        bigAdHolder = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams bigAdParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        bigAdHolder.setLayoutParams(bigAdParams);
        bigAdHolder.setGravity(Gravity.CENTER);
        frameLayout.addView(bigAdHolder);

        this.setContentView(frameLayout, frameLayoutLayoutParams);

    }

    /**
     * Builds a full screen centre cropped splash, with a horizontal row above it whose right half
     * holds the title image.
     */
    protected void createPreLoader() {
        back = new RelativeLayout(
                getApplicationContext());
        frameLayout.addView(back);
        ImageView splash = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        splash.setLayoutParams(params);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(R.drawable.splash);
        back.addView(splash);
        LinearLayout l = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        l.setLayoutParams(params1);
        LinearLayout fill = new LinearLayout(getApplicationContext());
        // params1 is one shared object, so setting its weight here also applies to l; fill and
        // hold then split the row equally.
        params1.weight = 1;
        fill.setLayoutParams(params1);
        l.addView(fill);
        LinearLayout hold = new LinearLayout(getApplicationContext());
        hold.setLayoutParams(params1);
        l.addView(hold);
        ImageView title = new ImageView(getApplicationContext());
        title.setImageResource(R.drawable.title);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        params2.rightMargin = 10;
        params2.weight = 1;
        title.setLayoutParams(params2);

        hold.addView(title);
        back.addView(l);
    }

    /**
     * Posted so it can be called from the worker thread; it removes the whole splash layer.
     */
    public void removePreloader() {
        android.os.Message m = removePreloaderHandler.obtainMessage();
        removePreloaderHandler.sendMessage(m);
    }

    /**
     * Uses its own open counter, separate from the rate prompt counter, and skips the big ad on
     * the first call.
     */
    public void showBigAdvert() {
        try {
            SharedPreferences settings = getSharedPreferences("times opened", 0);
            int opens = settings.getInt("Opensc", 0);
            if (opens > 0) {
                boolean found = false;
                for (int i = 0; i < ads.size(); i++) {
                    try {
                        // Any active, downloaded BIGEND1 entry is enough; its bitmap is reloaded
                        // here so BigAd can use it.
                        if (ads.get(i).slotid.equals("BIGEND1") && ads.get(i).getActive() && ads.get(i).downloaded) {
                            System.out.println("ADS found big");
                            ads.get(i).reloadBitmap();
                            found = true;
                        }
                    } catch (Exception e) {
                    }
                }
                if (found) {
                    System.out.println("ADS continue show big");
                    android.os.Message m = bigEndAdHandler.obtainMessage();
                    m.getData().putString("name", "BIGEND1");
                    bigEndAdHandler.sendMessage(m);
                }

            }
            // If ads is still null, the exception skips this step, so the counter only goes up
            // once the ads have loaded.
            SharedPreferences.Editor edit = settings.edit();
            edit.putInt("Opensc", opens + 1);
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the name with no checks, so the caller must know that the slot exists and is ready.
     */
    public void showBigEndLevelAdvert(String value) {

        android.os.Message m = bigEndAdHandler.obtainMessage();
        m.getData().putString("name", value);
        bigEndAdHandler.sendMessage(m);
    }

    /**
     * Runs loadTheDynamicAdverts off the main thread; nothing is done on completion, so callers
     * find out about loaded ads by checking the show methods' return values.
     */
    protected class GetAds extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... arg0) {
            loadTheDynamicAdverts("http://adserver.example/a/ad/4.xml");
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }
}
