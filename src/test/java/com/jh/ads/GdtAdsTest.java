/*
 * Robolectric tests for the GDTAdSdk-backed adapters, each reached by loading a zone ("splash",
 * "banner", "interstitial", "video" and so on) with a number that decides which adapter serves, as
 * assertServedBy checks. Each test then clicks the shown views or idles the clock and compares the
 * ordered event names recorded: success, show, click, reward, close or fail. No-fill switches on
 * GDTAdSdk persist across tests, so the @After method turns both codes back to fill.
 */
package com.jh.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
        GDTAdSdk.setNoFill("70001", false);
        GDTAdSdk.setNoFill("70003", false);
    }

    /**
     * Shows an overlay interstitial, then takes the overlay as the last child added to the content
     * view and clicks the view that closeMark finds in it.
     */
    private void overlayClosed(int platId, Class<?> adapter) throws Exception {
        shownInterstitial(platId, adapter);
        ViewGroup content = act.findViewById(android.R.id.content);
        closeMark(content.getChildAt(content.getChildCount() - 1)).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void nativeSplashShowsAndCountsDown() throws Exception {
        ViewGroup container = container(false);
        load("splash", 667, container);
        waitFor(() -> events.contains("show"));
        assertServedBy(GdtSplashAd.class);
        waitFor(() -> events.contains("close"));
    }

    @Test
    public void zoomOutSplashLeavesASmallWindowOnTheNextScreen() throws Exception {
        ViewGroup container = container(false);
        load("splash", 749, container);
        assertServedBy(GdtSplashAdapter.class);
        // Idling 5000 ms lets the splash run out, which reports close.
        idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), events);
        // Called after the splash closed, this attaches the zoom container to the decor view. It
        // is detached again once 5400 ms of idling have passed.
        GdtAppPlatform.getInstance().showGDTVSplashWindow(act);
        ViewGroup window = SplashZoomManager.getInstance().getZoomViewContainer();
        assertSame(act.getWindow().getDecorView(), window.getParent());
        idle(400 + 5000);
        assertEquals(null, window.getParent());
    }

    @Test
    public void splashShowsAndCloses() {
        ViewGroup container = container(false);
        load("splash", 101, container);
        assertServedBy(GdtSplashAdapter2.class);
        idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), events);
        // A closed splash leaves its container empty.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashNoFillFailsTheZone() {
        // With code "70003" set to no fill, zone 101 reports only fail and nothing else serves it.
        GDTAdSdk.setNoFill("70003", true);
        load("splash", 101, container(false));
        assertEquals(Collections.singletonList("fail"), events);
    }

    @Test
    public void splashAfterAFailedNativeSplashIsSeen() {
        // The entry of 667 gets no fill, and the extra 101 entry then serves. No "fail" is
        // recorded, and the container stays visible with one child.
        GDTAdSdk.setNoFill("70001", true);
        ViewGroup container = container(false);
        load("splash", 667, container, 101);
        assertEquals(Arrays.asList("success", "show"), events);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void bannerShowsAndReportsClickAndClose() {
        ViewGroup banner = container(true);
        load("banner", 679, banner);
        assertServedBy(GdtBannerAdapter.class);
        // The first child of the banner view is the click target and the second is its close
        // control.
        ViewGroup view = first(banner, com.qq.e.ads.banner2.UnifiedBannerView.class);
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
    }

    @Test
    public void nativeBannerShowsInItsContainer() throws Exception {
        ViewGroup banner = container(true);
        load("banner", 667, banner);
        waitFor(() -> events.contains("show"));
        assertServedBy(GDTNativeBannerAdapter.class);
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
        // This style's close is the view with id 2 inside the overlay, the last child of content.
        shownInterstitial(667, GdtNativeInters4.class);
        ViewGroup content = act.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(2).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void nativeAdIsHandedOverAndShown() throws Exception {
        NativeAdHolder ad = nativeAd(667, GdtNativeAd.class);
        assertEquals(Arrays.asList("success", "show"), events);
        // The picture view is looked up by id 1001 in the handed-over parent view. Its drawable
        // arrives later, hence the wait.
        ImageView picture = ((View) ad.getContent().get("parent_view")).findViewById(1001);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void expressAdShowsAndTellsTheGameOnClose() throws Exception {
        ViewGroup view = (ViewGroup) nativeAd(103, GdtExpressAd.class).getContent().get("parent_view");
        // Clicking the "×" view writes a log under the UserGameHelper tag, which is asserted
        // below.
        withText(view, "×").performClick();
        assertTrue(events.containsAll(Arrays.asList("success", "show")));
        assertNotNull(org.robolectric.shadows.ShadowLog.getLogsForTag("UserGameHelper").get(0));
    }

    @Test
    public void rewardVideoRewardsAfterPlayingAndCloses() throws Exception {
        // A video zone takes no container. The test must wait for isLoaded before show.
        AdZoneController zone = load("video", 101, null);
        waitFor(zone::isLoaded);
        assertServedBy(GdtRewardVideo.class);
        zone.show();
        // Idling 3000 ms lets playback finish, so reward is recorded before the close click.
        idle(3000);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }

    /** The host resumes before the video's own close arrives: the close is reported once. */
    @Test
    public void rewardVideoClosedAfterTheHostResumedClosesOnce() throws Exception {
        AdZoneController zone = load("video", 101, null);
        waitFor(zone::isLoaded);
        zone.show();
        idle(3000);
        // onResume arrives before the video's own close, yet the list still ends with a single
        // close.
        zone.onResume();
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }
}
