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
import static org.junit.Assert.assertSame;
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
        assertNull(WindAds.fill("any"));
        assertTrue(MBridgeSDKFactory.fills("any"));
    }

    @Test
    public void mtgSplashCountsDownInItsContainer() {
        ViewGroup container = container(false);
        AdZoneController zone = load("splash", 661, container);
        assertSame(MtgSplashAd.class, zone.getAdapter().getClass());
        assertEquals(Arrays.asList("success", "show"), events);
        assertEquals(1, container.getChildCount());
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
        AdZoneController zone = load("banner", 661, banner);
        assertSame(MTGBannerAd.class, zone.getAdapter().getClass());
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("success", "show", "click"), events);
    }

    @Test
    public void mtgInterstitialVideoShowsAndCloses() {
        AdZoneController zone = load("interstitial", 661, null);
        assertSame(MtgVideoInterstitial.class, zone.getAdapter().getClass());
        zone.show();
        screen().content.performClick();
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
    }

    @Test
    public void mtgRewardVideoRewardsWhenComplete() {
        AdZoneController zone = load("video", 661, null);
        assertSame(MTGRewardVideoAdapter.class, zone.getAdapter().getClass());
        zone.show();
        idle(3000);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }

    @Test
    public void sigmobSplashShowsAndCloses() {
        ViewGroup container = container(false);
        AdZoneController zone = load("splash", 692, container);
        assertSame(SigmobSplashAd.class, zone.getAdapter().getClass());
        assertEquals(1, container.getChildCount());
        idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void sigmobNativeSplashCountsDownAndCloses() throws Exception {
        ViewGroup container = container(false);
        AdZoneController zone = load("splash", 779, container);
        assertSame(SigmobNativeSplashAd.class, zone.getAdapter().getClass());
        waitFor(() -> events.contains("close"));
        assertTrue(events.containsAll(Arrays.asList("success", "show")));
    }

    @Test
    public void sigmobNativeBannerShowsInItsContainer() throws Exception {
        ViewGroup banner = container(true);
        AdZoneController zone = load("banner", 779, banner);
        assertSame(NativeBannerAd.class, zone.getAdapter().getClass());
        waitFor(() -> events.contains("show"));
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void sigmobInterstitialShowsAndCloses() {
        AdZoneController zone = load("interstitial", 692, null);
        assertSame(SigmobInterstitialAdapter.class, zone.getAdapter().getClass());
        zone.show();
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void sigmobNativeInterstitialShowsItsOverlayAndCloses() throws Exception {
        AdZoneController zone = load("interstitial", 779, null);
        assertSame(SigmobNativeInterstitial.class, zone.getAdapter().getClass());
        waitFor(zone::isLoaded);
        zone.show();
        idle(2000);
        ViewGroup content = act.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        first(overlay, Button.class).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void sigmobNativeAdIsHandedOverAndReportsShowAndClick() throws Exception {
        AdZoneController zone = load("native", 692, null);
        assertSame(SigmobNativeAdapter.class, zone.getAdapter().getClass());
        waitFor(zone::isLoaded);
        NativeAdHolder ad = zone.getNativeAds().get(0);
        act.addContentView((View) ad.getContent().get("parent_view"), new ViewGroup.LayoutParams(300, 300));
        idle(10);
        ((View) ad.getContent().get("active_view")).performClick();
        assertEquals(Arrays.asList("success", "show", "click"), events);
    }

    @Test
    public void sigmobRewardVideoRewardsOnlyWhenComplete() {
        AdZoneController zone = load("video", 692, null);
        assertSame(SigmobRewardVideoAdapter.class, zone.getAdapter().getClass());
        zone.show();
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
        events.clear();
        zone.load();
        idle(1000);
        zone.show();
        idle(3000);
        screen().close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }
}
