/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.KlevinManager;
import com.weltaria.common.UserApp;

import adstub.StubAdDialog;

public class InterstitialAd {
    private final InterstitialAdRequest request;
    private InterstitialAdListener listener;
    private boolean shown;

    public interface InterstitialAdLoadListener {
        void onAdLoadError(int code, String msg);

        void onAdLoaded(InterstitialAd ad);
    }

    public interface InterstitialAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);
    }

    private InterstitialAd(InterstitialAdRequest request) {
        this.request = request;
    }

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener listener) {
        KlevinManager.MAIN.post(() -> {
            // Fill comes from KlevinManager.fills on the main thread, with no network request,
            // unlike the Klevin SDK, which fetches the ad from its servers; a miss always reports
            // code 204.
            if (KlevinManager.fills(request.posId)) {
                listener.onAdLoaded(new InterstitialAd(request));
            } else {
                listener.onAdLoadError(204, "no fill: " + request.posId);
            }
        });
    }

    public boolean isValid() {
        return !shown;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        shown = true;
        new StubAdDialog(UserApp.curApp().getResumedActivity(), "Klevin 插屏广告 " + request.posId,
                () -> listener.onAdClick(), () -> listener.onAdClosed()).show();
        listener.onAdShow();
    }
}
