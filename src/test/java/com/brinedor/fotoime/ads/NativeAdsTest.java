/*
 * Exercises NativeAdViewManager's cache-time table and NativeAdViewLayout's ad styles under
 * Robolectric. The table is checked as loaded at start, mapping ids through getAdsID, and then as
 * replaced by a JSON body from a local HttpServer, which is saved and read back by
 * initAndUpdateCacheTime. Binding is checked for styles 1 to 9, first with no fill, then after
 * NativeAd.fill and DuNativeAd.fill hand each load the same title, body and action texts. All
 * tests share the manager singleton and the static mAllCacheTimes map, so reset clears both after
 * each one.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;
import com.brinedor.fotoime.utils.AdConfig;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad manager over the stand-in networks: the cache-time table (asset, server), and each ad
 * style with no fill and with an ad the test hands the network.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    /**
     * Robolectric's application, used for the layouts, the package manager and the preferences the
     * manager writes.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Nulling mNativeManagerInstance means the next getInstance call starts from no instance, and
     * clearing the map drops keys such as NEW_LOCK_ID that the server test adds.
     */
    @After
    public void reset() {
        // Passing nulls to fill takes both networks back to no fill, which the first pass of
        // eachStyleBindsHandedAd needs.
        NativeAd.fill(null, null, null);
        DuNativeAd.fill(null, null, null);
        ReflectionHelpers.setStaticField(NativeAdViewManager.class, "mNativeManagerInstance", null);
        NativeAdViewManager.mAllCacheTimes.clear();
    }

    /**
     * Reaches the private getAdsID by reflection; it turns a table key into that entry's DU id,
     * and gives "0" for a key with no entry.
     */
    static String adsId(String fbId) {
        return ReflectionHelpers.callInstanceMethod(NativeAdViewManager.getInstance(), "getAdsID",
                ReflectionHelpers.ClassParameter.from(String.class, fbId));
    }

    /** The app starts in DU mode here (no Facebook app): ids map through the bundled table. */
    @Test
    public void cacheTimeTableFromAssetMapsIdsInDuMode() {
        // Cache times are held in milliseconds: the server test's "300" comes back as 300000.
        NativeAdViewManager.AdCacheNode node = NativeAdViewManager.mAllCacheTimes.get("YOUR_FB_PLACEMENT_ID_THEME_TOP");
        assertEquals(600 * 1000L, node.cacheTime);
        assertEquals("10003", adsId("YOUR_FB_PLACEMENT_ID_THEME_TOP"));
        assertEquals("0", adsId("not-a-known-id"));
        // idToDU serialises the table as JSON, with the DU id under "pid".
        assertTrue(NativeAdViewManager.getInstance().idToDU().contains("\"pid\":\"10003\""));
    }

    @Test
    public void cacheTimeTableFromServerReplacesIdAndIsSaved() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when building the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One entry whose r_fb_id replaces fb_id as its key, with cache_time 300 and du_id 555,
        // plus updateCacheTime 3600, which is saved under update_time_from_service as 3600000.
        final byte[] body = ("{\"AdViewId\":[{\"fb_id\":\"YOUR_FB_PLACEMENT_ID_1\",\"r_fb_id\":\"NEW_LOCK_ID\","
                + "\"cache_time\":\"300\",\"du_id\":\"555\"}],\"updateCacheTime\":\"3600\"}").getBytes("UTF-8");
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            NativeAdViewManager manager = NativeAdViewManager.getInstance();
            // mCacheTimeUrl is private, so reflection points it at the local server before the
            // fetch starts.
            ReflectionHelpers.setField(manager, "mCacheTimeUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.json");
            manager.updateAllAdsCacheTime();
            // The fetch finishes asynchronously: up to 100 rounds of 50 ms, about 5 s, idling the
            // main looper each round so results posted to it are applied.
            for (int i = 0; i < 100 && NativeAdViewManager.mAllCacheTimes.get("NEW_LOCK_ID") == null; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(300 * 1000L, NativeAdViewManager.mAllCacheTimes.get("NEW_LOCK_ID").cacheTime);
        assertEquals("555", adsId("NEW_LOCK_ID"));
        // The replacing id also becomes AdConfig's ad unit id.
        assertEquals("NEW_LOCK_ID", AdConfig.getAdUnitId(ctx));
        SharedPreferences prefs = ctx.getSharedPreferences("sharePreferences_cachetime", Context.MODE_PRIVATE);
        assertEquals(3600 * 1000L, prefs.getLong("update_time_from_service", 0));
        // The next start reads the saved response, not the bundled table.
        NativeAdViewManager.mAllCacheTimes.clear();
        // A fresh load must come from the saved response: the new key is back and the bundled key
        // stays absent, so the saved table replaces the bundled one rather than merging with it.
        ReflectionHelpers.callInstanceMethod(NativeAdViewManager.getInstance(), "initAndUpdateCacheTime");
        assertNotNull(NativeAdViewManager.mAllCacheTimes.get("NEW_LOCK_ID"));
        assertNull(NativeAdViewManager.mAllCacheTimes.get("YOUR_FB_PLACEMENT_ID_THEME_TOP"));
    }

    /**
     * Depth-first walk adding the text of every TextView, so the checks see the bound texts
     * whatever layout a style inflates.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Two passes over styles 1 to 9: without a listener and with no fill, then with a listener
     * after both networks are filled, so the helper holds in either ad mode.
     */
    private void eachStyleBindsHandedAd(String network) {
        for (int style = 1; style <= 9; style++) {
            NativeAdViewLayout noFill = new NativeAdViewLayout(ctx, style, "id" + style, 1000, null);
            // Load results reach the layout through the main looper, so it is idled before
            // visibility is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(network + " style " + style, View.GONE, noFill.getVisibility());
            assertEquals(0, noFill.getChildCount());
        }
        NativeAd.fill("Title", "Body", "Install");
        DuNativeAd.fill("Title", "Body", "Install");
        // Each layout gets its own list, so a size of 1 shows adviewLoad ran exactly once for that
        // load.
        for (int style = 1; style <= 9; style++) {
            final List<NativeAdBase> loaded = new ArrayList<>();
            NativeAdViewLayout view = new NativeAdViewLayout(ctx, style, "id" + style, 1000, new IAdViewCallBackListener() {
                public void adviewLoad(NativeAdBase ad) { loaded.add(ad); }
                public void adviewLoadError(NativeAdBase ad) { }
                public void adviewClick(NativeAdBase ad) { }
            });
            shadowOf(getMainLooper()).idle();
            assertEquals(network + " style " + style, View.VISIBLE, view.getVisibility());
            assertEquals(1, loaded.size());
            List<String> shown = new ArrayList<>();
            texts(view, shown);
            assertTrue(network + " style " + style + " " + shown, shown.contains("Title"));
            // adAPPVIEW_STYLE and adSHORTCUT_IN_DESK show only the title; adBIGADVIEW_IN_LIST
            // shows title and action but no body; the other styles show all three texts.
            boolean titleOnly = style == NativeAdViewLayout.adAPPVIEW_STYLE || style == NativeAdViewLayout.adSHORTCUT_IN_DESK;
            assertEquals(style + " " + shown, !titleOnly, shown.contains("Install"));
            assertEquals(style + " " + shown, !titleOnly && style != NativeAdViewLayout.adBIGADVIEW_IN_LIST, shown.contains("Body"));
        }
    }

    @Test
    public void eachStyleHiddenWithNoFillAndBindsHandedDuAd() {
        // No package is installed here, so the manager stays in DU mode.
        eachStyleBindsHandedAd("du");
    }

    @Test
    public void eachStyleHiddenWithNoFillAndBindsHandedFacebookAd() {
        // Installing com.facebook.katana before init with atAUTOTYPE makes the automatic choice
        // atONLY_FACEBOOK, as the next line checks.
        shadowOf(ctx.getPackageManager()).installPackage(packageInfo("com.facebook.katana"));
        NativeAdViewManager.getInstance().init(ctx, NativeAdViewManager.atAUTOTYPE, null);
        assertEquals(NativeAdViewManager.atONLY_FACEBOOK, NativeAdViewManager.getInstance().mCurrentAdType);
        eachStyleBindsHandedAd("facebook");
    }

    /**
     * A PackageInfo carrying only the package name, which is all installPackage needs here.
     */
    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }
}
