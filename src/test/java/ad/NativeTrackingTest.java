/*
 * Robolectric tests that drive NativeAdTracker with a splash ad inside an activity started by
 * Start.launch. Each test adds a FrameLayout holding the ad's views to that activity and builds a
 * tracker over it. It then advances the paused main looper with idle and checks several results:
 * the listener's events in order, the skip view's countdown text, the intent that was started and
 * the report lines in the log. The last test shows that MainThreadAdListener holds load callbacks
 * until the main looper runs.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.mediation.sdk.core.model.info.AdInfo;
import ad.view.MainThreadAdListener;
import ad.view.NativeAdTracker;
import ad.view.SplashNativeAd;
import adkit.sdk.internal.core.model.data.NativeMaterial;

import com.jd.ad.sdk.core.hr.Mj;
import com.jd.ad.sdk.core.hr.OV;
import com.jd.ad.sdk.core.hr.Qg;
import com.jd.ad.sdk.core.hr.RfWRn;
import com.jd.ad.sdk.hr.hr.hr;
import com.jd.ad.sdk.model.AdSlot;
import com.weltaria.game.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Native ad tracking: exposure, click to the ad's page, and the countdown that closes a splash. */
@RunWith(RobolectricTestRunner.class)
public class NativeTrackingTest {
    private Activity act;
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test; the
     * listener field appends to it.
     */
    private final List<String> events = new ArrayList<>();

    /** A skip view that shows the countdown, as a splash's skip button does. */
    static class SkipView extends TextView implements Qg {
        SkipView(Context context) {
            super(context);
        }

        @Override
        public void onTimeChange(RfWRn ad, int seconds) {
            setText("跳过 " + seconds);
        }
    }

    @Before
    public void launch() throws Exception {
        act = Start.launch();
        // Registers the launched activity with ContextProvider before any tracker is built, so
        // each test runs against this context.
        ContextProvider.set(act);
    }

    private static void idle(long ms) {
        // Robolectric's main looper is paused, so posted work runs only when this moves the clock
        // forward and runs every task due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SplashNativeAd splash(int skipSeconds) {
        // The second argument is the page URL that the click test expects as the data of the
        // started activity.
        NativeMaterial material = new NativeMaterial(null, "https://example.com/jd/page", "1", null, null);
        // skipSeconds goes into the AdSlot, and the countdown test expects the skip text to begin
        // at that same value.
        return new SplashNativeAd(new AdInfo(Collections.singletonList(material), null),
                new AdSlot("jd_splash", 360, 640, skipSeconds, false), "req-1");
    }

    /**
     * Records callbacks by name in the order they arrive, and these names are what the assertions
     * compare.
     */
    private final Mj listener = new Mj() {
        @Override
        public void nativeAdDidClick(RfWRn ad, View view) {
            events.add("click");
        }

        @Override
        public void nativeAdDidClose(RfWRn ad, View view) {
            events.add("close");
        }

        @Override
        public void nativeAdBecomeVisible(RfWRn ad) {
            events.add("visible");
        }
    };

    @Test
    public void splashIsSeenCountsDownAndClosesAtTheEnd() {
        FrameLayout root = new FrameLayout(act);
        View image = new View(act);
        SkipView skip = new SkipView(act);
        root.addView(image);
        root.addView(skip);
        act.addContentView(root, new ViewGroup.LayoutParams(300, 500));
        // The image goes in the first view list and the skip view in the second, and the tracker
        // is used only through the callbacks it fires.
        new NativeAdTracker(root, Collections.singletonList(image), Collections.<View>singletonList(skip), listener, splash(3));
        idle(10);
        // After 10 ms the first tick has run and shows the full count of 3.
        assertEquals("跳过 3", skip.getText().toString());
        // 3000 ms covers three one-second steps, so the text reaches 0 and the single close fires.
        idle(3000);
        assertEquals("跳过 0", skip.getText().toString());
        assertEquals(Arrays.asList("visible", "close"), events);
    }

    @Test
    public void aClickOpensTheAdsPageAndClosesTheSplashOnce() {
        FrameLayout root = new FrameLayout(act);
        View image = new View(act);
        root.addView(image);
        act.addContentView(root, new ViewGroup.LayoutParams(300, 500));
        new NativeAdTracker(root, Collections.singletonList(image), Collections.<View>emptyList(), listener, splash(5));
        image.performClick();
        // Two taps give "click, close, click": each tap reports a click, but only the first one
        // closes the splash.
        image.performClick();
        Intent page = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/jd/page", page.getDataString());
        assertEquals(Arrays.asList("visible", "click", "close", "click"), events);
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JadMediation")) {
            // "[report] " is 9 characters long, so the substring keeps only the event text before
            // " app=", for example "action AD".
            if (item.msg.startsWith("[report] ") && item.msg.contains(" app=")) {
                reports.add(item.msg.substring(9, item.msg.indexOf(" app=")));
            }
        }
        // Exposure is logged when the ad becomes visible, and each click and the one close adds
        // its own action line.
        assertEquals(Arrays.asList("exposure", "action AD", "action CLOSE", "action AD"), reports);
    }

    @Test
    public void theSkipViewClosesTheSplashWhenTapped() {
        FrameLayout root = new FrameLayout(act);
        SkipView skip = new SkipView(act);
        root.addView(skip);
        act.addContentView(root, new ViewGroup.LayoutParams(300, 500));
        new NativeAdTracker(root, Collections.<View>emptyList(), Collections.<View>singletonList(skip), listener, splash(5));
        skip.performClick();
        // 6000 ms runs past the 5-second countdown, but only one close appears, so the countdown
        // does not close the splash again after the tap.
        idle(6000);
        assertEquals(Arrays.asList("visible", "close"), events);
    }

    @Test
    public void loadResultsArriveOnTheMainThreadAndAnEmptyAdFails() {
        final List<String> results = new ArrayList<>();
        MainThreadAdListener main = new MainThreadAdListener(new OV() {
            @Override
            public void nativeAdDidLoad(RfWRn ad) {
                results.add("loaded " + ad.getAdTypeCode());
            }

            @Override
            public void nativeAdDidFail(RfWRn ad, hr error) {
                results.add("failed " + error.hr());
            }
        });
        main.nativeAdDidLoad(splash(5));
        main.nativeAdDidLoad(null);
        // Both calls happen on the test thread, and nothing is delivered until the looper runs.
        assertEquals(Collections.emptyList(), results);
        idle(10);
        // The null ad is reported as a failure with code 20058, after the successful load and in
        // the same order as the calls.
        assertEquals(Arrays.asList("loaded 1", "failed 20058"), results);
    }
}
