/*
 * Loads a GDT splash ad straight into the container and turns its lifecycle callbacks into the
 * base class's notify calls. startRequestAd checks the device, the orientation, the "appid,pid"
 * config and the activity state, starts the SDK, and then on the UI thread creates a SplashAD that
 * fetches and shows into rootView. Load success and failure are forwarded only while the request
 * has not timed out and the activity is alive, but exposure, click and dismiss are always
 * forwarded. On zoom-out the live SplashAD goes to the shared SplashZoomManager, and once
 * onFinishClearCache has cleared that reference, the small window is skipped.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.jh.listener.AdCallback;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.CountryUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAdapter extends AdAdapterBase {

    public static final int ADPLAT_ID = 749;
    private static String TAG = ADPLAT_ID + "------GDT VSplash ";

    private SplashAD mSplashAD;
    public GdtSplashAdapter(ViewGroup container, Context context, SplashConfig splashConfig,
                            AdPlatDistribConfig adPlatConfig3, AdCallback splashCallback) {
        super(container, context, splashConfig, adPlatConfig3, splashCallback);
    }

    private boolean isZoomOut = false;//小窗是否展示了
    private SplashADZoomOutListener mSplashADListener = new SplashADZoomOutListener() {
        @Override
        public void onZoomOut() {

            log("onZoomOut");
            isZoomOut = true;
            //展示小窗
            if (mSplashAD != null) {

                // The configured show time is cut to an int toward zero, so 5.8 becomes 5, and is
                // passed on as the close time.
                int showValue = (new Double(adPlatConfig.vSplaShowTm)).intValue();
                SplashZoomManager splashZoomManager = SplashZoomManager.getInstance();
                // Needs ctx to be an Activity; passes the ad, the first child of the container it
                // was fetched into, and the window's decor view.
                splashZoomManager.setSplashInfo(mSplashAD, rootView.getChildAt(0), ((Activity) ctx).getWindow().getDecorView());
                splashZoomManager.setTimeNumberClose(showValue);
            } else {
                log("onZoomOut在onFinishClearCache销毁开屏对象后才回调，不展示开屏小窗");
            }
        }

        @Override
        public void onZoomOutPlayFinish() {
            log("onZoomOutPlayFinish");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            // Results that arrive after a timeout or while the activity is finishing are dropped,
            // so a late load cannot report success after requestTimeOut.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            log("请求成功 ");
            notifyRequestAdSuccess();

        }

        @Override
        public void onNoAD(AdError error) {

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            // For example, code 5004 with message "no fill" gives "GDT Splash fail code:5004,
            // msg:no fill".
            String msg = String.format("GDT Splash fail code:%s, msg:%s", error.getErrorCode(),
                    error.getErrorMsg());
            LogUtil.LogDByDebug(msg);
            log("请求失败");
            notifyRequestAdFail(msg);
        }

        @Override
        public void onADPresent() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            log("展示成功 ");
        }

        @Override
        public void onADDismissed() {
            log("onADDismissed");
            notifyCloseAd();
        }

        @Override
        public void onADClicked() {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADExposure() {
            log("onADExposure");
            // Show is reported on exposure, not on onADPresent, which only logs.
            notifyShowAd();
        }

        @Override
        public boolean isSupportZoomOut() {
            return true;
        }

        @Override
        public void onADTick(long l) {

        }
    };


    @Override
    public boolean startRequestAd() {

        // Returning false here means no request was sent.
        if (CountryUtils.isTablet(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        int orientation = ctx.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            log("横屏不加载广点通开屏");
            return false;
        }

        log("广告开始");
        // Expects "appid,pid". For example, "111,222" gives appid 111 and pid 222, and any extra
        // fields are ignored. String.split drops trailing empties, so "111," yields one element
        // and is rejected.
        String[] adId = adPlatConfig.adIdVals.split(",");
        if (adId.length < 2) {
            return false;
        }

        String appid = adId[0];
        final String pid = adId[1];

        log("pid: " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        // The SDK is initialised before the SplashAD is built, and the ad is built and attached on
        // the UI thread because it adds views to rootView.
        GdtAppPlatform.getInstance().initSDK(ctx, appid);
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mSplashAD = new SplashAD((Activity) ctx, pid, mSplashADListener, 0);
                mSplashAD.fetchAndShowIn(rootView);
            }
        });
        // True only means the request was sent; the result arrives through the listener.
        return true;
    }

    @Override
    public void onFinishClearCache() {
        // After this, onZoomOut sees a null mSplashAD and does not show the small window.
        if (mSplashADListener != null){
            mSplashADListener = null;
        }
        if (mSplashAD != null){
            mSplashAD = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String log) {
        // TAG is rebuilt on each call from the configured platId, so log lines carry the config's
        // id and not ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT VSplash ";
        LogUtil.LogDByDebug(TAG + log);
    }
}
