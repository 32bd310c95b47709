/*
 * Loads and shows a full-screen video interstitial through the KS SDK for the ad framework's
 * interstitial base class. startRequestAd reads an app id and a position id from the platform
 * config, initialises the SDK and asks the load manager for an ad. The load listener keeps the
 * first returned ad and reports success or failure back through the base class's notify methods.
 * startShowAd and isLoaded both depend on the ad held in mFullScreenVideoAd, which
 * onFinishClearCache drops.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

public class KsInterFullVideoAd extends InterstitialPlatformBase {
    public final static int ADPLAT_ID = 711;// 平台id 711
    /**
     * Starting prefix only; log rebuilds it from the configured platform id on every call.
     */
    private static String TAG = ADPLAT_ID + "------KS InterFullVideo ";
    private KsFullScreenVideoAd mFullScreenVideoAd; // 插全屏
    private KsScene scene;
    /**
     * Set when a request starts so the load callback can log the elapsed milliseconds.
     */
    private long mTime;

    public KsInterFullVideoAd(Context context, InterstitialConfig config, AdPlatDistribConfig platConfig, AdPlatListener listener) {
        super(context, config, platConfig, listener);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals is expected as "appId,posId", for example "123,456" gives appID "123" and posId
        // "456"; extra entries after the second are ignored.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        // 初始化自身配置参数，并根据配置参数初始化SDK信息
        String appID = adIds[0];
        String posId = adIds[1];
        log("appid : " + appID);
        log("pid : " + posId);

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(posId)) {
            return false;
        }
        //请求时间
        mTime = System.currentTimeMillis();
        // ctx must be an Activity; any other Context would fail at this cast.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        KsInitManager.getInstance().initSDK(ctx,appID);

        // Dropping the previous ad makes isLoaded return false until the new load callback stores
        // a fresh one.
        if (null != mFullScreenVideoAd) {
            mFullScreenVideoAd = null;
        }

        // The scene is built on the first request and reused afterwards; a non-numeric posId makes
        // Long.parseLong throw here.
        if (scene == null) {
            scene = new KsScene.Builder(Long.parseLong(posId)).build();
        }
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        // onFinishClearCache nulls this field, so it is restored from the final copy kept in
        // mFullScreenVideoAdListener.
        if (fullScreenVideoAdListener == null) {
            fullScreenVideoAdListener = mFullScreenVideoAdListener;
        }
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, fullScreenVideoAdListener);
        return true;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" ==startShowAd==");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and rechecks the ad there, since it may have been cleared
                // or expired after startShowAd was called.
                if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
                    mFullScreenVideoAd.showFullScreenVideoAd((Activity) ctx, null);
                } else {
                    log(" ==is no AdEnable ==" + "\u6682\u2f46\u53ef\u2f64\u5168\u5c4f\u89c6\u9891\u2f34\u544a\uff0c\u8bf7\u7b49\u5f85\u7f13\u5b58\u52a0\u8f7d\u6216\u8005\u91cd\u65b0\u5237\u65b0");
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        return mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable();
    }

    @Override
    public void onFinishClearCache() {
         // The load listener is cleared too; the next startRequestAd puts it back before loading.
         if (mFullScreenVideoAd != null ) {
            mFullScreenVideoAd = null;
        }

        if (fullScreenVideoAdListener != null) {
            fullScreenVideoAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // Uses adPlatConfig.platId rather than ADPLAT_ID, so the log prefix follows the
        // configuration.
        TAG = adPlatConfig.platId + "------KS InterFullVideo ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Receives load results; each callback is ignored once the Activity is finishing.
     */
    KsLoadManager.FullScreenVideoAdListener fullScreenVideoAdListener = new KsLoadManager.FullScreenVideoAdListener() {
        @Override
        public void onError(int paramCode, String paramString) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramCode : " + paramCode + " paramString : " + paramString;
            log(" onError 广告请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRequestResult(int adNumber) {
            log(" ==onRequestResult== : " + adNumber);
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Only the first ad in the list is kept; for a null or empty list neither success nor
            // failure is reported.
            if (adList != null && adList.size() > 0) {
                mFullScreenVideoAd = adList.get(0);
                log(" onFullScreenVideoAdLoad 请求成功  : " + (System.currentTimeMillis() - mTime));
                mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                            @Override
                            public void onAdClicked() {
                                log(" onADClicked 点击广告");
                                notifyClickAd();
                            }

                            @Override
                            public void onPageDismiss() {
                                log(" onADClosed 关闭广告");
                                notifyCloseAd();
                            }

                            @Override
                            public void onVideoPlayError(int what, int extra) {
                                log(" onVideoPlayError 播放出错");
                                // A playback error is reported as a close so the caller treats it
                                // like a dismissed ad.
                                notifyCloseAd();
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                log(" onVideoPlayEnd 播放完成");
                            }

                            @Override
                            public void onVideoPlayStart() {
                                log(" onVideoPlayStart 开始播放");
                                // The show is reported when the video starts playing, not when
                                // showFullScreenVideoAd is called.
                                notifyShowAd();
                            }

                            @Override
                            public void onSkippedVideo() {
                                log(" ==onSkippedVideo== 跳过");
                            }
                        });
                // Success is reported only after the interaction listener is attached, so a show
                // started from this notification already has its callbacks.
                notifyRequestAdSuccess();
            }
        }
    };

    /**
     * Declared after fullScreenVideoAdListener, so its initialiser copies the listener object
     * already created above and keeps it after that field is cleared.
     */
    private final KsLoadManager.FullScreenVideoAdListener mFullScreenVideoAdListener = fullScreenVideoAdListener;
}
