/*
 * Loads and shows one interstitial ad through the ad SDK. It reads an app id and a position id
 * from the comma-separated config value, initialises the SDK with the app id, and posts the load
 * to the UI thread. The load listener stores the ad, sets the loaded flag and reports success or
 * failure to the base class, unless the request has timed out or the activity is finishing.
 * startShowAd attaches a listener to the stored ad that forwards show, click, close and error
 * events, then shows the ad. isLoaded needs both the flag and a still-valid ad.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.ConfigParser;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;

/**
 * 快灵插屏广告
 */
public class KleinInterstitial extends InterstitialAdBase  {
    // 广告对应的KEY
    public static final int ADPLAT_ID = 743;
    /**
     * Each log call rebuilds TAG from the configured platform id, so this value built from
     * ADPLAT_ID only holds until the first log.
     */
    private static String TAG = ADPLAT_ID+"------Klein Interstitial ";


    /**
     * Set true only in onAdLoaded, and cleared by each new request, by a load error and by
     * onFinishClearCache.
     */
    private boolean isLoad = false;
    private InterstitialAd mInterstitialAd;


    public KleinInterstitial(Context context, InterstitialConfig adPlatConfig , AdPlatDistribConfig adPlatConfig3, AdPlatListener adPlatListener) {
        super(context, adPlatConfig,adPlatConfig3, adPlatListener);

    }

    @Override
    public boolean startRequestAd() {
        log( " 广告开始");
        // The value must be "appid,pid". For example, "123,456" gives appid "123" and pid "456",
        // and any later entries are ignored. A value with no comma gives one element, so the
        // request is refused.
        String[] ids = adPlatConfig.adIdVals.split(",");
        // The flag is cleared before any check, so a refused request never leaves an earlier load
        // marked as ready.
        isLoad = false;
        final String appid, pid;
        if (ids.length < 2) return false;

        appid = ids[0];
        pid = ids[1];


        log("appid : " + appid);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid))
            return false;

        // ctx is cast to Activity here and when posting to the UI thread, so it must be an
        // Activity.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        // The SDK is initialised with the application context and the app id before every load.
        KleinAppAdapter.getInstance().initSDK(UserApp.curApp().getApplicationContext(),appid);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });

        return true;
    }

    private void loadAd(String pid){


        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        // Only one ad is requested, and the position id string is parsed to a long here.
        builder.setAdCount(1)
                .setPosId(ConfigParser.toLong(pid));
        InterstitialAd.load(builder.build(), loadListener);

    }

    InterstitialAd.InterstitialAdLoadListener loadListener = new InterstitialAd.InterstitialAdLoadListener() {
        @Override
        public void onAdLoadError(int errorCode, String errorMsg) {

            // A result that arrives after isTimeOut was set, or after the activity is gone, is
            // dropped, so the base class never gets a late success or failure.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoad = false;
            log("请求失败" + " load error code:" + errorCode);
            // 广告加载失败回调
            notifyRequestAdFail("" + errorCode);

        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoad = true;
            // The ad is kept for startShowAd, and isLoaded also checks that it is still valid.
            mInterstitialAd = ad;
            log("请求成功");
            notifyRequestAdSuccess();
        }

    };

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing or expired ad makes this call do nothing, with no error notification.
                if (mInterstitialAd != null && mInterstitialAd.isValid()) {
                    // 设置广告监听器
                    mInterstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
                        @Override
                        public void onAdShow() {
                            log( " ==onAdShow==");
                            // 广告开始展示的回调
                            notifyShowAd();
                        }

                        @Override
                        public void onAdClick() {
                            log(" ==onAdClick==");
                            // 广告点击的回调
                            notifyClickAd();
                        }

                        @Override
                        public void onAdClosed() {
                            log(" ==onAdClosed==");
                            // 广告被关闭的回调
                            notifyCloseAd();
                        }

                        @Override
                        public void onAdError(int code, String msg) {
                            log(" ==onAdError code : " + code + " msg:" + msg);
                            // A show error is reported and then followed by a close notification.
                            notifyShowAdError(code,msg);
                            notifyCloseAd();
                        }

                    });
                    log( " show ad ");
                    // 显示广告
                    mInterstitialAd.show();
                }
            }
        });


    }

    @Override
    public void requestTimeOut() {
        log( " 请求超时");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // All three must hold, so an ad that has expired since loading counts as not loaded.
        return isLoad && mInterstitialAd != null && mInterstitialAd.isValid();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        isLoad = false;
    }

    // 打印日志
    private void log(String msg) {
        // This rebuild makes the logs use adPlatConfig.platId rather than ADPLAT_ID.
        TAG =adPlatConfig.platId + " ------Klein Interstitial ";
        LogUtil.LogDByDebug(TAG+msg);
    }

}
