/*
 * Adapts a rewarded-video SDK to BaseRewardVideoAdapter through TTAdManagerHolder. startRequestAd
 * checks the "appId,pid" config and the holder's failure gate, then loadAd creates a TTAdNative on
 * the UI thread and requests a preloaded vertical ad sized to the screen. rewardVideoListener
 * stores the cached TTRewardVideoAd, sets isloaded and attaches an interaction listener whose
 * callbacks become the base class's notify calls. Reward verification only records isReward; both
 * the reward and the close are reported one second after the ad closes. onFinishClearCache
 * detaches the ad's listeners and nulls the load listener until the next loadAd.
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
import com.jh.utils.LogUtil;
import com.jh.listener.AdInitCallback;
import com.jh.config.AdzConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.BaseActivityHelper;

/**
 * 头条激励视频广告
 */
public class ToutiaoRewardVideo extends BaseRewardVideoAdapter {

    private String TAG = "635------TTAd Video ";
    private TTAdNative adNative;
    private TTRewardVideoAd mTTRewardVideoAd;
    private boolean isloaded = false;
    private boolean isReward = false;
    private long mTime;
    public static final int ADPLAT_ID = 635;
    public static final int ADPLAT_ID2 = 668;
    public static final int ADPLAT_ID3 = 669;

    public ToutiaoRewardVideo(Context context, AdzConfig adPlatConfig, AdPlatDistribConfig adPlatConfig3, AdInitCallback adInitCallback) {
        super(context, adPlatConfig, adPlatConfig3, adInitCallback);
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        isloaded = false;
        String adIdVal = adPlatConfig.adIdVals;
        String[] adAppId = adIdVal.split(",");
        // For "1,2" appId is "1" and pid is "2". A config with no comma, or with an empty part,
        // returns false without loading.
        if (adAppId.length < 2) return false;
        String appId = adAppId[0];
        String pid = adAppId[1];
        log("appid : " + appId);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // The holder's failure state, fed through setFailCount in onError, can block requests
        // before any SDK call.
        if (TTAdManagerHolder.getInstance().isFailRequest()){
            return false;
        }
        mTime = System.currentTimeMillis();
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appId, pid);
            }
        });
        return true;
    }

    private void loadAd(String appId, String pid) {
        adNative = null;
        // A new TTAdNative is created from the holder on every load.
        adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);
        // doublePop from the config is passed unchanged as the AdSlot download type.
        int downloadType = adPlatConfig.doublePop;
        log(" 二次弹窗：" +  downloadType);
        // Restores the load listener nulled by onFinishClearCache from the final copy made at
        // construction.
        if (rewardVideoListener == null) {
            rewardVideoListener = mRewardVideoListener;
        }
        adNative.loadRewardVideoAd(getAdSlot(pid, downloadType), rewardVideoListener);
    }


    private AdSlot getAdSlot(String pid,int downloadType) {
        int width = BaseActivityHelper.getScreenWidth(ctx);
        int height = BaseActivityHelper.getScreenHeight(ctx);
        log(" screenWidth ： " + width);
        log(" screenHeight ： " + height);
        // Asks for the screen size as the accepted image size, with preloading, vertical
        // orientation and an empty user id.
        AdSlot slot = new AdSlot.Builder().setCodeId(pid).setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setDownloadType(downloadType)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setOrientation(TTAdConstant.VERTICAL)
                .setUserID("")
                .build();

        return slot;
    }

    TTAdNative.RewardVideoAdListener rewardVideoListener = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // Every error code except -2 is counted through setFailCount, and every code still
            // reports a request failure.
            if (code != -2){
                TTAdManagerHolder.getInstance().setFailCount();
            }

            String msg = "paramInt : " + code + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            log(" ==onRewardVideoAdLoad == ");
        }

        // The no-argument overload does nothing; the ad is handled only in the overload that
        // receives it.
        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd mttRewardVideoAd) {
            log(" onRewardVideoCached 视频缓存成功  : " + (System.currentTimeMillis() - mTime));
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            mTTRewardVideoAd = mttRewardVideoAd;
            // A null cached ad is reported as a failure, and isloaded stays false.
            if (mTTRewardVideoAd == null) {
                log(" mTTRewardVideoAd is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            isloaded = true;
            notifyRequestAdSuccess();

            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyVideoStarted();
                }

                @Override
                public void onAdVideoBarClick() {
                    log(" 点击广告");
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyClickAd();
                }

                @Override
                public void onAdClose() {
                    log(" 关闭广告");

                    // Reward and close are posted one second later on the calling thread's Looper.
                    // The reward is sent first, and only if onRewardVerify recorded a verified
                    // reward for this show.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isReward){
                                notifyVideoRewarded("");
                            }
                            notifyCloseVideoAd();
                        }
                    }, 1000);
                }

                @Override
                public void onVideoComplete() {
                    log(" 播完广告");
                    notifyVideoCompleted();
                }

                @Override
                public void onVideoError() {
                    log(" onVideoError");
                    // Reported with code 0 and a fixed message, because this callback carries no
                    // error details.
                    notifyShowAdError(0,"onVideoError");
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                    log(" 视频奖励");
                    // Only records the verification result; the reward notification waits for
                    // onAdClose.
                    isReward = b;

                }

                @Override
                public void onSkippedVideo() {
                    log(" onSkippedVideo");
                }

            });
        }
    };

    /**
     * Declared after rewardVideoListener, so it holds the same listener instance that loadAd
     * restores from.
     */
    private final TTAdNative.RewardVideoAdListener mRewardVideoListener = rewardVideoListener;


    @Override
    public void requestTimeOut() {

    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting isReward before each show keeps a previous ad's verified reward from
                // being paid again on this close.
                isReward = false;
                // If no ad is loaded, the call does nothing and sends no notification.
                if (mTTRewardVideoAd != null && isloaded){
                    //在获取到广告后展示
                    mTTRewardVideoAd.showRewardVideoAd((Activity)ctx);
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        // Only the flag is checked. It is not cleared when an ad closes, so it stays true until
        // onFinishClearCache or the next startRequestAd.
        return isloaded;
    }

    /**
     * 清空广告缓存
     */
    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mTTRewardVideoAd != null) {
            // Detaches the ad's interaction and download listeners so the held ad no longer calls
            // into this adapter.
            mTTRewardVideoAd.setRewardAdInteractionListener(null);
            mTTRewardVideoAd.setDownloadListener(null);
        }
        if (rewardVideoListener != null) {
            // After this the adapter's listener field is null until a later loadAd restores it.
            rewardVideoListener = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        // The prefix is rebuilt from adPlatConfig.platId on each call, so the initial TAG value is
        // overwritten before use.
        TAG = adPlatConfig.platId + "------TTAd Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
