/*
 * Robolectric tests for adapters served by the JadAdServer stub through zones, the mediation core
 * and the ad.* layer. @Before puts the device on a connected Wi-Fi network. @After clears no-fill
 * flags, the stored Config, the cache, and the splash zone's skipOutTime, because all of these are
 * shared static state. Several tests store placement JSON first, and the rendered ad's label,
 * which ends in the code id that filled, shows which entry served.
 */
package com.jh.ads;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import ad.sdk.internal.core.storage.config.AdConfigHolder;
import ad.sdk.mediation.core.cache.AdCache;
import ad.sdk.mediation.core.model.entity.AdLoadResult;
import adstub.JadAdServer;

import com.jh.manager.AdConfigManager;
import com.jh.manager.AdZoneController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JD adapters, each from its zone of the config, through the mediation core and the ad.* layer. */
@RunWith(RobolectricTestRunner.class)
public class JdAdsTest extends NetworkTestBase {

    /** The device is on Wi-Fi, and the app holds its install-time network-state permission (the layer loads only
     * with a known network). */
    @Before
    public void onWifi() {
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info is reported as connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void fillAndForgetTheConfig() {
        JadAdServer.noFill("90003", false);
        JadAdServer.noFill("c1", false);
        AdConfigHolder.config.put("Config", null);
        AdCache.configMap = null;
        // Restores the value that the feed-splash test lowers to 3, so later splash tests keep a 5
        // s countdown.
        AdConfigManager.getInstance().adzConfigs.get("splash").skipOutTime = 5;
    }

    @Test
    public void bannerRendersIntoItsContainerAndIsSeen() throws Exception {
        ViewGroup banner = container(true);
        load("banner", 724, banner);
        waitFor(() -> events.contains("show"));
        assertServedBy(JdBannerAd.class);
        assertEquals(Arrays.asList("success", "show"), events);
        // The label ends in code 90003, the code that filled this banner.
        assertTrue(withText(banner, "京东广告 90003") != null);
    }

    @Test
    public void bannerNoFillFailsTheZone() throws Exception {
        JadAdServer.noFill("90003", true);
        load("banner", 724, container(true));
        waitFor(() -> events.contains("fail"));
        // Only fail is recorded, and show never follows.
        assertEquals(Collections.singletonList("fail"), events);
    }

    /** The JD banner (placement 90003) with the placement config stored, once shown. */
    private ViewGroup shownBanner(String config) throws Exception {
        AdConfigHolder.config.put("Config", config);
        AdCache.configMap = null;
        ViewGroup banner = container(true);
        load("banner", 724, banner);
        waitFor(() -> events.contains("show"));
        return banner;
    }

    @Test
    public void theConfiguredJdChildWinsOverAnInstanceWithoutEvent() throws Exception {
        // Placement 90003 is on platform 2 with one child, c1, on platform 1. The banner shows
        // c1's label, so the child entry is the one that served.
        ViewGroup banner = shownBanner("{\"platforms\":[{\"platformId\":1,\"appId\":\"a1\",\"appKey\":\"k1\"},"
                + "{\"platformId\":2,\"appId\":\"a2\",\"appKey\":\"k2\"}],\"placements\":[{\"platformId\":2,\"adType\":5,"
                + "\"placementId\":\"90003\",\"status\":4,\"weight\":1,\"children\":[{\"platformId\":1,\"codeId\":\"c1\"}]}]}");
        assertEquals(Arrays.asList("success", "show"), events);
        assertTrue(withText(banner, "京东广告 c1") != null);
    }

    @Test
    public void twoPlacementsOfOneAppKeepTheirOwnInstances() throws Exception {
        // A second placement, bk2, of the same platform must not displace the entries of 90003,
        // whose own label is shown.
        ViewGroup banner = shownBanner("{\"platforms\":[{\"platformId\":1,\"appId\":\"a1\",\"appKey\":\"k1\"}],"
                + "\"placements\":[{\"platformId\":1,\"adType\":5,\"placementId\":\"90003\",\"status\":4,\"weight\":1},"
                + "{\"platformId\":1,\"adType\":5,\"placementId\":\"bk2\",\"status\":4,\"weight\":1}]}");
        assertTrue(withText(banner, "京东广告 90003") != null);
    }

    /** A JD entry that fails after another JD entry of the placement won leaves the win as it is. */
    @Test
    public void aJdFailureAfterAJdWinKeepsTheWin() throws Exception {
        AdConfigHolder.config.put("Config", "{\"platforms\":[{\"platformId\":1,\"appId\":\"a1\",\"appKey\":\"k1\"}],"
                + "\"placements\":[{\"platformId\":1,\"adType\":5,\"placementId\":\"90003\",\"status\":4,\"weight\":1,"
                + "\"children\":[{\"platformId\":1,\"codeId\":\"c1\"}]}]}");
        AdCache.configMap = null;
        // The entries are taken in map iteration order. The last one is set to no fill, and the
        // first is expected on screen.
        List<AdLoadResult> entries = new ArrayList<>(AdCache.getConfigsByAppId("90003").values());
        JadAdServer.noFill(entries.get(entries.size() - 1).getCodeId(), true);
        ViewGroup banner = container(true);
        load("banner", 724, banner);
        waitFor(() -> events.contains("show"));
        // The extra idle gives the failing entry time to report. Afterward the events still hold
        // no fail and no second show.
        idle(1000);
        assertEquals(Arrays.asList("success", "show"), events);
        assertTrue(withText(banner, "京东广告 " + entries.get(0).getCodeId()) != null);
    }

    @Test
    public void interstitialShowsFullScreenIsClickedAndCloses() throws Exception {
        AdZoneController zone = load("interstitial", 724, null);
        waitFor(zone::isLoaded);
        assertServedBy(JdInterstitial.class);
        zone.show();
        // The short idle lets the dialog open before it is fetched.
        idle(100);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The first click hits the ad label for code 90004, and the second hits the dialog's close
        // text.
        withText(ad.getWindow().getDecorView(), "京东广告 90004").performClick();
        withText(ad.getWindow().getDecorView(), "关闭").performClick();
        // The idle lets the dismissal run before the dialog state and events are checked.
        idle(10);
        assertFalse(ad.isShowing());
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
    }

    @Test
    public void splashShowsTheRenderedAdAndSkips() throws Exception {
        ViewGroup container = container(false);
        load("splash", 725, container);
        waitFor(() -> events.contains("show"));
        assertServedBy(JdSplashAd.class);
        withText(container, "跳过").performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void aSplashTypedInTheConfigIsServedAsASplashAndSkips() throws Exception {
        // A placement typed adType 1 with code 90001. Zone 725 then shows 90001's label rather
        // than its own default code.
        AdConfigHolder.config.put("Config", "{\"platforms\":[{\"platformId\":1,\"appId\":\"a1\",\"appKey\":\"k1\"}],"
                + "\"placements\":[{\"platformId\":1,\"adType\":1,\"placementId\":\"90001\",\"status\":4,\"weight\":1}]}");
        AdCache.configMap = null;
        ViewGroup container = container(false);
        load("splash", 725, container);
        waitFor(() -> events.contains("show"));
        assertTrue(withText(container, "京东广告 90001") != null);
        withText(container, "跳过").performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void feedSplashShowsTheImageCountsDownTheZonesTimeAndCloses() throws Exception {
        // The countdown comes from the zone config: with 3 s, an idle of 3100 ms is enough for
        // close.
        AdConfigManager.getInstance().adzConfigs.get("splash").skipOutTime = 3;
        ViewGroup container = container(false);
        load("splash", 727, container);
        waitFor(() -> events.contains("show"));
        idle(3100);
        assertTrue(events.contains("close"));
        assertServedBy(JdFeedSplash.class);
        assertEquals(Arrays.asList("success", "show", "close"), events);
        // A closed feed splash hides its container.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void expressNativeIsHandedOverAndSeen() throws Exception {
        AdZoneController zone = load("native", 724, null);
        waitFor(zone::isLoaded);
        assertServedBy(JdExpressNative.class);
        NativeAdHolder ad = zone.getNativeAds().get(0);
        // The native view reports show only once it is attached, here at 600 by 400.
        act.addContentView((View) ad.getContent().get("parent_view"), new ViewGroup.LayoutParams(600, 400));
        waitFor(() -> events.contains("show"));
        assertEquals(Arrays.asList("success", "show"), events);
    }
}
