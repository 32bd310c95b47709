package com.weltaria.api;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.jh.ads.ApiNativeAd;
import com.jh.ads.AdsAppManager;
import com.jh.ads.DbtBannerAd;
import com.jh.ads.DbtVideoAdapter;
import com.jh.ads.NativeAdHolder;
import com.jh.manager.AdZoneController;
import com.jh.view.BannerRootLayout;
import com.weltaria.api.config.AdsConfigManager;
import com.weltaria.api.utils.ApiDatabaseHelper;
import com.weltaria.api.utils.StoragePaths;
import com.weltaria.game.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The house ads (API platform) through the mediation core, once the Baidu placements answer no-fill. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private Activity act;
    private final List<String> events = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        for (String pid : new String[]{"banner_main", "native_main", "video_main"}) {
            AdView.setNoFill(pid, true);
        }
        act = Start.launch();
        waitFor(() -> new File(StoragePaths.getRootDir(), "DbtAdsCfg_backup.json").isFile());
    }

    @After
    public void restore() {
        for (String pid : new String[]{"banner_main", "native_main", "video_main"}) {
            AdView.setNoFill(pid, false);
        }
        System.clearProperty("HideLocalApi");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private AdZoneController zone(String id, ViewGroup container) {
        AdZoneController zone = new AdZoneController(act, id, container, (z, event) -> events.add(event));
        zone.load();
        idle(1200);
        return zone;
    }

    private int count(int apiId, String adType, String trackType) {
        return ApiDatabaseHelper.getInstance(act).queryTrackData(apiId, adType, trackType).stream().mapToInt(r -> r.count).sum();
    }

    @Test
    public void houseBannerShowsAndItsClickDownloadsTheApp() {
        BannerRootLayout container = new BannerRootLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(320, 100));
        AdZoneController zone = zone("banner", container);
        assertSame(DbtBannerAd.class, zone.getAdapter().getClass());
        assertEquals(Arrays.asList("success", "show"), events);
        assertEquals(1, count(2, "banner", "show"));

        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("click", events.get(2));
        assertEquals(1, count(2, "banner", "click"));
        assertEquals(1, count(2, "banner", "download_begin"));
        DownloadManager downloads = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("https://example.com/weltaria/puzzle.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));

        banner.getChildAt(1).performClick();
        assertEquals("close", events.get(3));
    }

    @Test
    public void houseNativeAdCarriesItsItemAndOpensItsPage() {
        AdZoneController zone = zone("native", null);
        assertSame(ApiNativeAd.class, zone.getAdapter().getClass());
        NativeAdHolder ad = zone.getNativeAds().get(0);
        assertEquals("Match", ad.getContentValue("title"));
        assertNotNull(ad.getContent().get("icon_view"));
        FrameLayout view = new FrameLayout(act);
        ad.attachAdView(view);
        ad.onClickAd(view);
        assertEquals(Arrays.asList("success", "show", "click"), events);
        Intent page = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/weltaria/match", page.getDataString());
    }

    @Test
    public void houseVideoRewardsWhenItPlayedToTheEnd() {
        AdZoneController zone = zone("video", null);
        assertSame(DbtVideoAdapter.class, zone.getAdapter().getClass());
        zone.show();
        FrameLayout layout = (FrameLayout) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        TextView countdown = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
        countdown.performClick();
        assertEquals(Arrays.asList("success", "show"), events);
        idle(5100);
        countdown.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }

    @Test
    public void backupConfigStandsInForABrokenOne() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.getRootDir(), "DbtAdsCfg.json"))) {
            out.write("{broken".getBytes("UTF-8"));
        }
        AdsConfigManager.getInstance().loadConfig(act);
        waitFor(() -> AdsConfigManager.getInstance().getConfig(act) == null);
        assertNotNull(AdsConfigManager.getInstance().getBackupConfig(act));
        BannerRootLayout container = new BannerRootLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(320, 100));
        zone("banner", container);
        assertEquals(Arrays.asList("success", "show"), events);
    }

    @Test
    public void hidingTheHouseAdsClearsTheirFiles() {
        System.setProperty("HideLocalApi", "true");
        AdsAppManager.getInstance().resume(act);
        assertFalse(new File(StoragePaths.getRootDir()).exists());
    }

    @Test
    public void queueAndDayCounters() {
        ApiDatabaseHelper db = new ApiDatabaseHelper(act);
        db.insertAdData(7, "banner", "a");
        db.insertAdData(7, "banner", "b");
        db.insertAdData(8, "banner", "c");
        assertEquals("a", db.getAdData(7, "banner"));
        assertEquals("b", db.getAdData(7, "banner"));
        assertNull(db.getAdData(7, "banner"));
        for (int i = 0; i < 3; i++) {
            db.insertTrackData(7, "banner", "show");
        }
        assertEquals(1, db.queryTrackData(7, "banner", "show").size());
        assertEquals(3, db.queryTrackData(7, "banner", "show").get(0).count);
        assertTrue(db.queryTrackData(7, "banner", "click").isEmpty());
    }
}
