/* Stand-in for the GDT (Tencent) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/** A banner of the placement: its text (a tap is a click) and a close mark. */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        // The interval is only stored and this banner never reloads. GDT's banner refreshes itself
        // every given number of seconds.
        refreshSeconds = seconds;
    }

    public void loadAD() {
        GDTAdSdk.MAIN.post(() -> {
            AdError error = GDTAdSdk.fill(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            removeAllViews();
            TextView content = new TextView(getContext());
            content.setText("广点通横幅广告 " + posId);
            content.setTextColor(Color.WHITE);
            content.setBackgroundColor(Color.rgb(25, 118, 210));
            content.setGravity(Gravity.CENTER);
            content.setOnClickListener(v -> listener.onADClicked());
            addView(content);
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(v -> {
                removeAllViews();
                listener.onADClosed();
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            listener.onADReceive();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
