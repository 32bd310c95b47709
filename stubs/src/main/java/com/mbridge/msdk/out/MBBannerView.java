/* Stand-in for the MBridge (MTG) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A banner of the unit: its text (a tap is a click) and, when allowed, a close mark. */
public class MBBannerView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerSize size;
    private MBridgeIds ids;
    private String unitId;
    private boolean allowClose;
    private int refreshSeconds;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowClose = allow;
    }

    /**
     * The seconds are only stored: this stub never reloads the banner, whereas the SDK's banner
     * refreshes itself on that interval.
     */
    public void setRefreshTime(int seconds) {
        refreshSeconds = seconds;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (!MBridgeSDKFactory.fills(unitId)) {
                listener.onLoadFailed(ids, "no fill: " + unitId);
                return;
            }
            removeAllViews();
            TextView content = new TextView(getContext());
            content.setText("MTG 横幅广告 " + unitId);
            content.setTextColor(Color.WHITE);
            content.setBackgroundColor(Color.rgb(230, 81, 0));
            content.setGravity(Gravity.CENTER);
            content.setOnClickListener(v -> listener.onClick(ids));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (size.height * getResources().getDisplayMetrics().density)));
            if (allowClose) {
                TextView close = new TextView(getContext());
                close.setText("×");
                close.setTextColor(Color.WHITE);
                close.setOnClickListener(v -> listener.onCloseBanner(ids));
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(ALIGN_PARENT_RIGHT);
                addView(close, lp);
            }
            listener.onLoadSuccessed(ids);
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
