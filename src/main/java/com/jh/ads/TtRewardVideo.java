/*
 * Loads and plays a ByteDance rewarded video for one ad-platform config. startRequestAd resets
 * per-request flags, checks the ids and the shared holder's failure gate, then posts loadAd to the
 * UI thread, which requests a preloaded video through rewardVideoListener. The cached-video
 * callback stores the ad, marks it loaded, reports success and attaches the playback listener;
 * startShowAd plays it, and that listener reports start, click, completion, reward and close.
 * onFinishClearCache resets the flags and detaches the listeners.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jh.config.AdzConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdInitCallback;
import com.jh.utils.LogUtil;
import com.weltaria.common.BaseActivityHelper;

/**
 * 头条广告
 */
public class TtRewardVideo extends BaseRewardVideoAdapter {

    public static final int ADPLAT_ID = 681;
    private String TAG = "681------TTAd Express Video ";
    private TTRewardVideoAd mTTRewardVideoAd;
    private TTAdNative adNative;
    /**
     * Set true only when a video is cached; cleared at each request start and in
     * onFinishClearCache, and read by isLoaded and startShowAd.
     */
    private boolean isloaded = false;
    private boolean isReward = false;
    private boolean isShow = false;
    /**
     * Keeps onAdClose from reporting a close twice for one request.
     */
    private boolean isClose = false;
    /**
     * Request start time in milliseconds, used only for the elapsed times logged when the video
     * caches.
     */
    private long mTime;
    public TtRewardVideo(Context context, AdzConfig platConfig,
                         AdPlatDistribConfig adPlatConfig, AdInitCallback uiCallback) {
        super(context, platConfig, adPlatConfig, uiCallback);
    }


    @Override
    public void requestTimeOut() {

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        isloaded = false;
        isShow = false;
        isClose = false;
        String[] mAdIdsAll = adPlatConfig.adIdVals.split(",");
        if (mAdIdsAll.length < 2) {
            return false;
        }
        final String appId = mAdIdsAll[0];
        final String pid = mAdIdsAll[1];
        log("appid : " + appId);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Requests are refused while the shared holder's failure gate is set; onError feeds it
        // through setFailCount.
        if (TTAdManagerHolder.getInstance().isFailRequest()){
            return false;
        }

        mTime = System.currentTimeMillis();
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appId,pid);
            }
        });

        // True only means the load was queued on the UI thread.
        return true;
    }

    private void loadAd(String appId,String pid){
        adNative = null;
        // A new TTAdNative replaces the previous one on each request, bound to this appId.
        adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appId);
        int downloadType = adPlatConfig.doublePop;
        log(" 二次弹窗："+downloadType);
        if (rewardVideoListener == null) {
            rewardVideoListener = mRewardVideoListener;
        }
        adNative.loadRewardVideoAd(getAdSlot(pid,downloadType),rewardVideoListener);
    }

    /**
     * 设置广告参数
     */
    private AdSlot getAdSlot(String pid,int downloadType) {

        int mAdWidth = BaseActivityHelper.getScreenWidth(ctx);
        int mAdHeight = BaseActivityHelper.getScreenHeight(ctx);
        log(" screenWidth ： " + mAdWidth);
        log(" screenHeight ： " + mAdHeight);

        // Express size is fixed at 500 x 500, the image size uses the full screen in pixels, and
        // PRELOAD with vertical orientation and an empty user id is requested.
        return new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500,500)
                .setDownloadType(downloadType)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setImageAcceptedSize(mAdWidth, mAdHeight)
                .setOrientation(TTAdConstant.VERTICAL)
                .setUserID("")
                .build();
    }

    TTAdNative.RewardVideoAdListener rewardVideoListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {

            // Errors after the activity is finishing are neither counted nor reported.
            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            // Every code other than -2 adds to the shared holder's failure count.
            if (code != -2){
                TTAdManagerHolder.getInstance().setFailCount();
            }
            msg = "paramInt : " + code + " paramString : " + msg;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Only logs; readiness is signalled by the onRewardVideoCached overload that receives
            // the ad.
            log(" ==onRewardVideoAdLoad== ");
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
            log( " 视频缓存成功  : " + (System.currentTimeMillis() - mTime));

            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            if (rewardVideoAd == null){
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log( " 请求成功  : " + (System.currentTimeMillis() - mTime));
            mTTRewardVideoAd = rewardVideoAd;
            isloaded = true;
            notifyRequestAdSuccess();
            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    log( " 展示广告");
                    if (ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }

                    // isShow limits notifyVideoStarted to one call per request.
                    if (!isShow){
                        notifyVideoStarted();
                        isShow = true;
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    log( " 点击广告");
                    if (ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    notifyClickAd();
                }

                @Override
                public void onAdClose() {
                    log( " 关闭广告");
                    if (isClose) {
                        log(" onAdClose 重复回调");
                        isClose = true;
                        return;
                    }
                    isClose = true;
                    // Reward and close are reported 1000 ms after the first close callback, with
                    // isReward read at that moment, so a verify result arriving within that second
                    // still counts; the reward goes out before the close.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isReward) {
                                notifyVideoRewarded("");
                            }
                            notifyCloseVideoAd();

                        }
                    }, 1000);
                }

                @Override
                public void onVideoComplete() {
                    log( " 播完广告");
                    notifyVideoCompleted();
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                    log( " 视频奖励");
                    // Holds the verify flag; startShowAd resets it to false before each show.
                    isReward = b;
                }

                @Override
                public void onVideoError() {
                    log( " onVideoError");
                    // Playback errors are reported with code 0 and do not clear isloaded.
                    notifyShowAdError(0, "onVideoError");
                }

                @Override
                public void onSkippedVideo() {
                    log( " onSkippedVideo");
                }
            });
        }
    };

    /**
     * Java runs field initializers in textual order, so this captures the listener created above;
     * loadAd uses it to restore rewardVideoListener after onFinishClearCache nulls it.
     */
    private final TTAdNative.RewardVideoAdListener mRewardVideoListener = rewardVideoListener;

    @Override
    public void startShowAd() {

        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isReward = false;
                // Without a loaded ad nothing is shown and nothing is reported.
                if (mTTRewardVideoAd != null && isloaded) {
                    mTTRewardVideoAd.showRewardVideoAd((Activity)ctx);
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded:" + isloaded);
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // mTTRewardVideoAd is kept, but with isloaded false startShowAd will not play it.
        isloaded = false;
        isShow = false;
        isClose = false;
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.setRewardAdInteractionListener(null);
            mTTRewardVideoAd.setDownloadListener(null);
        }
        if (rewardVideoListener != null) {
            // The listener is dropped here; a later startRequestAd restores it before
            // loadRewardVideoAd.
            rewardVideoListener = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    private void log(String msg){
        // TAG is rebuilt from the config's platId before every message.
        TAG = adPlatConfig.platId + "------TTAd Express Video ";
        LogUtil.LogDByDebug(TAG+msg);
    }
}
