/*
 * Adapts a RewardVideoAd to the BaseRewardVideoAdapter contract. startRequestAd parses the app id
 * and placement id from adIdVals, initialises BaiduManager, then builds and loads the ad on the UI
 * thread. One listener turns SDK callbacks into the base class's notify calls. isloaded is set
 * only after the video downloads, and isPlayComplete records full playback so that a close reports
 * a reward only after completion. onFinishClearCache drops the ad and listener so the next request
 * rebuilds them.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdInitCallback;
import com.jh.config.AdzConfig;
import com.jh.config.AdPlatDistribConfig;

/**
 * baidu 激励视频
 */
public class BaiduRewardVideoAdapter extends BaseRewardVideoAdapter {

    private static String TAG = "112------Baidu Video ";
    // 渠道ID
    public static final int ADPLAT_ID = 112;

    private RewardVideoAd mRewardVideoAd;
    private long mTime;
    private boolean isloaded = false;
    private boolean isPlayComplete = false;

    public BaiduRewardVideoAdapter(Context ctx, AdzConfig adzConfig, AdPlatDistribConfig adPlatConfig, AdInitCallback adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Both flags are reset on every request so a previous load or completed playback cannot
        // carry over into this one.
        isloaded = false;
        this.isPlayComplete = false;
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold at least "appid,pid"; for example "a1,p9" gives appid a1 and pid p9,
        // while a single value makes the request fail at once.
        if(adIds.length < 2 ){
            return false;
        }
        String appid = adIds[0];
        String pid = adIds[1];

        log("appid : "+appid);
        log( "pid : "+pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        BaiduManager.getInstance().init(ctx, appid);
        // Start time for the request-duration log written in onVideoDownloadSuccess.
        mTime = System.currentTimeMillis();
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An existing ad is reloaded rather than rebuilt; a new one is created only on the
                // first request or after onFinishClearCache has cleared it.
                if (mRewardVideoAd == null) {
                    if (rewardVideoListener == null) {
                        rewardVideoListener = mRewardVideoListener;
                    }
                    mRewardVideoAd = new RewardVideoAd((Activity) ctx, pid, rewardVideoListener);
                }
                mRewardVideoAd.load();
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("video is ready:" + (mRewardVideoAd != null && mRewardVideoAd.isReady()));
                    // When the ad is missing or not ready, show is skipped and no notification is
                    // sent from here.
                    if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
                        mRewardVideoAd.show();
                    }
                }
            });
        }
    }

    @Override
    public void requestTimeOut() {

    }


    /**
     * This initializer runs before mRewardVideoListener's, because fields initialise in
     * declaration order, so that final field captures this same instance and keeps it after
     * onFinishClearCache nulls this field.
     */
    RewardVideoAd.RewardVideoAdListener rewardVideoListener = new RewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onAdShow() {
            log(" 展示广告");
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                notifyVideoStarted();
            }
        }

        @Override
        public void onAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdClose(float v) {
            log(" 关闭广告");
            // A reward is reported only if playCompletion fired first; closing early yields only
            // the close notification.
            if (isPlayComplete) {
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailed(String s) {
            // Failures that arrive after the activity has started finishing are not reported.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                String errorMa = " paramString : " + s;
                log(" 请求失败 msg : " + errorMa);
                notifyRequestAdFail(errorMa);
            }
        }

        @Override
        public void onVideoDownloadSuccess() {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                long requestTime = System.currentTimeMillis() - mTime;
                log(" onVideoDownloadSuccess 请求成功  : " + requestTime);
                notifyRequestAdSuccess();
                // isloaded becomes true only after notifyRequestAdSuccess returns, so code
                // reacting synchronously to that notification still sees isLoaded as false.
                isloaded = true;
            }
        }

        @Override
        public void onVideoDownloadFailed() {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log(" onVideoDownloadFailed");
                notifyRequestAdFail("onVideoDownloadFailed");
            }
        }

        @Override
        public void playCompletion() {
            log(" playCompletion");
            isPlayComplete = true;
            notifyVideoCompleted();
        }
    };

    private final RewardVideoAd.RewardVideoAdListener mRewardVideoListener = rewardVideoListener;

    @Override
    public boolean isLoaded() {
        // Requires both the download callback and the SDK's own readiness check.
        return isloaded && mRewardVideoAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
        if (rewardVideoListener != null) {
            // The listener is nulled too; the next request restores it before building a new
            // RewardVideoAd.
            rewardVideoListener = null;
        }
    }

    private void log(String msg) {
        // The tag is rebuilt from platId on every call, replacing the static default.
        TAG = adPlatConfig.platId + "------Baidu Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void onResume() {
        log("onResume");
        if (null != mRewardVideoAd) {
            mRewardVideoAd.resume();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (null != mRewardVideoAd) {
            mRewardVideoAd.pause();
        }
    }
}
