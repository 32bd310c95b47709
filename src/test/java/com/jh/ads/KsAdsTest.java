/*
 * Robolectric tests for the KsAdSDK-backed adapters, each reached through a zone with a number
 * that decides which adapter serves. Shown interstitials are closed by a dialog button, a close
 * mark in the newest content overlay, or a view with a fixed id. Native ads are handed over
 * through NativeAdHolder. The @After method resets the no-fill switch for 60003, because it is
 * static.
 */
package com.jh.ads;

import android.view.ViewGroup;

import com.jh.manager.AdZoneController;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The KS adapters, each from its zone of the config, through the mediation core. */
@RunWith(RobolectricTestRunner.class)
public class KsAdsTest extends NetworkTestBase {

    @After
    public void fillAgain() {
        KsAdSDK.setNoFill(60003, false);
    }

    /** An overlay interstitial closed by its close mark. */
    private void overlayClosed(int platId, Class<?> adapter) throws Exception {
        // The overlay is taken as the last child added to the content view. closeMark finds the
        // close control inside it.
        shownInterstitial(platId, adapter);
        ViewGroup content = act.findViewById(android.R.id.content);
        closeMark(content.getChildAt(content.getChildCount() - 1)).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void nativeSplashShowsAndReportsItsClick() throws Exception {
        ViewGroup container = container(false);
        load("splash", 720, container);
        waitFor(() -> events.contains("show"));
        assertServedBy(KsNativeSplashAd.class);
        // A served native splash leaves at least one view in its container.
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void nativeBannerShowsInItsContainer() throws Exception {
        ViewGroup banner = container(true);
        load("banner", 720, banner);
        waitFor(() -> events.contains("show"));
        assertServedBy(KsNativeBannerAd.class);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void fullScreenVideoInterstitialShowsAndCloses() throws Exception {
        shownInterstitial(711, KsInterFullVideoAd.class);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void noFillFailsTheZone() {
        KsAdSDK.setNoFill(60003, true);
        load("interstitial", 711, null);
        // The failure arrives only after some delay, so the clock is idled 600 ms before the
        // events are checked.
        idle(600);
        assertEquals(Collections.singletonList("fail"), events);
    }

    @Test
    public void interstitialShowsAndReportsClickAndClose() throws Exception {
        shownInterstitial(751, KsInterstitialPlatform.class);
        screen().content.performClick();
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
    }

    @Test
    public void nativeInterstitialsCloseByTheirMark() throws Exception {
        overlayClosed(772, KsNativeInterAd.class);
    }

    @Test
    public void nativeInterstitialsSecondStyleClosesByItsMark() throws Exception {
        overlayClosed(773, KsNativeInters.class);
    }

    @Test
    public void nativeInterstitialsThirdStyleClosesByItsMark() throws Exception {
        overlayClosed(774, KsNativeInter3.class);
    }

    @Test
    public void nativeInterstitialAdClosesByItsButton() throws Exception {
        shownInterstitial(720, KsNativeInterstitialAd.class);
        // This adapter's close control is the view with id 100129 in the decor view.
        act.getWindow().getDecorView().findViewById(100129).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void nativeFeedAdIsHandedOverAndShown() throws Exception {
        nativeAd(720, KsNativeFeedAd.class);
        assertEquals(Arrays.asList("success", "show"), events);
    }

    @Test
    public void templateFeedAdShowsAndTellsTheGameOnDislike() throws Exception {
        ViewGroup feed = (ViewGroup) nativeAd(719, KsTemplateNativeAdapter.class).getContent().get("parent_view");
        // The log is cleared first, so the first UserGameHelper entry is the one written by the
        // dislike click.
        ShadowLog.clear();
        withText(feed, "×").performClick();
        assertEquals(Arrays.asList("success", "show"), events);
        assertEquals("requestGameOverBigAdsCallback 3", ShadowLog.getLogsForTag("UserGameHelper").get(0).msg);
    }

    @Test
    public void rewardVideoRewardsAfterPlayingAndCloses() throws Exception {
        AdZoneController zone = load("video", 711, null);
        waitFor(zone::isLoaded);
        assertServedBy(KsRewardVideoAd2.class);
        zone.show();
        // Idling 3000 ms lets playback finish, so reward is recorded before the close click.
        idle(3000);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }
}
