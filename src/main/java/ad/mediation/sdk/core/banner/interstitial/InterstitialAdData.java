/*
 * A served interstitial ad as callers see it: they set its container and listeners, render it for
 * a slot, and show it in an activity. Its material type tells a video apart, and video progress
 * goes to the video listener.
 */
package ad.mediation.sdk.core.banner.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.mediation.sdk.core.loader.AdEvents;
import ad.mediation.sdk.core.loader.VideoAdListener;
import ad.mediation.sdk.core.model.AdSlot2;

/**
 * A served interstitial ad.
 */
public interface InterstitialAdData {
    void show(Activity activity, ViewGroup container);

    String getPrice();

    View getAdView(Activity activity, int renderMode);

    void setAdContainer(FrameLayout container);

    void render(Activity activity, AdSlot2 slot);

    void setInteractionListener(AdEvents.InteractionListener listener);

    /** 4 is a video. */
    int getMaterialType();

    void setVideoListener(VideoAdListener listener);
}
