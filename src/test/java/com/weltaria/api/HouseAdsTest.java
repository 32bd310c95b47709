/*
 * Drives the house ads through the mediation core. Each test loads a zone of one type and id with
 * the base class's load helper, checks which adapter served it and the events recorded, then acts
 * on the views that were shown. Delivery is checked two ways: through the listener events, and
 * through the per-ad track counters in the local database that count sums. Every test first waits
 * for the backup config file, and the HideLocalApi property is cleared after each one. The last
 * test works the database's ad queue and day counters directly.
 */
package com.weltaria.api;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.ads.ApiNativeAd;
import com.jh.ads.AdsAppManager;
import com.jh.ads.DbtBannerAd;
import com.jh.ads.DbtVideoAdapter;
import com.jh.ads.NativeAdHolder;
import com.jh.ads.NetworkTestBase;
import com.jh.manager.AdZoneController;
import com.weltaria.api.config.AdsConfigManager;
import com.weltaria.api.utils.ApiDatabaseHelper;
import com.weltaria.api.utils.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The house ads (API platform) from their zones of the config, through the mediation core. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest extends NetworkTestBase {

    @Before
    public void configLoaded() throws Exception {
        // Blocks each test until the backup config exists under the root dir, since the
        // broken-config test needs it to fall back on.
        waitFor(() -> new File(StoragePaths.getRootDir(), "DbtAdsCfg_backup.json").isFile());
    }

    @After
    public void restore() {
        // A system property outlives the test, so leaving it set would keep the house ads hidden
        // in every later test.
        System.clearProperty("HideLocalApi");
    }

    private int count(int apiId, String adType, String trackType) {
        // Adds up count over every row the query returns for one ad id, ad type and track kind. No
        // rows give 0, and repeated inserts fold into one row (see the last test).
        return ApiDatabaseHelper.getInstance(act).queryTrackData(apiId, adType, trackType).stream().mapToInt(r -> r.count).sum();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void houseBannerShowsAndItsClickDownloadsTheApp() {
        ViewGroup container = container(true);
        // Zone 501 serves a house ad tracked under api id 2, so it gets one show as soon as it
        // loads.
        load("banner", 501, container);
        assertServedBy(DbtBannerAd.class);
        assertEquals(Arrays.asList("success", "show"), events);
        assertEquals(1, count(2, "banner", "show"));

        // The banner is the container's first child: its child 0 is the ad body and child 1 the
        // close control.
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("click", events.get(2));
        assertEquals(1, count(2, "banner", "click"));
        // With the app not installed, the first tap counts a click, begins a download and queues
        // the APK's URL in the DownloadManager.
        assertEquals(1, count(2, "banner", "download_begin"));
        DownloadManager downloads = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("https://example.com/weltaria/puzzle.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));

        // Once the app is installed, but with no launcher screen, a tap opens nothing.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.weltaria.puzzle";
        // The installed package changes a tap from download_begin to download_open, but it starts
        // no Activity.
        shadowOf(act.getPackageManager()).installPackage(installed);
        banner.getChildAt(0).performClick();
        assertEquals(1, count(2, "banner", "download_open"));
        assertNull(shadowOf(act.getApplication()).getNextStartedActivity());

        banner.getChildAt(1).performClick();
        // By now the events are success, show, click, then the second tap's entry, so close lands
        // at index 4 and the banner leaves the container.
        assertEquals("close", events.get(4));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void houseNativeAdCarriesItsItemAndOpensItsPage() {
        AdZoneController zone = load("native", 502, null);
        assertServedBy(ApiNativeAd.class);
        // The holder exposes its item as keyed content: a title value and an icon view.
        NativeAdHolder ad = zone.getNativeAds().get(0);
        assertEquals("Match", ad.getContentValue("title"));
        assertNotNull(ad.getContent().get("icon_view"));
        FrameLayout view = new FrameLayout(act);
        ad.attachAdView(view);
        // The click starts an Activity whose data is the item's page URL.
        ad.onClickAd(view);
        assertEquals(Arrays.asList("success", "show", "click"), events);
        Intent page = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/weltaria/match", page.getDataString());
    }

    @Test
    public void houseVideoRewardsWhenItPlayedToTheEnd() {
        AdZoneController zone = load("video", 503, null);
        assertServedBy(DbtVideoAdapter.class);
        zone.show();
        // The video plays in a dialog, and child 1 of the content's first child is the countdown
        // view.
        FrameLayout layout = (FrameLayout) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        TextView countdown = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
        // A tap before the countdown runs out adds no event.
        countdown.performClick();
        assertEquals(Arrays.asList("success", "show"), events);
        // After 5100 ms of main-looper time, a tap ends the video with reward and then close, in
        // that order.
        idle(5100);
        countdown.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }

    @Test
    public void backupConfigStandsInForABrokenOne() throws Exception {
        // Replaces the main config with invalid JSON. After reloading, getConfig turns null, but
        // the backup stays readable and the banner still loads and shows.
        try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.getRootDir(), "DbtAdsCfg.json"))) {
            out.write("{broken".getBytes("UTF-8"));
        }
        AdsConfigManager.getInstance().loadConfig(act);
        waitFor(() -> AdsConfigManager.getInstance().getConfig(act) == null);
        assertNotNull(AdsConfigManager.getInstance().getBackupConfig(act));
        ViewGroup container = container(true);
        load("banner", 501, container);
        assertEquals(Arrays.asList("success", "show"), events);
    }

    @Test
    public void hidingTheHouseAdsClearsTheirFiles() {
        // With HideLocalApi set to true, resume deletes the whole root dir of the house-ad files.
        System.setProperty("HideLocalApi", "true");
        AdsAppManager.getInstance().resume(act);
        assertFalse(new File(StoragePaths.getRootDir()).exists());
    }

    @Test
    public void queueAndDayCounters() {
        // getAdData hands back items per id and type in insertion order, taking each one off the
        // queue. Id 8's item never shows for id 7, and an empty queue gives null.
        ApiDatabaseHelper db = new ApiDatabaseHelper(act);
        db.insertAdData(7, "banner", "a");
        db.insertAdData(7, "banner", "b");
        db.insertAdData(8, "banner", "c");
        assertEquals("a", db.getAdData(7, "banner"));
        assertEquals("b", db.getAdData(7, "banner"));
        assertNull(db.getAdData(7, "banner"));
        // Three inserts of the same id, type and kind give one row with count 3, and a kind never
        // inserted gives an empty list.
        for (int i = 0; i < 3; i++) {
            db.insertTrackData(7, "banner", "show");
        }
        assertEquals(1, db.queryTrackData(7, "banner", "show").size());
        assertEquals(3, db.queryTrackData(7, "banner", "show").get(0).count);
        assertTrue(db.queryTrackData(7, "banner", "click").isEmpty());
    }
}
