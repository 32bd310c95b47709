/* Stand-in for the GDT (Tencent) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.weltaria.common.UserApp;

import java.util.Collections;

import adstub.StubVideo;

/** Loads the placement's video, valid 30 min; shown, it plays, rewards at its end, and closes when the user closes it. */
public class RewardVideoAD extends StubVideo {
    private static final long VALID_MS = 30 * 60 * 1000;
    private final String posId;
    private final RewardVideoADListener listener;
    private AdError error;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        shown = false;
        load();
    }

    public void showAD() {
        shown = true;
        play(UserApp.curApp().getResumedActivity(), "广点通激励视频 " + posId);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    protected String noFill() {
        error = GDTAdSdk.fill(posId);
        return error == null ? null : error.getErrorMsg();
    }

    @Override
    protected void loaded() {
        expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
        listener.onADLoad();
        listener.onVideoCached();
    }

    @Override
    protected void loadFailed(String msg) {
        listener.onError(error);
    }

    @Override
    protected void shown() {
        listener.onADShow();
        listener.onADExpose();
    }

    @Override
    protected void clicked() {
        listener.onADClick();
    }

    @Override
    protected void completed() {
        listener.onVideoComplete();
        listener.onReward(Collections.<String, Object>singletonMap("transId", posId));
    }

    @Override
    protected void closed(boolean completed) {
        listener.onADClose();
    }
}
