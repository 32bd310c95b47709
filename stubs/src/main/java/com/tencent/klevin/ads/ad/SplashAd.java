/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.KlevinManager;
import com.weltaria.common.UserApp;

import adstub.StubAdDialog;

/** Shows its own full screen for 5 s; its button skips it. */
public class SplashAd {
    static final long SHOW_MS = 5000;
    private final SplashAdRequest request;
    private SplashAdListener listener;
    private boolean shown;

    public interface SplashAdLoadListener {
        void onTimeOut();

        void onAdLoadError(int code, String msg);

        void onAdLoaded(SplashAd ad);
    }

    public interface SplashAdListener {
        void onAdClick();

        void onAdClosed();

        void onAdShow();

        void onAdSkip();

        void onAdError(int code, String msg);
    }

    private SplashAd(SplashAdRequest request) {
        this.request = request;
    }

    public static void load(SplashAdRequest request, SplashAdLoadListener listener) {
        KlevinManager.MAIN.post(() -> {
            if (KlevinManager.fills(request.posId)) {
                listener.onAdLoaded(new SplashAd(request));
            } else {
                listener.onAdLoadError(204, "no fill: " + request.posId);
            }
        });
    }

    public boolean isValid() {
        return !shown;
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        shown = true;
        final Runnable closed = () -> listener.onAdClosed();
        final StubAdDialog screen = new StubAdDialog(UserApp.curApp().getResumedActivity(), "Klevin 开屏广告 " + request.posId,
                () -> listener.onAdClick(), () -> {
                    KlevinManager.MAIN.removeCallbacksAndMessages(this);
                    listener.onAdSkip();
                    closed.run();
                });
        screen.show();
        listener.onAdShow();
        // After a fixed 5 s the dialog closes itself; it shows only the placement, not a served
        // creative as the Klevin SDK does, and waitTime is never read, so onTimeOut is never
        // called.
        KlevinManager.MAIN.postAtTime(() -> {
            screen.dismiss();
            closed.run();
        }, this, android.os.SystemClock.uptimeMillis() + SHOW_MS);
    }
}
