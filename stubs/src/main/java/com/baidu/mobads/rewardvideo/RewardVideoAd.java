/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.AdView;

import adstub.StubAdDialog;

/** The video "plays" for 3 s once shown; closing reports how much of it played. */
public class RewardVideoAd {
    static final long PLAY_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String pid;
    private final RewardVideoAdListener listener;
    private boolean ready;
    private long playStart;

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }

    public RewardVideoAd(Activity activity, String pid, RewardVideoAdListener listener) {
        this.activity = activity;
        this.pid = pid;
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            // Fill is decided only by AdView.fills for the pid, with no video download, so
            // onVideoDownloadFailed is never called here.
            ready = AdView.fills(pid);
            if (ready) {
                listener.onVideoDownloadSuccess();
            } else {
                listener.onAdFailed("no fill: " + pid);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        playStart = System.currentTimeMillis();
        new StubAdDialog(activity, "百度激励视频 " + pid, listener::onAdClick, () -> {
            handler.removeCallbacksAndMessages(null);
            listener.onAdClose(Math.min(1f, (System.currentTimeMillis() - playStart) / (float) PLAY_MS));
        }).show();
        listener.onAdShow();
        // playCompletion fires after a fixed 3 s unless the dialog closes first, not at the end of
        // a real video.
        handler.postDelayed(listener::playCompletion, PLAY_MS);
    }

    public void resume() {
    }

    public void pause() {
    }
}
