/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.KlevinManager;
import com.weltaria.common.UserApp;

import adstub.StubAdDialog;

/** The video plays 3 s once shown; played to the end it completes and rewards; closing early skips it. */
public class RewardAd {
    static final long PLAY_MS = 3000;
    private final RewardAdRequest request;
    private RewardAdListener listener;
    private boolean shown;
    private boolean completed;

    public interface RewardAdLoadListener {
        void onAdLoaded(RewardAd ad);

        void onAdLoadError(int code, String msg);

        void onVideoPrepared(RewardAd ad);
    }

    public interface RewardAdListener {
        void onAdShow();

        void onAdError(int code, String msg);

        void onAdClick();

        void onAdClosed();

        void onAdSkip();

        void onVideoComplete();

        void onReward();
    }

    private RewardAd(RewardAdRequest request) {
        this.request = request;
    }

    public static void load(RewardAdRequest request, RewardAdLoadListener listener) {
        KlevinManager.MAIN.post(() -> {
            if (KlevinManager.fills(request.posId)) {
                RewardAd ad = new RewardAd(request);
                listener.onAdLoaded(ad);
                listener.onVideoPrepared(ad);
            } else {
                listener.onAdLoadError(204, "no fill: " + request.posId);
            }
        });
    }

    public boolean isValid() {
        return !shown;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        shown = true;
        new StubAdDialog(UserApp.curApp().getResumedActivity(), "Klevin 激励视频 " + request.posId,
                () -> listener.onAdClick(), () -> {
                    KlevinManager.MAIN.removeCallbacksAndMessages(this);
                    if (!completed) {
                        listener.onAdSkip();
                    }
                    listener.onAdClosed();
                }).show();
        listener.onAdShow();
        // Completion and reward fire after a fixed PLAY_MS of 3 s, and the request's rewardTime is
        // not read, whereas the Klevin SDK plays the served video for its own length; closing
        // first cancels this post.
        KlevinManager.MAIN.postAtTime(() -> {
            completed = true;
            listener.onVideoComplete();
            listener.onReward();
        }, this, android.os.SystemClock.uptimeMillis() + PLAY_MS);
    }
}
