/*
 * Drives each TT adapter through the mediation core: the base class narrows a zone of the config
 * to one platform id, loads it, and the zone's listener collects event names into events, which
 * each test then checks for order and content. The splash and banner helpers wait until a "show"
 * event has arrived, while the interstitial, native and video paths wait until the zone reports
 * itself loaded. Each path then confirms, from the adapter's own log line, that the intended
 * adapter filled the request. The @After step resets a static no-fill flag on the SDK stub so a
 * no-fill test cannot starve later tests.
 */
package com.jh.ads;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jh.manager.AdZoneController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The TT adapters, each from its zone of the config, through the mediation core. */
@RunWith(RobolectricTestRunner.class)
public class TtAdsTest extends NetworkTestBase {

    /**
     * TTAdSdk.setNoFill is set on the class, so it outlives the test; without this reset, splash
     * loads in later tests would keep failing.
     */
    @After
    public void fillAgain() {
        TTAdSdk.setNoFill("80002", false);
    }

    /**
     * Waits for "show" rather than for isLoaded, because a splash displays as soon as it is
     * filled; the adapter check then rules out another platform having served it.
     */
    private AdZoneController splash(int platId, Class<?> adapter, ViewGroup container) throws Exception {
        AdZoneController zone = load("splash", platId, container);
        waitFor(() -> events.contains("show"));
        assertServedBy(adapter);
        return zone;
    }

    /**
     * The container is a BannerRootLayout with wrap-content height; after the ad shows it must
     * hold exactly one child, the ad's view.
     */
    private ViewGroup banner(int platId, Class<?> adapter) throws Exception {
        ViewGroup banner = container(true);
        load("banner", platId, banner);
        waitFor(() -> events.contains("show"));
        assertServedBy(adapter);
        assertEquals(1, banner.getChildCount());
        return banner;
    }

    /**
     * Overlay-style interstitials are found here as the newest child of the activity's content
     * frame, so this must be called right after the show and before anything else is added.
     */
    private View lastOverlay() {
        ViewGroup content = act.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * The 3 s of looper time before closing lets playback run to its end; AdZoneTest shows that an
     * early close yields no "reward", so the expected list requires reward to come before close.
     */
    private void video(int platId, Class<?> adapter) throws Exception {
        AdZoneController zone = load("video", platId, null);
        waitFor(zone::isLoaded);
        assertServedBy(adapter);
        zone.show();
        idle(3000);
        screen().close.performClick();
        idle(1000);
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }

    @Test
    public void nativeSplashShowsAndCounts() throws Exception {
        ViewGroup container = container(false);
        splash(682, TTSplashAdapter.class, container);
        waitFor(() -> events.contains("close"));
    }

    @Test
    public void splashShowsAndClosesWhenItsTimeIsOver() throws Exception {
        splash(635, TTSplashAdapter2.class, container(false));
        idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void splashNoFillFailsTheZone() {
        TTAdSdk.setNoFill("80002", true);
        load("splash", 635, container(false));
        assertEquals(Collections.singletonList("fail"), events);
    }

    @Test
    public void clickEyeSplashLeavesASmallWindowUntilItsAnimationEnds() throws Exception {
        idle(5000);
        splash(753, TTSplashAdapter3.class, container(false));
        idle(5000);
        assertTrue(events.contains("close"));
        assertTrue(SplashClickEyeManager.getInstance().isSupportSplashClickEye());
        TTAdManagerHolder.getInstance().showTTadSplashV(act);
        assertFalse(SplashClickEyeManager.getInstance().isSupportSplashClickEye());
        idle(400);
        assertNull(SplashClickEyeManager.getInstance().getSplashAd());
    }

    @Test
    public void expressSplashShowsAndCloses() throws Exception {
        splash(781, SplashAdNative.class, container(false));
        waitFor(() -> events.contains("close"));
    }

    @Test
    public void nativeBannerShows() throws Exception {
        banner(682, TTNativeBanner.class);
    }

    @Test
    public void nativeBannerAdShows() throws Exception {
        banner(650, TTNativeBannerAd.class);
    }

    @Test
    public void expressBannerShowsAndReportsItsClick() throws Exception {
        ViewGroup banner = banner(781, TtExpressBanner.class);
        withText(banner, "穿山甲模板广告 80007").performClick();
        assertEquals("click", events.get(events.size() - 1));
    }

    @Test
    public void expressBannerAdShows() throws Exception {
        banner(681, TtExpressBannerAd.class);
    }

    @Test
    public void expressInterstitialShowsAndClosesByItsButton() throws Exception {
        shownInterstitial(781, TTExpressInterstitialAd.class);
        first(lastOverlay(), android.widget.Button.class).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void fullScreenVideoInterstitialsShowAndClose() throws Exception {
        shownInterstitial(716, TTFullScreenVideoAd2.class);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void fullScreenVideoIntersShowsAndReportsClickAndClose() throws Exception {
        shownInterstitial(649, TTFullScreenVideoInters.class);
        screen().content.performClick();
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
    }

    @Test
    public void nativeIntersClosesByItsMark() throws Exception {
        shownInterstitial(766, TTNativeInters.class);
        closeMark(lastOverlay()).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void nativeInters2ClosesByItsMark() throws Exception {
        shownInterstitial(767, TTNativeInters2.class);
        closeMark(lastOverlay()).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void nativeInters3ClosesByItsMark() throws Exception {
        shownInterstitial(768, TTNativeInters3.class);
        closeMark(lastOverlay()).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void expressInteractionAdShowsInItsDialogAndCloses() throws Exception {
        shownInterstitial(681, TtExpressInterstitial.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), "×").performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void feedAdIsHandedOver() throws Exception {
        NativeAdHolder ad = nativeAd(635, TTNativeFeedAd.class);
        assertEquals("穿山甲广告 80016", ad.getContentValue("title"));
    }

    @Test
    public void expressFeedAdShows() throws Exception {
        nativeAd(681, TtExpressAdapter.class);
        assertEquals(Arrays.asList("success", "show"), events);
    }

    @Test
    public void nativeAdIsHandedOver() throws Exception {
        NativeAdHolder ad = nativeAd(682, TtNativeAdapter.class);
        assertEquals("穿山甲广告 80018", ad.getContentValue("title"));
    }

    @Test
    public void rewardVideoRewardsAndCloses() throws Exception {
        video(635, ToutiaoRewardVideo.class);
    }

    @Test
    public void secondRewardVideoRewardsAndCloses() throws Exception {
        video(681, TtRewardVideo.class);
    }
}
