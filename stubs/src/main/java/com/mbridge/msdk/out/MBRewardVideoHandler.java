/* Stand-in for the MBridge (MTG) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.mbridge.msdk.out;

import android.content.Context;

import com.weltaria.common.UserApp;

import adstub.StubVideo;

public class MBRewardVideoHandler extends StubVideo {
    private RewardVideoListener listener;
    private final MBridgeIds ids;
    private final String unitId;
    private final String label;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this("MTG 激励视频 ", placementId, unitId);
    }

    /** A video whose screen shows the label before the unit id. */
    protected MBRewardVideoHandler(String label, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
        this.label = label;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(String rewardId) {
        play(UserApp.curApp().getResumedActivity(), label + unitId);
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
        // The completed flag is dropped and an empty RewardInfo goes to the listener, whereas the
        // SDK's RewardInfo reports whether the reward was earned.
        listener.onAdClose(ids, new RewardInfo());
    }
}
