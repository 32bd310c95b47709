/* Stand-in for the Sigmob ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Map;

import adstub.StubVideo;

public class WindRewardedVideoAd extends StubVideo {
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private WindAdError error;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void show(Activity activity, Map<String, String> options) {
        play(activity, "Sigmob 激励视频 " + request.placementId);
    }

    @Override
    protected String noFill() {
        // Fill is decided locally by WindAds.fill, with no network request, unlike the Sigmob SDK,
        // which asks its ad servers; this error, not loadFailed's msg, reaches onVideoAdLoadError.
        error = WindAds.fill(request.placementId);
        return error == null ? null : error.getMessage();
    }

    @Override
    protected void loaded() {
        listener.onVideoAdLoadSuccess(request.placementId);
    }

    @Override
    protected void loadFailed(String msg) {
        listener.onVideoAdLoadError(error, request.placementId);
    }

    @Override
    protected void shown() {
        listener.onVideoAdPlayStart(request.placementId);
    }

    @Override
    protected void clicked() {
        listener.onVideoAdClicked(request.placementId);
    }

    @Override
    protected void completed() {
        listener.onVideoAdPlayEnd(request.placementId);
    }

    @Override
    protected void closed(boolean completed) {
        listener.onVideoAdClosed(new WindRewardInfo(completed), request.placementId);
    }
}
