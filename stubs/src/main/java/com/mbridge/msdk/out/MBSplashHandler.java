/* Stand-in for the MBridge (MTG) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.mbridge.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Loads the unit's splash and shows it in the container, counting down each second; skippable when allowed. */
public class MBSplashHandler {
    /** onDismiss types */
    public static final int DISMISS_SKIP = 1;
    public static final int DISMISS_TIMEOUT = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final MBridgeIds ids;
    private final String unitId;
    private final boolean canSkip;
    private final int countdownSeconds;
    private long loadTimeOut;
    private View logoView;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private int secondsLeft;
    private FrameLayout splash;
    private TextView text;
    private ViewGroup container;
    private final Runnable tick = this::tick;

    public MBSplashHandler(Activity activity, String placementId, String unitId, boolean canSkip, int countdownSeconds) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
        this.canSkip = canSkip;
        this.countdownSeconds = countdownSeconds;
    }

    /**
     * The timeout is only stored: the stub's load answers on a later main-loop turn and never
     * times out, whereas the SDK fails a load that runs past it.
     */
    public void setLoadTimeOut(long seconds) {
        loadTimeOut = seconds;
    }

    /**
     * The logo view and its size are ignored here, whereas the SDK shows the logo view beneath the
     * splash.
     */
    public void setLogoView(View logo, int width, int height) {
        logoView = logo;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        this.container = container;
        handler.post(() -> {
            if (!MBridgeSDKFactory.fills(unitId)) {
                loadListener.onLoadFailed(ids, "no fill: " + unitId, 1);
                return;
            }
            loadListener.onLoadSuccessed(ids, 1);
            handler.post(this::show);
        });
    }

    private void show() {
        splash = new FrameLayout(activity);
        splash.setBackgroundColor(Color.rgb(230, 81, 0));
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> showListener.onAdClicked(ids));
        splash.addView(text);
        if (canSkip) {
            TextView skip = new TextView(activity);
            skip.setText("跳过");
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(Color.argb(160, 0, 0, 0));
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(v -> dismiss(DISMISS_SKIP));
            splash.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showListener.onShowSuccessed(ids);
        secondsLeft = countdownSeconds;
        tick();
    }

    private void tick() {
        if (secondsLeft <= 0) {
            dismiss(DISMISS_TIMEOUT);
            return;
        }
        text.setText("MTG 开屏广告 " + unitId + "  " + secondsLeft);
        showListener.onAdTick(ids, secondsLeft * 1000L);
        secondsLeft--;
        handler.postDelayed(tick, 1000);
    }

    private void dismiss(int type) {
        handler.removeCallbacksAndMessages(null);
        container.removeView(splash);
        showListener.onDismiss(ids, type);
    }

    public void onPause() {
        handler.removeCallbacks(tick);
    }

    public void onResume() {
        if (splash != null && splash.getParent() != null) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (splash != null && container != null) {
            container.removeView(splash);
        }
    }
}
