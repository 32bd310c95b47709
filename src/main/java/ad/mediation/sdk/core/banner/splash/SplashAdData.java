/*
 * A served splash ad: callers set a container and an interaction listener, render it for an
 * activity and show it. The listener then hears whether rendering worked, followed by exposure,
 * clicks and dismissal.
 */
package ad.mediation.sdk.core.banner.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A served splash ad.
 */
public interface SplashAdData {
    void show(Activity activity, ViewGroup container);

    String getPrice();

    void setInteractionListener(InteractionListener listener);

    View getAdView(Activity activity);

    void setAdContainer(FrameLayout container);

    void render(Activity activity);

    /**
     * Unlike the other ad listeners, these callbacks carry no AdInfo.
     */
    interface InteractionListener {
        void onSplashRenderFailed(int code, String msg);

        void onSplashRenderSuccess(View view);

        void onSplashExposure(View view, int type);

        void onSplashClicked(View view, int type);

        void onSplashDismissed();

        void onSplashClosed(View view);
    }
}
