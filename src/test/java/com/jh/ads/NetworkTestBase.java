package com.jh.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adstub.StubAdDialog;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.AdzConfig;
import com.jh.manager.AdConfigManager;
import com.jh.manager.AdZoneController;
import com.jh.view.BannerRootLayout;
import com.weltaria.game.AdImageServer;
import com.weltaria.game.Start;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests of one network's adapters: the launched app, and a zone of the config narrowed to one of its
 * platforms, driven through the mediation core.
 */
public abstract class NetworkTestBase {
    protected Activity act;
    protected final List<String> events = new ArrayList<>();
    private AdzConfig narrowed;
    private List<AdPlatDistribConfig> platforms;

    @Before
    public void launch() throws Exception {
        AdImageServer.start();
        act = Start.launch();
    }

    @After
    public void restoreZone() {
        if (narrowed != null) {
            narrowed.adPlatDistribConfigs = platforms;
        }
    }

    /** The zone with only its platform platId (then thenPlatIds), loaded into container (splash, banner) and let run 1 s. */
    protected AdZoneController load(String zoneId, int platId, ViewGroup container, int... thenPlatIds) {
        restoreZone();
        narrowed = AdConfigManager.getInstance().adzConfigs.get(zoneId);
        platforms = narrowed.adPlatDistribConfigs;
        List<AdPlatDistribConfig> only = new ArrayList<>();
        for (AdPlatDistribConfig plat : platforms) {
            if (plat.platId == platId || Arrays.stream(thenPlatIds).anyMatch(id -> id == plat.platId)) {
                only.add(plat);
            }
        }
        narrowed.adPlatDistribConfigs = only;
        AdZoneController zone = new AdZoneController(act, zoneId, container, (z, event) -> events.add(event));
        zone.load();
        idle(1000);
        return zone;
    }

    /** The adapter reported a filled request to the zone (each adapter logs its reports under its name). */
    public static void assertServedBy(Class<?> adapter) {
        String filled = adapter.getSimpleName() + " notifyRequestAdSuccess";
        assertTrue(filled, ShadowLog.getLogsForTag("DBT-AD").stream().anyMatch(l -> l.msg.startsWith(filled)));
    }

    /** The interstitial zone with only platId, loaded and shown (and let run 5 s). */
    protected AdZoneController shownInterstitial(int platId, Class<?> adapter) throws Exception {
        AdZoneController zone = load("interstitial", platId, null);
        waitFor(zone::isLoaded);
        assertServedBy(adapter);
        zone.show();
        idle(5000);
        return zone;
    }

    /** The native zone's first ad from platId, its view (or a frame, when it has none) attached in the window. */
    protected NativeAdHolder nativeAd(int platId, Class<?> adapter) throws Exception {
        AdZoneController zone = load("native", platId, null);
        waitFor(zone::isLoaded);
        assertServedBy(adapter);
        NativeAdHolder ad = zone.getNativeAds().get(0);
        View view = (View) ad.getContent().get("parent_view");
        if (view == null) {
            view = new android.widget.FrameLayout(act);
        }
        act.addContentView(view, new ViewGroup.LayoutParams(300, 300));
        ad.attachAdView(view);
        idle(10);
        return ad;
    }

    /** A container in the launcher's window. */
    protected ViewGroup container(boolean banner) {
        ViewGroup container = banner ? new BannerRootLayout(act) : new RelativeLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                banner ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    protected static StubAdDialog screen() {
        return (StubAdDialog) ShadowDialog.getLatestDialog();
    }

    /** The last tappable image of the view tree: the overlays' close mark. */
    protected static ImageView closeMark(View view) {
        ImageView found = view instanceof ImageView && view.hasOnClickListeners() ? (ImageView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView inner = closeMark(((ViewGroup) view).getChildAt(i));
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type in the view tree. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper and its clock run until the condition holds (Volley answers from its own threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
