/*
 * Adapts the KS SDK interstitial ad to the shared interstitial base. startRequestAd reads an app
 * id and a placement id from the comma-separated config, initialises the SDK, builds a scene once
 * and asks the SDK load manager for an ad. The listener keeps the first ad returned, sets isLoaded
 * and reports success or failure through the base notify calls. startShowAd then shows that stored
 * ad on the UI thread. The three fields mKsInterstitialAd, scene and isLoaded are shared between
 * these paths, so isLoaded() is true only after a successful load callback and before the next
 * request, error or cache clear.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.CountryUtils;

import java.util.List;

/** Interstitial ads from the KS SDK. */
public class KsInterstitialPlatform extends InterstitialAdBase {
    public static final int ADPLAT_ID = 751;
    /**
     * Static, and log() rewrites it with the configured platId, so every instance shares whichever
     * prefix was written last.
     */
    private static String TAG = ADPLAT_ID + "------KS Inter ";

    private KsInterstitialAd mKsInterstitialAd;
    private KsScene scene;
    private boolean isLoaded = false;

    public KsInterstitialPlatform(Context context, InterstitialConfig adConfig, AdPlatDistribConfig platConfig, AdPlatListener listener) {
        super(context, adConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isLoaded = false;
        String configStr = adPlatConfig.adIdVals;
        // "appid,pid" gives two entries; a lone "123" gives one and the request is refused;
        // entries after the second are ignored.
        String[] idsSrc = configStr.split(",");
        if (idsSrc.length < 2) {
            return false;
        }
        // Tablets are refused outright, per the log text, because the close button does not appear
        // there.
        if (CountryUtils.isTablet(ctx)){
            log(" 静态插屏 屏蔽平板(不出关闭按钮)");
            return false;
        }
        String adId1 = idsSrc[0];
        String adId2 = idsSrc[1];
        log("appid : " + adId1);
        log("pid : " + adId2);

        if(TextUtils.isEmpty(adId1) || TextUtils.isEmpty(adId2)) {
            return false;
        }

        // ctx must be an Activity here and in the other callbacks, since it is cast without a
        // check.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        KsInitManager.getInstance().initSDK(ctx, adId1);
        // Drops any previously loaded ad so isLoaded() cannot report a stale one while the new
        // request is pending.
        if (mKsInterstitialAd != null) mKsInterstitialAd = null;
        // The scene is built once and reused, so orientation and placement id stay as they were at
        // the first request even if the config later changes.
        if (scene == null) {
            // 1 = portrait, 2 = landscape
            int orientation;
            if (CommonUtil.getScreenHeight(UserApp.curApp()) > CommonUtil.getScreenWidth(UserApp.curApp())) {
                orientation = 1;
            } else {
                orientation = 2;
            }
            // A non-numeric placement id makes parseLong throw NumberFormatException rather than
            // return false.
            scene = new KsScene.Builder(Long.parseLong(adId2))
                    .screenOrientation(orientation)
                    .build();
        }
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        // onFinishClearCache nulls this field, so it is restored from the final copy before each
        // load; otherwise the SDK would get a null listener.
        if (interstitialAdListener == null) {
            interstitialAdListener = mInterstitialAdListener;
        }
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, interstitialAdListener);
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mKsInterstitialAd != null) {
                    KsVideoPlayConfig ksVideoPlayConfig = new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(false)         //play the video muted
                            .build();

                    mKsInterstitialAd.showInterstitialAd((Activity)ctx, ksVideoPlayConfig);
                } else {
                    log(" ==is no AdEnable ==暂⽆可⽤⼴告，请等待缓存加载或者重新刷新");
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Both checks are needed: the ad object alone may remain after isLoaded was cleared by an
        // error or cache clear.
        return mKsInterstitialAd != null && isLoaded;
    }

    @Override
    public void onFinishClearCache() {
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        isLoaded = false;
        log(" onFinishClearCache");

        if (interstitialAdListener != null) interstitialAdListener = null;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * Declared before mInterstitialAdListener, so that field's initializer copies this same
     * instance rather than null.
     */
    KsLoadManager.InterstitialAdListener interstitialAdListener = new KsLoadManager.InterstitialAdListener() {
        @Override
        public void onError(int paramCode, String paramString) {
            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            isLoaded = false;
            paramString = "paramCode : " + paramCode + " paramString : " + paramString;
            log(" onError 广告请求失败 msg : " + paramString);
            notifyRequestAdFail(paramString);
        }

        @Override
        public void onRequestResult(int i) {
            log(" ==onRequestResult== : " + i);
        }

        @Override
        public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
            // A load arriving after the base has flagged a timeout is discarded without storing
            // the ad or notifying.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log(" onInterstitialAdLoad ");
            if (list != null && list.size() > 0) {
                // Only the first ad in the list is kept; any others are ignored.
                mKsInterstitialAd = list.get(0);
                notifyRequestAdSuccess();
                isLoaded = true;

                mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked 点击广告");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdShow() {
                        log(" onAdShow 展示广告");
                        notifyShowAd();

                    }

                    // Closing is reported to the base from onPageDismiss, not here, so one close
                    // is notified per display.
                    @Override
                    public void onAdClosed() {
                        log(" ==onAdClosed 点击关闭== ");
                    }

                    @Override
                    public void onPageDismiss() {
                        log(" onPageDismiss 关闭广告 ");
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        log(" onVideoPlayError 展示失败");
                        // A playback failure reports both a show error and a close, so the base
                        // treats the display as ended.
                        notifyShowAdError(code, "" + extra);
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        log(" ==onVideoPlayEnd==");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        log(" ==onVideoPlayStart==");
                    }

                    @Override
                    public void onSkippedAd() {
                        log(" ==onSkippedAd==");
                    }
                });

            } else {
                log(" add null");
                notifyRequestAdFail(" add null");
                isLoaded = false;
            }

        }
    };

    /**
     * Final copy of the listener kept for restoring interstitialAdListener after it is cleared.
     */
    private final KsLoadManager.InterstitialAdListener mInterstitialAdListener = interstitialAdListener;

    private void log(String msg) {
        // Refreshes the shared static prefix with the current platId before every message.
        TAG = adPlatConfig.platId + "------KS Inter ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
