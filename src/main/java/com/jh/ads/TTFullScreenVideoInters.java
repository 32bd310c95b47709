/*
 * Adapts the SDK's full-screen video ad to the app's interstitial platform base. startRequestAd
 * parses "appId,pid" from the config, checks the holder's fail block and posts loadAd to the UI
 * thread; loadAd creates a loader through TTAdManagerHolder and registers adListener. The ad
 * counts as loaded only when onFullScreenVideoCached delivers it, which stores it, sets isloaded
 * and reports success, and startShowAd then shows it. onFinishClearCache drops the ad and the
 * listener, and mAdListener keeps a second reference so the next loadAd can restore it.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;

public class TTFullScreenVideoInters extends InterstitialPlatformBase {

    // 插屏广告请求的ID
    public static final int ADPLAT_ID = 649;
    public static final int ADPLAT_ID2 = 673;

    // 是否有视频
    public static final boolean IS_VIDEO_INTERS = true;
    /**
     * Set only in onFullScreenVideoCached and cleared in onFinishClearCache.
     */
    private TTFullScreenVideoAd mTTFullVideoAd;
    private static String TAG = ADPLAT_ID + "------TTAd Full Screen Video Inters ";

    public TTFullScreenVideoInters(Context ctx, InterstitialConfig adPlatConfig2,
            AdPlatDistribConfig adPlatConfig3, AdPlatListener adPlatListener) {
        super(ctx, adPlatConfig2, adPlatConfig3, adPlatListener);
    }

    /**
     * True from a successful cache callback until the next request or cache clear; isLoaded
     * reports it.
     */
    private boolean isloaded = false;

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // adIdVals needs at least two comma-separated values. "5001,9002" gives appId "5001" and
        // pid "9002", a single value returns false without a request, and extra values are
        // ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2) {
            return false;
        }
        final String appId = ids[0];
        final String pid = ids[1];
        log("appid : " + appId);
        log("pid : " + pid);
        if (TTAdManagerHolder.getInstance().isFailRequest()) {
            return false;
        }
        // Returning true only means the load was posted to the UI thread, with ctx cast to
        // Activity for that. An empty appId or pid returns false.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid)) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    loadAd(appId, pid);

                }
            });
            return true;
        }


        return false;
    }

    private void loadAd(String appId, String pid) {
        // The doublePop config value becomes the SDK download type.
        int dpQuery = adPlatConfig.doublePop;
        log(" 二次弹窗：" + dpQuery);
        AdSlot adSlot = getAdSlot(pid, dpQuery);
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);
        log("adNative : " + adNative);
        // adListener is null after onFinishClearCache. Restoring it from mAdListener, which
        // captured the same object at construction, lets this instance load again.
        if (adListener == null) {
            adListener = mAdListener;
        }
        adNative.loadFullScreenVideoAd(adSlot, adListener);//请求广告
    }

    /**
     * Requests a preloaded vertical ad at 1080x1920 with deep links enabled.
     */
    private AdSlot getAdSlot(String pid, int dpQuery) {
        return new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setDownloadType(dpQuery)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

    }

    //执行显示广告
    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Showing is skipped when there is no context or the activity is finishing. If no ad is
        // cached, the posted runnable does nothing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTFullVideoAd != null) {
                    //在获取到广告后展示
                    mTTFullVideoAd.showFullScreenVideoAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // Resets the loaded state and detaches the listeners from the cached ad before dropping
        // it.
        isloaded = false;
        if (adListener != null) {
            adListener = null;
        }
        if (mTTFullVideoAd != null) {
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
            mTTFullVideoAd.setDownloadListener(null);
            mTTFullVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    //视频插屏广告监听
    TTAdNative.FullScreenVideoAdListener adListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int i, String msg) {
            // Errors that arrive after a timeout, or once the activity is gone, are ignored, so no
            // late failure reaches the base class.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Every error code except -2 adds to the holder's fail counter, which persists the
            // flag read by isFailRequest after four counted failures.
            if (i != -2) {
                TTAdManagerHolder.getInstance().setFailCount();
            }
            String errorMsg = "paramInt : " + i + " paramString : " + msg;
            log(" 请求失败 msg : " + errorMsg);
            notifyRequestAdFail(errorMsg);

        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd mttFullVideoAd) {
            log(" onFullScreenVideoAdLoad 成功");
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd mttFullVideoAd) {
            //保存广告并通知请求成功
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null ad in the cache callback is reported as a request failure.
            if (mttFullVideoAd == null) {

                notifyRequestAdFail(" cached failed");
                return;
            }
            log(" 请求成功  ");
            mTTFullVideoAd = mttFullVideoAd;
            log(" onFullScreenVideoCached 成功");
            isloaded = true;
            notifyRequestAdSuccess();
            // The interaction listener is attached after success is reported. Show, bar click and
            // close map to notifyShowAd, notifyClickAd and notifyCloseAd, while completion and
            // skip are only logged.
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    notifyShowAd();
                }

                @Override
                public void onAdVideoBarClick() {
                    log(" onAdVideoBarClick 点击下载广告");
                    notifyClickAd();
                }

                @Override
                public void onAdClose() {
                    log(" 关闭广告");
                    notifyCloseAd();
                }

                @Override
                public void onVideoComplete() {
                    log(" onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    log(" onSkippedVideo 点击跳过");
                }
            });
        }

        @Override
        public void onFullScreenVideoCached() {

        }

    };

    /**
     * Must stay declared after adListener. Field initializers run in text order, so here it
     * receives the listener object rather than null.
     */
    private final TTAdNative.FullScreenVideoAdListener mAdListener = adListener;

    private void log(String msg) {
        // Rebuilds the static TAG from this config's platId on every call, which replaces the
        // initial ADPLAT_ID-based prefix.
        TAG = adPlatConfig.platId + "------TTAd Full Screen Video Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }

}
