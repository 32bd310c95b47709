/* Stand-in for the MBridge (MTG) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.weltaria.common.UserApp;

import adstub.StubVideo;

public class MBInterstitialVideoHandler extends StubVideo {
    private InterstitialVideoListener listener;
    private final MBridgeIds ids;
    private final String unitId;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        play(UserApp.curApp().getResumedActivity(), "MTG 插屏视频 " + unitId);
    }

    @Override
    protected String noFill() {
        return MBridgeSDKFactory.fills(unitId) ? null : "no fill: " + unitId;
    }

    @Override
    protected void loaded() {
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void loadFailed(String msg) {
        listener.onVideoLoadFail(ids, msg);
    }

    @Override
    protected void shown() {
        listener.onAdShow(ids);
    }

    @Override
    protected void clicked() {
        listener.onVideoAdClicked(ids);
    }

    @Override
    protected void completed() {
        listener.onVideoComplete(ids);
    }

    @Override
    protected void closed(boolean completed) {
        listener.onAdClose(ids, new RewardInfo(completed));
    }
}
