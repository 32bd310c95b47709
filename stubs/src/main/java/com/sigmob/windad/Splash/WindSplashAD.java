/* Stand-in for the Sigmob ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

/** Loads the placement's splash and shows it in the container for 5 s. */
public class WindSplashAD {
    static final long SHOW_MS = 5000;
    private final Activity activity;
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(final ViewGroup container) {
        WindAds.MAIN.post(() -> {
            WindAdError error = WindAds.fill(request.placementId);
            if (error != null) {
                listener.onSplashAdFailToLoad(error, request.placementId);
                return;
            }
            listener.onSplashAdSuccessLoad();
            // Where the SDK renders the creative it downloads, this stub shows a plain coloured
            // text view naming the placement.
            final TextView splash = new TextView(activity);
            splash.setText("Sigmob 开屏广告 " + request.placementId);
            splash.setTextColor(Color.WHITE);
            splash.setBackgroundColor(Color.rgb(94, 53, 177));
            splash.setGravity(Gravity.CENTER);
            splash.setOnClickListener(v -> listener.onSplashAdClicked());
            container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessPresent();
            WindAds.MAIN.postDelayed(() -> {
                if (!request.disableAutoHideAd) {
                    container.removeView(splash);
                }
                listener.onSplashClosed();
            }, SHOW_MS);
        });
    }
}
