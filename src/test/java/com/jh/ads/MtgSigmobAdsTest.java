/*
 * Robolectric tests for adapters served by the MBridgeSDKFactory and WindAds stubs, each reached
 * by loading a zone with a number that decides which adapter serves. The events are compared after
 * clicks or idling. The first test checks both stubs right after setup, without loading a zone.
 * The @After method turns code "40001" back to fill, because the switch outlives a test.
 */
package com.jh.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jh.manager.AdZoneController;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.sigmob.windad.WindAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The MTG and Sigmob adapters, each from its zone of the config, through the mediation core. */
@RunWith(RobolectricTestRunner.class)
public class MtgSigmobAdsTest extends NetworkTestBase {

    @After
    public void fillAgain() {
        MBridgeSDKFactory.setNoFill("40001", false);
    }

    @Test
    public void bothSdksStartFromTheOneConfig() {
        // Right after setup, WindAds.fill returns null and MBridgeSDKFactory.fills returns true.
        assertNull(WindAds.fill("any"));
        assertTrue(MBridgeSDKFactory.fills("any"));
    }

    @Test
    public void mtgSplashCountsDownInItsContainer() {
        ViewGroup container = container(false);
        load("splash", 661, container);
        assertServedBy(MtgSplashAd.class);
        assertEquals(Arrays.asList("success", "show"), events);
        assertEquals(1, container.getChildCount());
        // Idling 5000 ms runs the countdown out, and close is added.
        idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void mtgNoFillFailsTheZone() {
        MBridgeSDKFactory.setNoFill("40001", true);
        load("splash", 661, container(false));
        assertEquals(Collections.singletonList("fail"), events);
    }

    @Test
    public void mtgBannerShowsAndReportsItsClick() {
        ViewGroup banner = container(true);
        load("banner", 661, banner);
        assertServedBy(MTGBannerAd.class);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("success", "show", "click"), events);
    }

    @Test
    public void mtgInterstitialVideoShowsAndCloses() {
        AdZoneController zone = load("interstitial", 661, null);
        assertServedBy(MtgVideoInterstitial.class);
        zone.show();
        screen().content.performClick();
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
    }

    @Test
    public void mtgRewardVideoRewardsWhenComplete() {
        AdZoneController zone = load("video", 661, null);
        assertServedBy(MTGRewardVideoAdapter.class);
        zone.show();
        idle(3000);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }

    @Test
    public void sigmobSplashShowsAndCloses() {
        ViewGroup container = container(false);
        load("splash", 692, container);
        assertServedBy(SigmobSplashAd.class);
        // The splash puts one view into its container before close.
        assertEquals(1, container.getChildCount());
        idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void sigmobNativeSplashCountsDownAndCloses() throws Exception {
        ViewGroup container = container(false);
        load("splash", 779, container);
        // Waiting for close also covers the success and show that come before it.
        waitFor(() -> events.contains("close"));
        assertServedBy(SigmobNativeSplashAd.class);
        assertTrue(events.containsAll(Arrays.asList("success", "show")));
    }

    @Test
    public void sigmobNativeBannerShowsInItsContainer() throws Exception {
        ViewGroup banner = container(true);
        load("banner", 779, banner);
        waitFor(() -> events.contains("show"));
        assertServedBy(NativeBannerAd.class);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void sigmobInterstitialShowsAndCloses() {
        AdZoneController zone = load("interstitial", 692, null);
        assertServedBy(SigmobInterstitialAdapter.class);
        zone.show();
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void sigmobNativeInterstitialShowsItsOverlayAndCloses() throws Exception {
        AdZoneController zone = load("interstitial", 779, null);
        waitFor(zone::isLoaded);
        assertServedBy(SigmobNativeInterstitial.class);
        zone.show();
        // The idle lets the overlay appear. It is then the last child of content, and its first
        // Button closes it.
        idle(2000);
        ViewGroup content = act.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        first(overlay, Button.class).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void sigmobNativeAdIsHandedOverAndReportsShowAndClick() throws Exception {
        AdZoneController zone = load("native", 692, null);
        waitFor(zone::isLoaded);
        assertServedBy(SigmobNativeAdapter.class);
        NativeAdHolder ad = zone.getNativeAds().get(0);
        act.addContentView((View) ad.getContent().get("parent_view"), new ViewGroup.LayoutParams(300, 300));
        idle(10);
        ((View) ad.getContent().get("active_view")).performClick();
        assertEquals(Arrays.asList("success", "show", "click"), events);
    }

    @Test
    public void sigmobRewardVideoRewardsOnlyWhenComplete() {
        AdZoneController zone = load("video", 692, null);
        assertServedBy(SigmobRewardVideoAdapter.class);
        zone.show();
        // Closing without idling skips playback, so no reward is recorded.
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
        // The events are cleared and the zone is loaded again. Idling 1000 ms lets the reload
        // finish before the second show.
        events.clear();
        zone.load();
        idle(1000);
        zone.show();
        // This time 3000 ms of playback pass before close, so reward appears.
        idle(3000);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }
}
