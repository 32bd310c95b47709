/*
 * Runs each ad kind through the mediation core from the launched app, using the config's Baidu
 * zones: a test builds an AdZoneController whose listener appends event names to events, loads it,
 * advances the main looper and checks the event order, the adapter that logged a fill, and the
 * views. Some tests alter shared static state (the AdView no-fill flag, the interstitial
 * platform's timesLimit, the "app" adapter class list), and every such change is undone in @After
 * or a finally block so tests stay independent.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import adstub.StubAdDialog;
import com.jh.ads.AdsAppManager;
import com.jh.ads.BaiduInterstitial;
import com.jh.ads.BaiduNativeBannerAdapter;
import com.jh.ads.BaiduNativeInterstitial;
import com.jh.ads.KleinNativeBannerAd;
import com.jh.ads.NativeAdHolder;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.AdzConfig;
import com.weltaria.game.AdImageServer;
import com.weltaria.game.R;
import com.weltaria.game.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import static com.jh.ads.NetworkTestBase.assertServedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each ad kind through the mediation core, from the launcher Activity, with the Baidu zones of the config. */
@RunWith(RobolectricTestRunner.class)
public class AdZoneTest {
    private Activity act;
    /**
     * Collects events from every zone a test creates; the video test clears it between its two
     * rounds.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        AdImageServer.start();
        act = Start.launch();
    }

    @After
    public void restore() {
        AdView.setNoFill("inters_main", false);
        interstitialPlatform().timesLimit = "0,0,0,0";
    }

    /**
     * The interstitial zone's first platform, the one serving BaiduInterstitial when it has fill;
     * the fallback tests move past it.
     */
    private static AdPlatDistribConfig interstitialPlatform() {
        return AdConfigManager.getInstance().adzConfigs.get("interstitial").adPlatDistribConfigs.get(0);
    }

