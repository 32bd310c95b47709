/*
 * Loads and shows a Baidu interstitial for an adapter whose adIdVals holds "appid,pid".
 * startRequestAd() checks the ids and the Activity, initialises BaiduManager, then posts creation
 * and loadAd() to the UI thread and returns at once. The SDK listener later turns ready and
 * failure events into notifyRequestAdSuccess or notifyRequestAdFail. One InterstitialAd is kept in
 * baiduAd and reused across requests until onFinishClearCache destroys it on the UI thread. Show,
 * click and dismiss events are forwarded without the timeout check.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;

public class BaiduInterstitial extends InterstitialPlatformBase {

    public static final int ADPLAT_ID = 112;
    private static String TAG = "112------Baidu Interstitial ";

    public BaiduInterstitial(Context ctx, InterstitialConfig adzConfig, AdPlatDistribConfig adPlatConfig,
                             AdPlatListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    InterstitialAd baiduAd;

    @Override
    public boolean startRequestAd() {
        log("---开启请求广告");

        String adId = adPlatConfig.adIdVals;

        String[] adIds = adId.split(",");

        // String.split drops trailing empty parts, so "123," gives one part and is refused here.
        // ",456" gives two parts and is refused by the emptiness check below.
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

        // ctx is cast to Activity here and below, so it must be an Activity; a finishing Activity
        // ends the request with false.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        BaiduManager.getInstance().init(ctx, appid);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The ad object and its listener are made once; later requests call loadAd()
                    // again on the same object.
                    if (baiduAd == null) {
                        baiduAd = new InterstitialAd(ctx, pid);
                        baiduAd.setListener(mInterstitialAdListener);
                    }
                    baiduAd.loadAd();
                } catch (Exception e) {
                    log(("startRequestAd e : " + e.getMessage()));
                }
            }
        });

        // true means the load was posted, not that it started; an exception inside the runnable is
        // only logged.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If baiduAd is null the call throws and the catch below logs it; an ad that
                    // is not ready is skipped without a log.
                    if (baiduAd.isAdReady()) {
                        baiduAd.showAd((Activity) ctx);
                    }
                } catch (Exception e) {
                    log(("startShowAd e : " + e.getMessage()));
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return (baiduAd != null && baiduAd.isAdReady());
    }

    @Override
    public void onFinishClearCache() {
        // Destroying is skipped when ctx is null or the Activity is finishing. Otherwise it
        // happens later on the UI thread, not before this method returns.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log(" onFinishClearCache interAd : " + baiduAd);
                    if (baiduAd != null) {
                        baiduAd.destroy();
                        baiduAd = null;
                    }
                } catch (Exception e) {
                    log(("onFinishClearCache e : " + e));
                    log(("onFinishClearCache e : " + e.getMessage()));
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    private void log(String msg) {
        // TAG is static, so each call rewrites it for every instance with this adapter's platId.
        TAG = adPlatConfig.platId + "------Baidu Interstitial ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdReady() {
            // Load results that arrive after the timeout, or once the Activity is gone, are
            // ignored and reach no notify call.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdReady");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdPresent() { // 展示成功回调
            log("onAdPresent 展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdFailed(String statusCode) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdFailed:" + statusCode);
            notifyRequestAdFail(statusCode);
        }

        @Override
        public void onAdDismissed() { // 关闭回调
            log("onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdClick(InterstitialAd interstitialAd) { // 点击回调
            log("onAdClick");
            notifyClickAd();
        }
    };
}
