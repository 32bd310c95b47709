/*
 * Connects the Baidu splash ad to the shared adapter base. startRequestAd parses the configured
 * ids, initializes the SDK through BaiduManager, then creates the SplashAd on the UI thread
 * against rootView. The SDK's events arrive on splashListener and are passed on as request success
 * or failure, show, click and close notifications. Load results that come after a timeout, or once
 * the activity is finishing, are dropped. requestTimeOut calls finish, and onFinishClearCache
 * clears the listener reference and destroys the ad.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;

public class BaiduSplashAdapter extends AdAdapterBase {

    public static final int ADPLAT_ID = 112;
    private static String TAG = ADPLAT_ID+ "------Baidu Splash ";
    private SplashAd mSplashAd;

    public BaiduSplashAdapter(ViewGroup viewGroup, Context context,
                              SplashConfig splashConfig, AdPlatDistribConfig adPlatConfig3, AdCallback adPlatListener) {
        super(viewGroup, context, splashConfig, adPlatConfig3, adPlatListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals is read as "appId,slotId". For example, "123,456" gives app id 123 and slot
        // 456. Extra fields are ignored, and fewer than two fields fail the request at once.
        String[] ss = adPlatConfig.adIdVals.split(",");
        if (ss.length < 2) {
            return false;
        }

        String appId = ss[0];
        final String slotId = ss[1];
        log("appid : " + appId);
        log("pid : " + slotId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            return false;
        }

        // ctx is cast to Activity here and in the callbacks, so this adapter needs an Activity
        // context.
        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return false;
        }

        // Only the first BaiduManager init applies its app id; later requests reuse that
        // configuration.
        BaiduManager.getInstance().init(ctx,appId);

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No separate load call follows, so building the SplashAd is the step that hands
                // the request to the SDK. Results come back through splashListener.
                mSplashAd = new SplashAd(ctx, rootView, splashListener, slotId);
            }
        });
        // true means only that the request was scheduled on the UI thread, not that an ad loaded.
        return true;
    }


    /**
     * 广告请求成功/失败的回调
     */
    SplashLpCloseListener splashListener = new SplashLpCloseListener() {
        @Override
        public void onAdFailed(String paramString) {
            if (isTimeOut || null == ctx || ((Activity)ctx).isFinishing()) {
                return;
            }

            String msg = " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdPresent() {
            log(  " onAdPresent  ：");
        }

        @Override
        public void onAdDismissed() {
            log(  " onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onADLoaded() {
            if (isTimeOut || null == ctx || ((Activity)ctx).isFinishing()) {
                return;
            }

            log(  " 请求成功  ：");
            // A loaded splash is reported as a successful request and as a show in the same step.
            notifyRequestAdSuccess();
            notifyShowAd();
        }

        @Override
        public void onAdClick() {
            log(  " onAdClick");
            notifyClickAd();
        }

        @Override
        public void onLpClosed() {
            log(  " onLpClosed");

        }


    };

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        if (null != splashListener) {
            splashListener = null;
        }

        if (null != mSplashAd) {
            mSplashAd.destroy();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is rebuilt from the config's platId on every call, so log lines carry the configured
        // platform id instead of ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Baidu Splash ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
