/*
 * Loads and shows a square express interstitial ad. It splits the config value into an app id and
 * a code id, builds an ad slot sized from the screen, and requests the ad on the UI thread through
 * a native ad client from TTAdManagerHolder. On load, the first ad returned gets an interaction
 * listener and is rendered. Only a successful render reports request success and sets isloaded, so
 * an ad that loaded but did not render is never reported as ready. startShowAd shows the rendered
 * ad over the activity, and dismiss, show and click events are forwarded to the base class.
 * onFinishClearCache destroys the ad.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class TtExpressInterstitial extends InterstitialAdBase {
    // 广告对应的KEY
    public static final int ADPLAT_ID = 681;
    private static String TAG = ADPLAT_ID+"------TTAd Express Inters ";

    /**
     * Set true only in onRenderSuccess, and cleared when a request starts and in
     * onFinishClearCache.
     */
    private boolean isloaded = false;

    private TTNativeExpressAd mTtNativeExpressAd;

    private Handler mHandler;

    public TtExpressInterstitial(Context context, InterstitialConfig adPlatConfig , AdPlatDistribConfig adPlatConfig3, AdPlatListener adPlatListener) {
        super(context, adPlatConfig,adPlatConfig3, adPlatListener);
        mHandler = new Handler();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;

        // The value has the same "appid,pid" format. Entries after the second are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2)
            return false;
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid))
            return false;



        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid,pid);
            }
        });

        return true;
    }

    private void loadAd(String appid,String pid){
        // 是否支持二次弹窗
        int doublePop = adPlatConfig.doublePop;
        log( " 二次弹窗："+doublePop);
        AdSlot adSlot = getAdSlot(pid,doublePop);
        // 获取广告管理器
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        log("adNative : " + mTTAdNative);
        // 加载插屏广告
        mTTAdNative.loadInteractionExpressAd(adSlot, loadListener);
    }

    private void delayCloseAd(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 广告被关闭
                 notifyCloseAd();;
            }
        }, 5000);
    }

    private AdSlot getAdSlot(String pid,int download_type) {

        // This value is the screen density, not a width. Pixel sizes are divided by it to get dp;
        // for example, a 1080 px wide screen at density 3.0 gives 1080 * 0.9 / 3.0 = 324.
        float expressViewWidth = ctx.getResources().getDisplayMetrics().density;
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        int expressWidth = (int) (screenWidth * 0.9 / expressViewWidth);
        // In landscape the screen height, less a 50 dp allowance, is scaled the same way instead,
        // so the square ad fits the shorter side.
        if (screenWidth > screenHeight) {
            // 横屏时按屏幕高度计算
            expressWidth = (int) ((screenHeight-CommonUtil.dip2px(ctx,50.0f)) * 0.9 / expressViewWidth);
        }
        log(" startShowAd width : " + expressWidth);

        return new AdSlot.Builder()
                .setCodeId(pid)

                .setSupportDeepLink(true)
                .setAdCount(1)
                .setDownloadType(download_type)

                .setExpressViewAcceptedSize(expressWidth, expressWidth)
                .setImageAcceptedSize(600, 600)
                .build();
    }

    @Override
    public void startShowAd() {
        log( " startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ad is held, for example after onFinishClearCache, the call does nothing.
                if (mTtNativeExpressAd != null)
                    mTtNativeExpressAd.showInteractionExpressAd((Activity) ctx);
            }
        });


    }

    @Override
    public void onResume() {
        log( " onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        log( " onPause");
        super.onPause();
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        // The ad is destroyed and dropped, so startShowAd does nothing until another load and
        // render complete.
        if (mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }


    @Override
    public boolean reLoadByConfigChang(){
        // Always returns true, for every config change.
        return true;
    }

    /**
     * 加载广告回调
     */
    TTAdNative.NativeExpressAdListener loadListener = new TTAdNative.NativeExpressAdListener() {

        @Override
        public void onError(int errorCode, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorStr = "paramInt : " + errorCode + " paramString : " + msg;
            log(" 请求失败 msg : " + errorStr);
            // 广告加载失败回调
            notifyRequestAdFail(errorStr);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

            // A null or empty list is reported as a request failure.
            if (ads == null || ads.size()<1){
                notifyRequestAdFail("请求失败");
                return;
            }

            // A result that arrives after a timeout, or after the activity is gone, is dropped.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" 请求成功  ");
            // 广告加载成功回调
            mTtNativeExpressAd =ads.get(0);
            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    // 广告被关闭
                    log(" onAdDismiss ");
                    notifyCloseAd();
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    log( " onRenderSuccess ");

                    // Success is reported only here, after rendering, not when the load completes.
                    notifyRequestAdSuccess();
                    isloaded = true;
                }

                @Override
                public void onRenderFail(View view, String s, int i) {

                    // A render failure is only logged, so isloaded stays false and no failure is
                    // reported.
                    log( " onRenderFail ");
                }

                @Override
                public void onAdShow(View view, int i) {
                    log( " onAdShow ");
                    notifyShowAd();
                }

                @Override
                public void onAdClicked(View view, int i) {
                    log( " onAdClicked ");
                    notifyClickAd();
                }
            });
            // Rendering leads to onRenderSuccess or onRenderFail, and only the first of these
            // completes the request.
            mTtNativeExpressAd.render();
        }


    };
    // 打印日志
    private void log(String msg) {
        // TAG is rebuilt from the configured platform id on each call, replacing the value built
        // from ADPLAT_ID.
        TAG = adPlatConfig.platId +"------TTAd Express Inters ";
        LogUtil.LogDByDebug(TAG+msg);
    }

}
