/*
 * Robolectric tests of the advert path, run against a local HTTP server that serves whatever the
 * files map holds and records every path requested. A test writes an advert list with list and ad,
 * triggers a load with load, then checks bitmaps by width, view margins, and the store intents
 * started by taps. awaitTasks waits for queued AsyncTask work, and waitUntil polls for views that
 * appear later. The last test checks that the banner AdView sits in the pack screen and in the
 * game.
 */
package com.sytera.avactivities;

import static com.sytera.bikemaniafullfree.GameHost.field;
import static com.sytera.bikemaniafullfree.GameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.sytera.bikemaniafullfree.GameHost;
import com.sytera.bikemaniafullfree.R;
import com.sytera.bikemaniafullfree.Settings;
import com.sytera.bikemaniafullfree.screens.BikeMania;
import com.sytera.bikemaniafullfree.screens.PackSelectScreen;
import com.sytera.bikemaniafullfree.screens.TitleScreen;
import com.sytera.webaccess.AVDynamicAdvertManager;
import com.sytera.webaccess.BigAd;
import com.sytera.webaccess.DynamicAdData;
import com.sytera.webaccess.PromoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs on Robolectric, so Android classes work in a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicAdvertsTest {

    /**
     * The host rule starts the game's activities for each test.
     */
    @Rule
    public GameHost host = new GameHost();

    private HttpServer server;
    private String base;
    /**
     * Maps request path to body; a concurrent map because server threads read it while the test
     * writes it.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Paths in arrival order, appended from server threads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        // Port 0 takes any free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // An unknown path gets 404 with -1 as length, which means no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The two images differ in size, so a test can tell which one an advert holds by its
        // bitmap width.
        files.put("/a.png", png(100, 50));
        files.put("/b.png", png(200, 100));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void advertListIsStoredAndReadBackOnALaterStart() throws Exception {
        TitleScreen title = startTitle();
        list(ad("title1", 1, "/a.png", 0, 0) + ad("BIGEND1", 1, "/b.png", 0, 0));
        load(title);
        // A fresh helper reads the rows straight from the database.
        assertEquals(100, width(new AVDynamicAdvertManager(title).getAds(), "title1"));

        server.stop(0);
        TitleScreen later = startTitle();
        assertEquals(100, width(later.ads, "title1"));
        assertEquals(200, width(later.ads, "BIGEND1"));
    }

    @Test
    public void changedAdvertIsFetchedAgainAndAFailingServerKeepsTheAdverts() throws Exception {
        TitleScreen title = startTitle();
        list(ad("title1", 1, "/a.png", 0, 0) + ad("BIGEND1", 1, "/b.png", 0, 0));
        load(title);

        files.put("/a.png", png(60, 30));
        list(ad("title1", 2, "/a.png", 0, 0) + ad("BIGEND1", 1, "/b.png", 0, 0));
        requests.clear();
        load(title);
        // The list plus exactly one image; BIGEND1 is downloaded and not updated, so it is
        // skipped.
        assertEquals(Arrays.asList("/ads.xml", "/a.png"), requests);
        assertEquals(60, width(title.ads, "title1"));

        files.remove("/ads.xml");
        load(title);
        List<DynamicAdData> stored = new AVDynamicAdvertManager(title).getAds();
        assertEquals(2, stored.size());
        assertEquals(60, width(stored, "title1"));
        assertEquals(200, width(stored, "BIGEND1"));
    }

    @Test
    public void slotsShowTheirAdvertsAndOpenTheStore() throws Exception {
        TitleScreen title = startTitle();
        list(ad("title1", 1, "/a.png", 0.5f, 0.25f) + ad("BIGEND1", 1, "/b.png", 0, 0) + ad("promo1", 1, "/a.png", 0, 0));
        load(title);
        RelativeLayout slots = field(title, "adHolder");
        waitUntil("the title1 slot", () -> slots.getChildCount() > 0);
        ImageView slot = (ImageView) slots.getChildAt(0);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) slot.getLayoutParams();
        assertEquals(Arrays.asList(100, 350, 107), Arrays.asList(place.width, place.leftMargin, place.topMargin));
        slot.performClick();
        assertEquals("market://details?id=com.example.title1", storePage().getDataString());

        Settings.shownPreloader = false; // as on a new launch
        TitleScreen later = startTitle();
        LinearLayout bigHolder = field(later, "bigAdHolder");
        waitUntil("the big advert", () -> bigHolder.getChildCount() > 0);
        BigAd big = (BigAd) bigHolder.getChildAt(0);
        // BIGEND1's 200-wide image keeps its width.
        assertEquals(200, big.getChildAt(0).getLayoutParams().width);
        big.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.BIGEND1", storePage().getDataString());
        // Child 1 is the close button from addClose; clicking it takes the advert out of its
        // holder.
        big.getChildAt(1).performClick();
        assertNull(big.getParent());

        later.showPromoAd("promo1", 0.5f, 1f);
        // Runs the main-thread work queued by showPromoAd before the holder is read.
        shadowOf(later.getMainLooper()).idle();
        PromoView promo = (PromoView) later.dynamicAdHolder.getChildAt(0);
        place = (RelativeLayout.LayoutParams) promo.getLayoutParams();
        // y 1 puts the 50-high image at the bottom of the free room: (480 - 50) * 1 = 430.
        assertEquals(Arrays.asList(100, 350, 430), Arrays.asList(place.width, place.leftMargin, place.topMargin));
        promo.getChildAt(0).performClick();
        Intent store = storePage();
        assertEquals("market://details?id=com.example.promo1", store.getDataString());
        // The flag comes from MoreGames.openStore.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        promo.getChildAt(1).performClick();
        assertNull(promo.getParent());

        later.openAdLink("title1");
        assertEquals("market://details?id=com.example.title1", storePage().getDataString());
    }

    @Test
    public void aFinishShowsTheFinishSlot() throws Exception {
        Settings.currentLevelPack = 1;
        Settings.currentLevel = 1;
        BikeMania game = host.start(BikeMania.class);
        awaitTasks();
        list(ad("finish1", 1, "/a.png", 0, 0));
        load(game);
        waitUntil("the level to load", () -> !(Boolean) field(game, "loading"));
        KeyEvent centre = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        game.dispatchKeyEvent(centre);
        waitUntil("the pan to end", () -> !(Boolean) field(game, "panning"));
        game.dispatchKeyEvent(centre);
        RelativeLayout slots = field(game, "adHolder");
        waitUntil("the finish1 slot", () -> slots.getChildCount() > 0);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) slots.getChildAt(0).getLayoutParams();
        assertEquals(Arrays.asList(630, 215), Arrays.asList(place.leftMargin, place.topMargin));
    }

    @Test
    public void packSelectAndGameHoldTheBanner() throws Exception {
        ActivityController<PackSelectScreen> packs = Robolectric.buildActivity(PackSelectScreen.class).create();
        LinearLayout banner = packs.get().findViewById(R.id.linearAdLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        packs.get().processboughtlevels();
        assertNull(packs.get().findViewById(R.id.adView));

        ActivityController<BikeMania> game = Robolectric.buildActivity(BikeMania.class).create();
        assertTrue(game.get().customAdHolder.getChildAt(0) instanceof AdView);
        // Lets queued tasks end before both activities are destroyed.
        awaitTasks();
        packs.destroy();
        game.destroy();
    }

    /** Starts the title and lets its own advert task end. */
    private TitleScreen startTitle() throws Exception {
        TitleScreen title = host.start(TitleScreen.class);
        awaitTasks();
        return title;
    }

    private static void awaitTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after the
        // tasks queued before it; the wait fails the test after 30 seconds.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    private void load(AVAndEngineBase screen) {
        // Sets the last-update time in the AVAds preferences to 0 before every load.
        screen.getSharedPreferences("AVAds", 0).edit().putLong("last update", 0).commit();
        screen.loadTheDynamicAdverts(base + "/ads.xml");
    }

    private void list(String ads) {
        // Wraps the ad elements in the root element of the advert list.
        files.put("/ads.xml", ("<ads>" + ads + "</ads>").getBytes());
    }

    private String ad(String slot, int time, String img, float x, float y) {
        return "<ad updatetime=\"" + time + "\" slotid=\"" + slot + "\" adurl=\"com.example." + slot + "\" imgurl=\""
                + base + img + "\" hd=\"false\" x=\"" + x + "\" y=\"" + y + "\" active=\"1\"/>";
    }

    /**
     * Returns -1 when the slot is absent.
     */
    private static int width(List<DynamicAdData> ads, String slot) {
        for (DynamicAdData ad : ads) {
            if (ad.slotid.equals(slot)) {
                return ad.bm.getWidth();
            }
        }
        return -1;
    }

    private static Intent storePage() {
        // Takes the next intent Robolectric recorded as started, so each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of the given size, encoded as PNG.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
