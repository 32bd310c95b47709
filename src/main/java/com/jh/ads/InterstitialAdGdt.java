/*
 * Requests and shows one interstitial ad through the unified interstitial SDK on an Activity host,
 * and reports each stage to the base class through the notify methods. startRequestAd reads
 * "appId,placementId" from adIdVals, initialises the SDK, creates the ad object once and calls
 * loadAD. The listener sets isloaded only in onRenderSuccess, so isLoaded needs both a finished
 * render and the SDK's isValid check. Request callbacks that arrive after isTimeOut is set, or
 * after the Activity is finishing, are dropped. onFinishClearCache destroys the ad object, so the
 * next request builds a new one.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.utils.CountryUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 插屏
 */
public class InterstitialAdGdt extends InterstitialAdBase {
    //平台id标识
    public final static int ADPLAT_ID = 679;
    /**
     * log overwrites TAG from adPlatConfig.platId before each message, so log never prints this
     * ADPLAT_ID-based value.
     */
    private static String TAG = ADPLAT_ID + "------GDT Inters2 ";
    private UnifiedInterstitialAD iad;
    /**
     * Set true only in onRenderSuccess; reset when each request starts and in onFinishClearCache.
     */
    private boolean isloaded = false;
    /**
     * Start time of the current request in milliseconds; the callbacks log the time elapsed since
     * it.
     */
    private long time;

    public InterstitialAdGdt(Context ctx, InterstitialConfig baseConfig, AdPlatDistribConfig platConfig, AdPlatListener baseListener) {
        super(ctx, baseConfig, platConfig, baseListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Tablets return before any state changes, so isloaded keeps the value it had before.
        if (CountryUtils.isTablet(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        isloaded = false;
        String adidStr = adPlatConfig.adIdVals;
        String splitString = ",";
        // adIdVals has the form "appId,placementId"; for example "123,456" gives appId "123" and
        // pid "456". A value with no comma gives one element, and the request returns false.
        String[] ids = adidStr.split(splitString);
        time = System.currentTimeMillis();
        if (ids.length < 2)
            return false;
        String appId = ids[0];
        String pid = ids[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid))
            return false;
        // ctx must be an Activity, as this cast and the later ones require.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        GdtAppPlatform.getInstance().initSDK(ctx, appId);
        // The ad object is reused for later requests until onFinishClearCache sets it to null; the
        // video options are applied only when it is created.
        if (iad == null) {
            iad = new UnifiedInterstitialAD((Activity) ctx, pid, interstitialListener);
            setVideoOption();
        }
        iad.loadAD();
        return true;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iad != null) {
                    iad.show();
                }
            }
        });
    }

    @Override
    public void onShowDelay() {
        log(" onShowDelay");
        if (iad != null) {
            iad.close();
        }
        super.onShowDelay();
    }

    @Override
    public boolean isLoaded() {
        // iad is null after onFinishClearCache or when no ad object was created, so false is returned.
        if (iad == null)
            return false;
        log("isValid: " + iad.isValid());
        // isloaded shows that this request rendered; isValid is the SDK's own check on the loaded
        // ad.
        return isloaded && iad.isValid();
    }

    //释放资源
    @Override
    public void onFinishClearCache() {
        isloaded = false;
        // An exception from destroy is logged and swallowed, and iad then stays non-null.
        try {
            if (iad != null) {
                iad.destroy();
                iad = null;
            }
        } catch (Exception e) {
            log(" e : " + e.getMessage());
        }
    }

    @Override//添加超时处理
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Inters2 ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        // Auto-play is muted with policy value 1, and the same value is passed to
        // setVideoPlayPolicy.
        VideoOption videoOption = builder.setAutoPlayMuted(true).setAutoPlayPolicy(1).build();
        iad.setVideoOption(videoOption);
        iad.setVideoPlayPolicy(1);
    }

    UnifiedInterstitialADListener interstitialListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            // Receiving the ad only logs the time; success is reported later, from
            // onRenderSuccess.
            log(" 请求成功 耗时 " + (System .currentTimeMillis()-time));
        }

        @Override
        public void onVideoCached() {
            log(" onVideoCached");
        }

        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            String msg = "code: " + adError.getErrorCode() + "  msg: " + adError.getErrorMsg();
            LogUtil.LogDByDebug(msg);
            log(" 请求失败 耗时 " + (System .currentTimeMillis()-time));
            notifyRequestAdFail(msg);
        }

        @Override
        public void onADOpened() {
            log(" onADOpened");
            notifyShowAd();
        }

        @Override
        public void onADExposure() {
            log(" display");
        }

        @Override
        public void onADClicked() {
            log(" onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADLeftApplication() {
            log(" onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            log(" onADClosed");
            notifyCloseAd();
        }


        @Override
        public void onRenderSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log(" 渲染成功 耗时 " + (System .currentTimeMillis()-time));
            // isloaded is set after this notification, so an isLoaded call made inside
            // notifyRequestAdSuccess still returns false.
            notifyRequestAdSuccess();
            isloaded = true;
        }


        @Override
        public void onRenderFail() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log(" 渲染失败 耗时 " + (System .currentTimeMillis()-time));
            notifyRequestAdFail(" RenderFail");
        }
    };

}
