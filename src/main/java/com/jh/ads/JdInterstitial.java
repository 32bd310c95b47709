/*
 * Loads and shows a JD template interstitial for an adapter whose adIdVals holds "appid,pid".
 * startRequestAd() resets isLoad, checks the ids and the Activity, initialises the SDK with the
 * application object and posts loadAd() to the UI thread. loadAd() sizes the view from the screen
 * width and builds a new ad object each time, wired to adListener. The listener sets isLoad and
 * calls the notify methods, and isLoaded() reports only that flag. onFinishClearCache drops the ad
 * and the listener; mAdListener keeps a copy so the next loadAd() can restore it.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.imp.hr_2;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class JdInterstitial extends InterstitialAdBase {

    public static final int ADPLAT_ID = 724;
    private static String TAG = "724------JDT Interstitial ";
    private com.jd.ad.sdk.imp.OV.hr interstitialAd; // 插屏广告
    private boolean isLoad = false;

    public JdInterstitial(Context ctx, InterstitialConfig adzConfig, AdPlatDistribConfig adPlatConfig,
                          AdPlatListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adId = adPlatConfig.adIdVals;

        String[] adIds = adId.split(",");

        // Cleared before any check, so a refused request also leaves isLoaded() false.
        isLoad = false;
        if (adIds.length < 2) {
            return false;
        }

        final String appid = adIds[0];
        final String pid = adIds[1];

        log("appid : " + appid);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Initialised with UserApp.curApp() rather than ctx, while the ad object below is given
        // the Activity.
        JdtAppInitializer.getInstance().initSDK(UserApp.curApp(), appid);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });

        return true;
    }

    private void loadAd(String pid) {
        // Checked again because this runs later on the UI thread, by which time the timeout may
        // have fired or the Activity may be finishing.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        int width = CommonUtil.getScreenWidth(UserApp.curApp()) - 50;
        float widthPx = CommonUtil.px2dip(UserApp.curApp(), width);
        // Height is two thirds of the width. 50 px are taken off the screen width and the rest
        // goes through px2dip; if that returns 300, the requested size is 300 by 200.
        float heightPx = (widthPx * 2) / 3;

        final JadPlacementParams placementParams = new JadPlacementParams.hr()
                .hr(pid)//设置广告位ID
                .hr(widthPx, heightPx)/**设置期望模板广告渲染出来的view的大小,单位(dp)*/
                .hr(true)
                .hr();

        // adListener is nulled in onFinishClearCache. mAdListener still holds the same object, so
        // a later request gets its callbacks back.
        if (adListener == null) {
            adListener = mAdListener;
        }
        interstitialAd = new com.jd.ad.sdk.imp.OV.hr((Activity) ctx, placementParams, adListener);
        interstitialAd.hr();
    }

    hr_2 adListener = new hr_2() {

        @Override
        public void onAdLoadSuccess() {//广告请求成功回调
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The only place isLoad becomes true; a later render failure reports a request failure
            // but leaves this flag as it is.
            isLoad = true;
            log("请求成功");

            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(int errCode, String s) {//广告请求失败回调
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoad = false;
            log("请求失败 load error code:" + errCode + "msg" + s);

            notifyRequestAdFail(s);
        }

        @Override
        public void onAdRenderSuccess(View view) {//广告渲染成功回调
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("渲染成功");
        }

        @Override
        public void onAdRenderFailed(int errCode, String s) {//广告渲染失败回调
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("渲染失败  error code :" + errCode + "msg" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdClicked() {//广告点击回调
            log("点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdExposure() { // 曝光回调
            log(" 成功展示");
            notifyShowAd();
        }

        @Override
        public void onAdDismissed() {//广告关闭回调
            log("关闭广告");
            notifyCloseAd();
        }

    };

    /**
     * Field initialisers run in source order, so this captures the listener built above, not null.
     */
    private final hr_2 mAdListener = adListener;

    @Override
    public void startShowAd() {
        log(" 准备展示广告 ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.hr(null);
                }

            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        // Runs on the calling thread. When ctx is null or the Activity is finishing it does
        // nothing, which also leaves isLoad and the ad object untouched.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        isLoad = false;
        if (interstitialAd != null) {
            interstitialAd.RfWRn();
            interstitialAd = null;
        }
        if (adListener != null) {
            adListener = null;
        }
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + " ------JDT Interstitial ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
