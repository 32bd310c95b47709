package com.jh.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.AdzConfig;
import com.jh.manager.AdConfigManager;
import com.jh.manager.AdZoneController;
import com.jh.view.BannerRootLayout;
import com.weltaria.game.AdImageServer;
import com.weltaria.game.Start;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.ArrayList;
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

    /** The zone with only its platform platId, loaded into container (splash, banner) and let run 1 s. */
    protected AdZoneController load(String zoneId, int platId, ViewGroup container) {
        restoreZone();
        narrowed = AdConfigManager.getInstance().adzConfigs.get(zoneId);
        platforms = narrowed.adPlatDistribConfigs;
        List<AdPlatDistribConfig> only = new ArrayList<>();
        for (AdPlatDistribConfig plat : platforms) {
            if (plat.platId == platId) {
                only.add(plat);
            }
        }
        narrowed.adPlatDistribConfigs = only;
        AdZoneController zone = new AdZoneController(act, zoneId, container, (z, event) -> events.add(event));
        zone.load();
        idle(1000);
        return zone;
    }

    /** A container in the launcher's window. */
    protected ViewGroup container(boolean banner) {
        ViewGroup container = banner ? new BannerRootLayout(act) : new RelativeLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                banner ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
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
