/* Stand-in for the GDT (Tencent) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * Fetches the placement's splash and shows it as the container's first child for 5 s, ticking each second. A zoom-out
 * listener that supports it is told to zoom out before the dismiss; the splash view then stays for the small window.
 */
public class SplashAD {
    static final int SHOW_SECONDS = 5;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private int secondsLeft;

    /**
     * fetchDelay is ignored in this stub, while GDT uses it as the timeout for fetching the
     * splash.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(() -> {
            AdError error = GDTAdSdk.fill(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            final TextView splash = new TextView(activity);
            splash.setText("广点通开屏广告 " + posId);
            splash.setTextColor(Color.WHITE);
            splash.setBackgroundColor(Color.rgb(25, 118, 210));
            splash.setGravity(Gravity.CENTER);
            splash.setOnClickListener(v -> listener.onADClicked());
            container.addView(splash, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            secondsLeft = SHOW_SECONDS;
            tick(container, splash);
        });
    }

    private void tick(ViewGroup container, TextView splash) {
        if (secondsLeft > 0) {
            listener.onADTick(secondsLeft * 1000L);
            secondsLeft--;
            handler.postDelayed(() -> tick(container, splash), 1000);
            return;
        }
        if (listener instanceof SplashADZoomOutListener && ((SplashADZoomOutListener) listener).isSupportZoomOut()) {
            ((SplashADZoomOutListener) listener).onZoomOut();
        } else {
            container.removeView(splash);
        }
        listener.onADDismissed();
    }

    /** The small window has finished its zoom-out animation. */
    public void zoomOutAnimationFinish() {
        if (listener instanceof SplashADZoomOutListener) {
            ((SplashADZoomOutListener) listener).onZoomOutPlayFinish();
        }
    }
}