    /**
     * No container, so only zones that show in their own window or overlay fit; the fixed 600 ms
     * idle is what the tests that assert right after rely on.
     */
    private AdZoneController zone(String id) {
        AdZoneController zone = new AdZoneController(act, id, null, (z, event) -> events.add(event));
        zone.load();
        idle(600);
        return zone;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper run until the condition holds (Volley answers from its own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startShowsTheSplashThenTheBanner() throws Exception {
        // Start is expected to fill the splash container at launch while the banner stays empty;
        // after 5 s the splash is hidden and the banner then gets its one ad view.
        ViewGroup splash = act.findViewById(R.id.splash_container);
        ViewGroup banner = act.findViewById(R.id.banner_container);
        assertEquals("百度开屏广告 splash_main", ((TextView) splash.getChildAt(0)).getText().toString());
        assertEquals(0, banner.getChildCount());

        idle(5000);
        assertEquals(View.GONE, splash.getVisibility());
        waitFor(() -> banner.getChildCount() == 1);
    }

    @Test
    public void interstitialLoadsShowsAndReportsClickAndClose() {
        AdZoneController zone = zone("interstitial");
        assertTrue(zone.isLoaded());
        assertServedBy(BaiduInterstitial.class);
        zone.show();
        StubAdDialog ad = (StubAdDialog) ShadowDialog.getLatestDialog();
        ad.content.performClick();
        ad.close.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
        // A shown and closed ad is consumed, so the zone no longer reports a loaded ad until it
        // loads again.
        assertFalse(zone.isLoaded());
    }

    @Test
    public void noFillFallsBackToTheNextPlatform() {
        // With the first platform set to no fill, the extra 600 ms lets the zone move on to
        // BaiduNativeInterstitial.
        AdView.setNoFill("inters_main", true);
        AdZoneController zone = zone("interstitial");
        idle(600);
        assertTrue(zone.isLoaded());
        assertServedBy(BaiduNativeInterstitial.class);
        zone.show();
        idle(100);
        ViewGroup content = act.findViewById(android.R.id.content);
        // The native interstitial's view is the newest child of the content frame; tapping its
        // view with id 1001 reports a click, and no close follows because nothing closed it.
        content.getChildAt(content.getChildCount() - 1).findViewById(1001).performClick();
        assertEquals(Arrays.asList("success", "show", "click"), events);
    }

    @Test
    public void requestLimitMovesOnToTheNextPlatform() {
        // With "1,0,0,0" the first load uses up the first platform's allowance, so the second load
        // is served by the next platform; assertServedBy checks all logs, so the second assertion
        // only needs the new adapter's line.
        interstitialPlatform().timesLimit = "1,0,0,0";
        zone("interstitial");
        assertServedBy(BaiduInterstitial.class);
        zone("interstitial");
        assertServedBy(BaiduNativeInterstitial.class);
    }

    @Test
    public void bannerWithoutAnImageTimesOutToTheNextPlatform() {
        // Without an image URL the first banner platform never completes: nothing is reported by
        // 4.9 s, yet by 5.1 s the zone has moved on and KleinNativeBannerAd has shown, so the
        // timeout lies in between.
        System.clearProperty("ads.stub.imageUrl");
        BannerLayout banner = new BannerLayout(act);
        AdZoneController zone = new AdZoneController(act, "banner", banner, (z, event) -> events.add(event));
        zone.load();
        idle(4900);
        assertTrue(events.isEmpty());
        idle(200);
        assertEquals(Arrays.asList("success", "show"), events);
        assertServedBy(KleinNativeBannerAd.class);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void oneTapOnTheNativeBannerCountsOneClick() throws Exception {
        BannerLayout banner = new BannerLayout(act);
        new AdZoneController(act, "banner", banner, (z, event) -> events.add(event)).load();
        // Waits for both "success" and "show" before tapping, so the click is counted against a
        // shown ad.
        waitFor(() -> events.size() == 2);
        assertServedBy(BaiduNativeBannerAdapter.class);
        findClickable(banner).performClick();
        assertEquals(Arrays.asList("success", "show", "click"), events);
    }

    /**
     * Follows first children only, returning the first view with a click listener or the first
     * leaf reached; it assumes the clickable view lies on that path.
     */
    private static View findClickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        return findClickable(((ViewGroup) view).getChildAt(0));
    }

    /** A banner container outside the launcher's layout. */
    static class BannerLayout extends com.jh.view.BannerRootLayout {
        BannerLayout(Activity act) {
            super(act);
        }
    }

    @Test
    public void nativeAdsAreHandedOverAndReportShowAndClick() {
        AdZoneController zone = zone("native");
        List<NativeAdHolder> ads = zone.getNativeAds();
        assertEquals(1, ads.size());
        assertEquals("百度广告 native_main", ads.get(0).getContentValue("title"));
        FrameLayout view = new FrameLayout(act);
        act.addContentView(view, new ViewGroup.LayoutParams(100, 100));
        ads.get(0).attachAdView(view);
        assertEquals(Arrays.asList("success", "show"), events);
        ads.get(0).onClickAd(view);
        assertEquals(Arrays.asList("success", "show", "click"), events);
    }

    @Test
    public void videoRewardsOnlyAfterItPlayedToTheEnd() {
        AdZoneController zone = zone("video");
        zone.show();
        ((StubAdDialog) ShadowDialog.getLatestDialog()).close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);

        events.clear();
        zone.load();
        idle(600);
        zone.show();
        idle(3000);
        ((StubAdDialog) ShadowDialog.getLatestDialog()).close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }

    /** Counts the SDK start-ups that AdsAppManager asks for. */
    public static class CountingInitializer extends AdsAppManager {
        static final List<Integer> platIds = new ArrayList<>();

        @Override
        public void initAppPlatID(Application app, AdPlatDistribConfig config) {
            platIds.add(config.platId);
        }
    }

    @Test
    public void eachPlatformsSdkStartsOnce() {
        List<Class<?>> apps = AdConfigManager.getInstance().getAdapterClass().get("app");
        apps.add(CountingInitializer.class);
        try {
            AdsAppManager.getInstance().initApplication(act.getApplication());
        } finally {
            apps.remove(CountingInitializer.class);
        }
        Set<Integer> configured = new TreeSet<>();
        for (AdzConfig zone : AdConfigManager.getInstance().adzConfigs.values()) {
            for (AdPlatDistribConfig plat : zone.adPlatDistribConfigs) {
                configured.add(plat.platId);
            }
        }
        Collections.sort(CountingInitializer.platIds);
        // The configured set has each platId once, so a platform initialised twice, or one
        // skipped, would make the sorted call list differ.
        assertEquals(new ArrayList<>(configured), CountingInitializer.platIds);
    }
}
