/* Stand-in for the Kuaishou (KS) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.kwad.sdk.api;

import java.util.List;

/**
 * Only five loaders here; the public KsLoadManager also has others, such as loadSplashScreenAd and
 * loadDrawAd.
 */
public interface KsLoadManager {
    void loadNativeAd(KsScene scene, NativeAdListener listener);

    void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener);

    void loadInterstitialAd(KsScene scene, InterstitialAdListener listener);

    void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener);

    void loadConfigFeedAd(KsScene scene, FeedAdListener listener);

    interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }
}
