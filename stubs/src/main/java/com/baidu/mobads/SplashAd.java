/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** Loads and shows at once: a full-size ad view in the container, dismissed after 5 s. */
public class SplashAd {
    static final long SHOW_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private TextView adView;

    public SplashAd(Context context, ViewGroup container, final SplashLpCloseListener listener, final String slotId) {
        this.container = container;
        handler.post(() -> {
            if (!AdView.fills(slotId)) {
                listener.onAdFailed("no fill: " + slotId);
                return;
            }
            adView = new TextView(context);
            adView.setText("百度开屏广告 " + slotId);
            adView.setTextColor(Color.WHITE);
            adView.setBackgroundColor(Color.rgb(36, 100, 220));
            adView.setGravity(Gravity.CENTER);
            adView.setOnClickListener(v -> listener.onAdClick());
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADLoaded();
            listener.onAdPresent();
            handler.postDelayed(() -> {
                container.removeView(adView);
                listener.onAdDismissed();
            }, SHOW_MS);
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            container.removeView(adView);
        }
    }
}
