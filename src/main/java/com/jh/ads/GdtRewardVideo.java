/*
 * Adapts a rewarded-video SDK to BaseRewardVideoAdapter. startRequestAd checks the "appId,pid"
 * config, initialises the SDK through GdtAppPlatform, and creates and loads a RewardVideoAD on the
 * UI thread. The shared rewardVideoListener turns SDK callbacks into the base class's notify calls
 * and keeps isloaded and isShowing in step. As a result, isLoaded and startShowAd only treat an ad
 * as ready when it is cached, not yet shown and more than one second from expiry. onResume reports
 * a close if a shown ad never delivered onADClose.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.jh.listener.AdInitCallback;
import com.jh.config.AdzConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.utils.CountryUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 广点通激励视频广告
 */
public class GdtRewardVideo extends BaseRewardVideoAdapter {

    private static String TAG = "101------GDT Video ";
    private RewardVideoAD mRewardVideoAd;
    private boolean isloaded = false;
    private boolean isShowing;
    private long mTime;
    public static final int ADPLAT_ID = 101;
    public static final int ADPLAT_ID2 = 672;

    public GdtRewardVideo(Context context, AdzConfig adPlatConfig, AdPlatDistribConfig adPlatConfig3, AdInitCallback adInitCallback) {
        super(context, adPlatConfig, adPlatConfig3, adInitCallback);
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // Tablets are refused before any state is reset, so a previous isloaded value survives a
        // refused call.
        if (CountryUtils.isTablet(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        isloaded = false;
        isShowing = false;

        String adIdVal = adPlatConfig.adIdVals;
        // adIdVals must be "appId,pid": for "123,456" appId is "123" and pid is "456". "123,"
        // splits to one element, because trailing empties are dropped, and fails the length check.
        // ",456" passes the length check but is rejected by the isEmpty test below.
        String[] adAppId = adIdVal.split(",");
        if (adAppId.length < 2) return false;
        String appId = adAppId[0];
        String pid = adAppId[1];
        log("appid : " + appId);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // mTime is the start point for the load duration logged in onVideoCached.
        mTime = System.currentTimeMillis();
        // ctx is cast to Activity here and in the callbacks, so the adapter needs an Activity
        // context; any other Context type would throw ClassCastException.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        GdtAppPlatform.getInstance().initSDK(ctx, appId);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onFinishClearCache may have nulled rewardVideoListener, so it is restored from
                // the final copy taken at construction before the new RewardVideoAD is built with
                // it.
                if (rewardVideoListener == null) {
                    rewardVideoListener = mRewardVideoListener;
                }
                mRewardVideoAd = new RewardVideoAD(ctx, pid, rewardVideoListener); // 视频拉取页面的 context，建议使用 activity 对象
                mRewardVideoAd.loadAD();
            }
        });
        return true;
    }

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

                if (mRewardVideoAd != null) {
                    log(" startShowAd mRewardVideoAd.hasShown() : " + mRewardVideoAd.hasShown());
                    log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
                    log(" startShowAd mRewardVideoAd.getExpireTimestamp() : " + mRewardVideoAd.getExpireTimestamp());
                }

                // Shows only when the ad is loaded, unshown and more than one second before
                // expiry. With getExpireTimestamp() at 60000, an elapsedRealtime of 58999 shows
                // the ad and 59000 does not. Otherwise the existing ad is loaded again, and
                // success then arrives through onVideoCached instead of a show.
                if (mRewardVideoAd != null && isloaded && !mRewardVideoAd.hasShown() && SystemClock.elapsedRealtime() < (mRewardVideoAd.getExpireTimestamp() - 1000)) {
                    mRewardVideoAd.showAD();
                } else if (mRewardVideoAd != null) {
                    mRewardVideoAd.loadAD();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (mRewardVideoAd != null) {
            log(" startShowAd mRewardVideoAd.hasShown() : " + mRewardVideoAd.hasShown());
            log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
            log(" startShowAd mRewardVideoAd.getExpireTimestamp() : " + mRewardVideoAd.getExpireTimestamp());
        }
        // Same test as startShowAd, so true here means a following show call reaches showAD rather
        // than a reload, provided the expiry margin is not crossed in between.
        return mRewardVideoAd != null && isloaded && !mRewardVideoAd.hasShown() && SystemClock.elapsedRealtime() < (mRewardVideoAd.getExpireTimestamp() - 1000);
    }

    /**
     * 清空广告缓存
     */
    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mRewardVideoAd != null) {
            // The listener field is nulled below; startRequestAd after this restores it.
            mRewardVideoAd = null;
        }

        if (rewardVideoListener != null) {
            rewardVideoListener = null;
        }
    }

    /**
     * Declared before mRewardVideoListener so that field's initialiser copies this same instance;
     * if the order were swapped, the copy would be null.
     */
    RewardVideoADListener rewardVideoListener = new RewardVideoADListener() {

        @Override
        public void onADLoad() {
            // Only logs: success is reported once the video is cached, not when the ad data
            // arrives.
            log(" onADLoad");
        }

        @Override
        public void onVideoCached() {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onVideoCached 请求成功  : " + (System.currentTimeMillis() - mTime));
            // isloaded is set only here, after the Activity check, so a video cached after the
            // Activity is finishing is ignored.
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onADShow() {
            log(" 展示广告");
            // isShowing is set before the Activity check so onADClose or onResume can still report
            // a close even when the start notification is skipped.
            isShowing = true;
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyVideoStarted();
        }

        @Override
        public void onADExpose() {
            log(" onADExpose");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            log(" onReward");
            notifyVideoRewarded("");
        }

        @Override
        public void onADClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete() {
            log(" onVideoComplete");
            notifyVideoCompleted();
        }

        @Override
        public void onADClose() {
            log(" 关闭广告");
            // isShowing prevents a second close report, since onResume may already have reported
            // the close and cleared the flag.
            if (isShowing) {
                isShowing = false;
                notifyCloseVideoAd();
            }
            isloaded = false;
        }

        @Override
        public void onError(AdError error) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramCode : " + error.getErrorCode() + " paramString : " + error.getErrorMsg();
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
            // isloaded is cleared after the failure is reported, and only while the Activity is
            // still alive.
            isloaded = false;
        }
    };

    /**
     * Final copy of the listener that startRequestAd uses to restore the field after
     * onFinishClearCache nulls it.
     */
    private final RewardVideoADListener mRewardVideoListener = rewardVideoListener;

    private void log(String msg) {
        // The prefix is rebuilt from adPlatConfig.platId on every call, so the initial TAG value
        // is overwritten before it is ever read.
        TAG = adPlatConfig.platId + "------GDT Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onResume() {
        log("onResume");
        log("isShowing: " + isShowing);
        // A flag still set at resume means onADClose has not run. The close is reported here, and
        // isShowing is cleared so a later onADClose does not report it again.
        if (isShowing) {
            log(" 自动关闭广告");
            isShowing = false;
            isloaded = false;
            notifyCloseVideoAd();
        }
    }
}
