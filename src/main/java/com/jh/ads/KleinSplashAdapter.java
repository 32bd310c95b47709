/*
 * Requests and shows a splash ad through the SplashAd API for the AdAdapterBase framework.
 * startRequestAd validates the app id and placement id from adIdVals, initialises the SDK through
 * KleinAppAdapter, then loads on the UI thread if rootView exists. The load listener reports
 * success or failure, attaches a display listener and shows the ad at once. Results that arrive
 * after the base class sets isTimeOut are ignored, and requestTimeOut finishes the adapter.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.utils.LogUtil;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.jh.listener.AdCallback;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.ConfigParser;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;

public class KleinSplashAdapter extends AdAdapterBase {
    private static String TAG = "743------Klein Splash ";
    // 渠道ID
    public static final int ADPLAT_ID = 743;

    public KleinSplashAdapter(ViewGroup viewGroup,
                       Context context,
                       SplashConfig splashConfig,
                       AdPlatDistribConfig adPlatConfig,
                       AdCallback adCallback)
    {
        super(viewGroup, context, splashConfig, adPlatConfig, adCallback);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }

        String appid = adIds[0];
        String pid = adIds[1];
        log("appid : " + appid);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity, so a request goes ahead only when ctx is a live, non-finishing
        // activity.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised with the application context, not with ctx.
        KleinAppAdapter.getInstance().initSDK(UserApp.curApp().getApplicationContext(), appid);

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If rootView is null by the time this runs, no load starts and no callback
                // follows, even though startRequestAd has already returned true.
                if (rootView != null) {
                    loadAd(pid);
                }
            }
        });

        return true;
    }

    private void loadAd(String placeId) {
        SplashAdRequest.Builder model = new SplashAdRequest.Builder();
        // skipOutTime is multiplied by 1000, so 3.5 becomes 3500 before ConfigParser.toLong passes
        // it to setWaitTime.
        long skipOutTime = ConfigParser.toLong(adzConfig.skipOutTime * 1000.0);
        log(" skipOutTime: " + skipOutTime);
        // One ad is requested, and the placement id string is converted to a long position id.
        model.setWaitTime(skipOutTime).setAdCount(1).setPosId(ConfigParser.toLong(placeId));
        SplashAd.load(model.build(), splashLoadListener);
    }

    SplashAd.SplashAdLoadListener splashLoadListener = new SplashAd.SplashAdLoadListener() {
        @Override
        public void onTimeOut() {
            // The SDK's own timeout only logs; the request is not failed from here.
            log(" onTimeOut");
        }

        @Override
        public void onAdLoadError(int errCode, String errMsg) {
            // Errors that arrive after the adapter's timeout or once the activity is finishing are
            // dropped.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadFailed 请求失败 load error code:" + errCode + " msg: " + errMsg);
            // Only the numeric error code is passed on as the failure reason.
            notifyRequestAdFail(errCode + "");
        }

        @Override
        public void onAdLoaded(final SplashAd ad) {
            // An ad that arrives after the adapter's own timeout is dropped.
            if (isTimeOut) {
                return;
            }
            // A delivered ad that is null or invalid counts as a request failure.
            if (ad == null || !ad.isValid()) {
                log(" onAdLoadFailed ad null");
                notifyRequestAdFail(" ad null");
                return;
            }

            // Success is reported before the display listener is attached and show is called.
            notifyRequestAdSuccess();
            ad.setListener(new SplashAd.SplashAdListener() {
                @Override
                public void onAdClick() {
                    log(" ==onAdClick==");
                    notifyClickAd();
                }

                @Override
                public void onAdClosed() {
                    log(" ==onAdClosed==");
                    notifyCloseAd();
                }

                @Override
                public void onAdShow() {
                    log(" ==onAdShow==");
                    notifyShowAd();
                }

                @Override
                public void onAdSkip() {
                    // A skip only logs; no notification is sent from here.
                    log(" ==onAdSkip== ");
                }

                @Override
                public void onAdError(int errCode, String errMsg) {
                    log(" onAdError 展示失败");
                    notifyShowAdError(errCode,errMsg);
                    // A show error is followed by a close notification as well.
                    notifyCloseAd();
                }
            });
            ad.show();
        }
    };

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // The load listener checks isTimeOut, so results that arrive after this point are dropped.
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    private void log(String msg) {
        // The tag is rebuilt from platId on every call, replacing the static default.
        TAG = adPlatConfig.platId + " ------Klein Splash ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
