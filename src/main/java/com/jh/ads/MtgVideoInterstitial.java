/*
 * Loads and shows an MBridge interstitial video for an adapter whose adIdVals holds
 * "appId,appKey,unitId". startRequestAd() refuses devices below API 23. On the UI thread it then
 * either loads at once or first initialises MTGSdkManager and loads from its success callback.
 * loadVideo() keeps one handler per adapter and, when that handler is already ready, reports
 * success without loading again. Success comes from the video-cached callback rather than the
 * earlier load callback, and isShow blocks a second show between onAdShow and onAdClose.
 * onFinishClearCache detaches the listener and drops the handler; mVideoListener keeps a copy for
 * the next request.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MtgVideoInterstitial extends InterstitialPlatformBase {

    public static final int ADPLAT_ID = 661;
    private static String TAG = "661------MTG Video Inters ";
    private MBInterstitialVideoHandler videoHandler = null;
    private boolean isShow = false;

    public MtgVideoInterstitial(Context ctx, InterstitialConfig adzConfig, AdPlatDistribConfig adPlatConfig,
                                AdPlatListener platListener) {
        super(ctx, adzConfig, adPlatConfig, platListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // API 23 is Android 6.0; older devices end the request with false before the ids are read.
        if (Build.VERSION.SDK_INT < 23) {
            LogUtil.LogDByDebug( " MTG 6.0 以下不再请求广告 ");
            return false;
        }
        String adId = adPlatConfig.adIdVals;
        String[] adIds = adId.split(",");
        // Three parts are required, e.g. "a,k,u". Only unitId is checked for emptiness, so "a,,u"
        // passes with an empty appKey.
        if (adIds.length < 3) {
            return false;
        }

        final String appId = adIds[0];
        final String appKey = adIds[1];
        final String unitId = adIds[2];

        log(" unitid: " + unitId);

        if (TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The init callback only handles success, so loading happens only after a
                // successful init.
                if (MTGSdkManager.getInstance().isInit()) {
                    loadVideo(unitId);
                } else {
                    MTGSdkManager.getInstance().initSDK(ctx, appId, appKey, new MTGSdkManager.InitCallback() {
                        @Override
                        public void onInitSucceed() {
                            loadVideo(unitId);
                        }
                    });
                }
            }
        });

        return true;
    }

    private void loadVideo(final String unitId) {
        // The handler is created once and reused across requests. The listener is restored from
        // mVideoListener if onFinishClearCache cleared it.
        if (videoHandler == null) {
            videoHandler = new MBInterstitialVideoHandler(ctx, "", unitId);
            if (videoListener == null) {
                videoListener = mVideoListener;
            }
            videoHandler.setInterstitialVideoListener(videoListener);
        }

        // 重新请求或者第一次请求
        if (videoHandler.isReady()) {
            // An already cached video is reported as a success right away, without calling load().
            log(" loadVideo isReady ");
            notifyRequestAdSuccess();
        } else {
            log("loadVideo noReady");
            // 如果没ready 就重新加载
            videoHandler.load();
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // isShow is true from onAdShow until onAdClose, so a show call while an ad is playing is
        // ignored.
        if (isShow) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    private InterstitialVideoListener videoListener = new InterstitialVideoListener() {

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) { // 请求成功回调
            log("onLoadSuccess:" + mBridgeIds);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) { // 视频素材缓存成功回调,广告可进行展示了
            log("onVideoLoadSuccess 请求成功" + mBridgeIds);
            // Readiness is checked again. If the handler was cleared or is not ready, this success
            // callback is reported as a failure instead.
            if (videoHandler != null && videoHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorCode) {
            log("id: " + mBridgeIds + "onVideoLoadFail 请求失败 errorCode :" + errorCode);
            notifyRequestAdFail(errorCode);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) { // 展示回调
            log("id: " + mBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
            isShow = true;
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorCode) { // 展示失败
            log("id: " + mBridgeIds + " onShowFail 展示失败" + errorCode);
            // A show failure is reported with code 0 and then as a close, so the caller also gets
            // its close callback. isShow stays unchanged, since only onAdShow sets it.
            notifyShowAdError(0, errorCode);
            notifyCloseAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo ri) { //广告关闭回调,rewardinfo 参数无用
            log(" onAdClose 广播广告 " + mBridgeIds);
            notifyCloseAd();
            isShow = false;
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) { // 点击回调
            log(" onVideoAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) { // 视频播放完成
            log(" onVideoComplete 视频播放完成" + mBridgeIds);
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithIVReward==  MBridgeIds :" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow==" + mBridgeIds);
        }
    };

    /**
     * Field initialisers run in source order, so this holds the listener built above even after
     * videoListener is nulled.
     */
    private final InterstitialVideoListener mVideoListener = videoListener;

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Logs the caller's stack trace under the shared TAG on every cleanup.
        Log.d(TAG, Log.getStackTraceString(new Throwable()));

        if (videoListener != null) {
            videoListener = null;
        }

        if (videoHandler != null) {
            // Detached before the handler is dropped, so callbacks from the old handler no longer
            // reach this adapter.
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------MTG  Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }

}
