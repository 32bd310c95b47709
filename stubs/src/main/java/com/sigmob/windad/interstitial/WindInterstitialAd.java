/* Stand-in for the Sigmob ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Map;

import adstub.StubVideo;

public class WindInterstitialAd extends StubVideo {
    private final WindInterstitialAdRequest request;
    private WindInterstitialAdListener listener;
    private WindAdError error;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void show(Activity activity, Map<String, String> options) {
        play(activity, "Sigmob 插屏广告 " + request.getPlacementId());
    }

    @Override
    protected String noFill() {
        // Fill is decided on the device from WindAds' started flag and no-fill set, not by a
        // request to the ad network as in the SDK.
        error = WindAds.fill(request.getPlacementId());
        return error == null ? null : error.getMessage();
    }

    @Override
    protected void loaded() {
        listener.onInterstitialAdLoadSuccess(request.getPlacementId());
    }

    @Override
    protected void loadFailed(String msg) {
        listener.onInterstitialAdLoadError(error, request.getPlacementId());
    }

    @Override
    protected void shown() {
        listener.onInterstitialAdPlayStart(request.getPlacementId());
    }

    @Override
    protected void clicked() {
        listener.onInterstitialAdClicked(request.getPlacementId());
    }

    @Override
    protected void completed() {
        listener.onInterstitialAdPlayEnd(request.getPlacementId());
    }

    @Override
    protected void closed(boolean completed) {
        listener.onInterstitialAdClosed(request.getPlacementId());
    }
}
