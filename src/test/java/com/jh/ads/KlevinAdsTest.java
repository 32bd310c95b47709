/*
 * Robolectric tests for the KlevinManager-backed adapters, each reached by loading a zone with a
 * number that decides which adapter serves. Several adapters here report success and show before
 * load returns, so the events are asserted without waiting. Others are awaited through waitFor or
 * isLoaded. The @After method turns code 30001 back to fill, because that switch outlives a test.
 */
package com.jh.ads;

import android.view.View;
import android.view.ViewGroup;

import adstub.StubAdDialog;

import com.jh.manager.AdZoneController;
import com.tencent.klevin.KlevinManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Klevin adapters, each from its zone of the config, through the mediation core. */
@RunWith(RobolectricTestRunner.class)
public class KlevinAdsTest extends NetworkTestBase {

    @After
    public void fillAgain() {
        KlevinManager.setNoFill(30001, false);
    }

    @Test
    public void splashShowsItsScreenAndClosesAfterIt() {
        // This splash reports success and show synchronously and shows a dialog. Close follows
        // after idling 5000 ms.
        load("splash", 743, container(false));
        assertServedBy(KleinSplashAdapter.class);
        assertEquals(Arrays.asList("success", "show"), events);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), events);
    }

    @Test
    public void splashNoFillFailsTheZone() {
        KlevinManager.setNoFill(30001, true);
        load("splash", 743, container(false));
        assertEquals(Collections.singletonList("fail"), events);
    }

    @Test
    public void nativeSplashCountsDownAndCloses() throws Exception {
        ViewGroup container = container(false);
        load("splash", 787, container);
        assertServedBy(KleinNativeSplashAd.class);
        assertEquals(Arrays.asList("success", "show"), events);
        // The native splash puts its views into the container, and the container ends up GONE
        // after close.
        assertTrue(container.getChildCount() > 0);
        waitFor(() -> events.contains("close"));
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void nativeBannerShowsInItsContainer() {
        ViewGroup banner = container(true);
        load("banner", 787, banner);
        assertServedBy(KleinNativeBannerAd.class);
        assertEquals(Arrays.asList("success", "show"), events);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void interstitialShowsAndReportsClickAndClose() {
        AdZoneController zone = load("interstitial", 743, null);
        assertServedBy(KleinInterstitial.class);
        zone.show();
        // The dialog is a StubAdDialog, whose content and close views drive click and close.
        StubAdDialog ad = (StubAdDialog) ShadowDialog.getLatestDialog();
        ad.content.performClick();
        ad.close.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), events);
    }

    @Test
    public void nativeInterstitialShowsItsOverlayAndCloses() throws Exception {
        AdZoneController zone = load("interstitial", 790, null);
        waitFor(zone::isLoaded);
        assertServedBy(KleinNativeInterstitial.class);
        zone.show();
        idle(100);
        // The overlay's close view has id 100129 in the decor view. After the click it is removed,
        // as the last assertion checks.
        View close = act.getWindow().getDecorView().findViewById(100129);
        close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), events);
        assertNull(act.getWindow().getDecorView().findViewById(100129));
    }

    @Test
    public void nativeAdIsHandedOverAndReportsShowAndClick() throws Exception {
        AdZoneController zone = load("native", 787, null);
        waitFor(zone::isLoaded);
        assertServedBy(KleinNativeAdapter.class);
        NativeAdHolder ad = zone.getNativeAds().get(0);
        // The title view's text includes code 30006.
        assertEquals("Klevin 广告 30006", ((android.widget.TextView) ad.getContent().get("title_view")).getText().toString());
        act.addContentView((View) ad.getContent().get("parent_view"), new ViewGroup.LayoutParams(300, 300));
        // A short idle after attaching lets show be reported before the click.
        idle(10);
        ((View) ad.getContent().get("parent_view")).performClick();
        assertEquals(Arrays.asList("success", "show", "click"), events);
    }

    @Test
    public void rewardVideoRewardsAfterPlayingAndCloses() {
        AdZoneController zone = load("video", 743, null);
        assertServedBy(KleinRewardVideo.class);
        zone.show();
        // Idling 3000 ms lets playback finish, so reward precedes close.
        idle(3000);
        ((StubAdDialog) ShadowDialog.getLatestDialog()).close.performClick();
        assertEquals(Arrays.asList("success", "show", "reward", "close"), events);
    }
}
