package ad.mediation.sdk.core.loader;

import android.app.Activity;

import java.util.List;

import ad.mediation.sdk.core.banner.interstitial.InterstitialAdData;
import ad.mediation.sdk.core.banner.splash.SplashAdData;
import ad.mediation.sdk.core.model.AdSlot2;

/**
 * Requests the own network's ads for a slot and delivers the served items.
 */
public interface AdLoader {

    /** mode 0 is the first load, 1 a refresh; the listener gets the same mode as hasMore. */
    void load(Activity activity, int mode, AdSlot2 slot, Listener<AdEvents> listener, String requestId);

    /**
     * Interstitial loads deliver a list of ads, and splash loads deliver a single ad.
     */
    void loadInterstitialAd(Activity activity, AdSlot2 slot, InterstitialLoadListener listener, String requestId);

    void loadSplashAd(Activity activity, AdSlot2 slot, SplashLoadListener listener, String requestId);

    /**
     * The unit of timeout is set by the implementation. loadSplashAd takes none.
     */
    void loadSplashAdWithTimeout(Activity activity, AdSlot2 slot, SplashLoadListener listener, int timeout, String requestId);

    interface Listener<T> {
        /**
         * hasMore carries the mode the load was asked with, 0 or 1.
         */
        void onAdsLoaded(List<T> ads, int hasMore);

        void onLoadError(int code, String msg);
    }

    interface InterstitialLoadListener {
        void onAdLoaded(List<InterstitialAdData> ads);

        void onAdLoadError(int code, String msg);
    }

    interface SplashLoadListener {
        void onSplashLoaded(SplashAdData ad);

        void onSplashLoadError(int code, String msg);
    }
}
