package com.jh.ads;

import android.view.ViewGroup;

import com.jh.manager.AdZoneController;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The GDT adapters, each from its zone of the config, through the mediation core. */
@RunWith(RobolectricTestRunner.class)
public class GdtAdsTest extends NetworkTestBase {

    @After
    public void fillAgain() {
        GDTAdSdk.setNoFill("70003", false);
    }

    private void overlayClosed(int platId, Class<?> adapter) throws Exception {
        shownInterstitial(platId, adapter);
        ViewGroup content = act.findViewById(android.R.id.content);
        closeMark(content.getChildAt(content.getChildCount() - 1)).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void nativeSplashShowsAndCountsDown() throws Exception {
        ViewGroup container = container(false);
        AdZoneController zone = load("splash", 667, container);
        assertSame(GdtSplashAd.class, zone.getAdapter().getClass());
        waitFor(() -> events.contains("show"));
        waitFor(() -> events.contains("close"));
    }

    @Test
    public void zoomOutSplashLeavesASmallWindowOnTheNextScreen() throws Exception {
        ViewGroup container = container(false);
        AdZoneController zone = load("splash", 749, container);
        assertSame(GdtSplashAdapter.class, zone.getAdapter().getClass());
        idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), events);
        GdtAppPlatform.getInstance().showGDTVSplashWindow(act);
        ViewGroup window = SplashZoomManager.getInstance().getZoomViewContainer();
        assertSame(act.getWindow().getDecorView(), window.getParent());
        idle(400 + 5000);
        assertEquals(null, window.getParent());
    }

    @Test
    public void splashShowsAndCloses() {
        ViewGroup container = container(false);
        AdZoneController zone = load("splash", 101, container);
        assertSame(GdtSplashAdapter2.class, zone.getAdapter().getClass());
        idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashNoFillFailsTheZone() {
        GDTAdSdk.setNoFill("70003", true);
        load("splash", 101, container(false));
        assertEquals(Collections.singletonList("fail"), events);
    }

    @Test
    public void bannerShowsAndReportsClickAndClose() {
        ViewGroup banner = container(true);
        AdZoneController zone = load("banner", 679, banner);
        assertSame(GdtBannerAdapter.class, zone.getAdapter().getClass());
        ViewGroup view = first(banner, com.qq.e.ads.banner2.UnifiedBannerView.class);
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
    }

    @Test
    public void nativeBannerShowsInItsContainer() throws Exception {
        ViewGroup banner = container(true);
        AdZoneController zone = load("banner", 667, banner);
        assertSame(GDTNativeBannerAdapter.class, zone.getAdapter().getClass());
        waitFor(() -> events.contains("show"));
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void interstitialShowsAndReportsClickAndClose() throws Exception {
        shownInterstitial(679, InterstitialAdGdt.class);
        screen().content.performClick();
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
    }

    @Test
    public void fullScreenInterstitialShowsAndCloses() throws Exception {
        shownInterstitial(704, GdtInterstitialVideoAdapter.class);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void nativeInterstitialClosesByItsMark() throws Exception {
        overlayClosed(770, GdtNativeInters.class);
    }

    @Test
    public void nativeInterstitialSecondStyleClosesByItsMark() throws Exception {
        overlayClosed(769, GdtNativeInters2.class);
    }

    @Test
    public void nativeInterstitialThirdStyleClosesByItsMark() throws Exception {
        overlayClosed(771, GdtNativeInters3.class);
    }

    @Test
    public void nativeInterstitialFourthStyleClosesByItsButton() throws Exception {
        shownInterstitial(667, GdtNativeInters4.class);
        ViewGroup content = act.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(2).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void nativeAdIsHandedOverAndShown() throws Exception {
        nativeAd(667, GdtNativeAd.class);
        assertEquals(Arrays.asList("success", "show"), events);
    }

    @Test
    public void expressAdShowsAndTellsTheGameOnClose() throws Exception {
        ViewGroup view = (ViewGroup) nativeAd(103, GdtExpressAd.class).getContent().get("parent_view");
        withText(view, "×").performClick();
        assertTrue(events.containsAll(Arrays.asList("success", "show")));
        assertNotNull(org.robolectric.shadows.ShadowLog.getLogsForTag("UserGameHelper").get(0));
    }

    @Test
    public void rewardVideoRewardsAfterPlayingAndCloses() throws Exception {
        AdZoneController zone = load("video", 101, null);
        assertSame(GdtRewardVideo.class, zone.getAdapter().getClass());
        waitFor(zone::isLoaded);
        zone.show();
        idle(3000);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }
}
