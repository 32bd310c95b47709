/* Stand-in for the JD ad server (not available here): serves one ad per request, or none for a no-fill slot. */
package adstub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ad.mediation.sdk.core.banner.interstitial.InterstitialAdDataImpl;
import ad.mediation.sdk.core.banner.splash.SplashAdDataImpl;
import ad.mediation.sdk.core.loader.AdEvents;
import ad.mediation.sdk.core.loader.AdLoader;
import ad.mediation.sdk.core.model.AdSlot2;
import adsdk.core.engine.internal.banner.content.BannerContent;

/** Answers on the main thread, as a response would arrive; a slot's code id set by noFill gets an error. */
public class JadAdServer implements AdLoader {
    private static final Set<String> noFill = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** For tests: whether a code id gets no ad. */
    public static void noFill(String codeId, boolean on) {
        if (on) {
            noFill.add(codeId);
        } else {
            noFill.remove(codeId);
        }
    }

    public static boolean isNoFill(String codeId) {
        return noFill.contains(codeId);
    }

    @Override
    public void load(Activity activity, int mode, AdSlot2 slot, Listener<AdEvents> listener, String requestId) {
        MAIN.post(() -> {
            if (noFill.contains(slot.getCodeId())) {
                listener.onLoadError(20001, "no fill");
            } else {
                listener.onAdsLoaded(Collections.singletonList(new BannerContent(slot.getCodeId())), mode);
            }
        });
    }

    @Override
    public void loadInterstitialAd(Activity activity, AdSlot2 slot, InterstitialLoadListener listener, String requestId) {
        MAIN.post(() -> {
            if (noFill.contains(slot.getCodeId())) {
                listener.onAdLoadError(20001, "no fill");
            } else {
                listener.onAdLoaded(Collections.singletonList(new InterstitialAdDataImpl(slot.getCodeId())));
            }
        });
    }

    @Override
    public void loadSplashAd(Activity activity, AdSlot2 slot, SplashLoadListener listener, String requestId) {
        MAIN.post(() -> {
            if (noFill.contains(slot.getCodeId())) {
                listener.onSplashLoadError(20001, "no fill");
            } else {
                listener.onSplashLoaded(new SplashAdDataImpl(slot.getCodeId()));
            }
        });
    }

    /** The answer comes at once here, well within any timeout. */
    @Override
    public void loadSplashAdWithTimeout(Activity activity, AdSlot2 slot, SplashLoadListener listener, int timeout,
                                        String requestId) {
        loadSplashAd(activity, slot, listener, requestId);
    }
}
