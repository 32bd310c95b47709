/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adstub.StubAdDialog;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String pid;
    private InterstitialAdListener listener;
    private boolean ready;
    private StubAdDialog dialog;

    public InterstitialAd(Context context, String pid) {
        this.pid = pid;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which fetches the ad over the network, this stub only checks
     * AdView.fills on the next main-thread turn and ignores the context it was given.
     */
    public void loadAd() {
        handler.post(() -> {
            ready = AdView.fills(pid);
            if (ready) {
                listener.onAdReady();
            } else {
                listener.onAdFailed("no fill: " + pid);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        dialog = new StubAdDialog(activity, "百度插屏广告 " + pid, () -> listener.onAdClick(this),
                () -> listener.onAdDismissed());
        dialog.show();
        listener.onAdPresent();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
