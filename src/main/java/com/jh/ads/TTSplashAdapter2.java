/*
 * Requests a Pangle (TTAdNative) splash ad and places it into the host's root view. startRequestAd
 * reads an "appID,posID" config and, on the UI thread, loadAd calls loadSplashAd with a
 * screen-sized AdSlot and a timeout derived from skipOutTime. splashListener reports failure or
 * success, then attaches an interaction listener that maps click, show, skip and time-over to base
 * notifications. It then adds the splash view and a small label to rootView. mIsClicked is shared
 * between these callbacks: it is reset on each load and set on click, and it turns a later
 * onAdShow into a close. onFinishClearCache drops the listener and the ad.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class TTSplashAdapter2 extends AdAdapterBase {
    public final static int ADPLAT_ID = 635;
    public final static int ADPLAT_ID2 = 668;
    public final static int ADPLAT_ID3 = 669;

    /**
     * Static, so it is shared by all instances. log() rewrites it from the config's platId on
     * every call, so the ADPLAT_ID value here is only the starting text.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Splash ";

    private TTSplashAd mTTSplashAd;
    /**
     * Set by onAdClicked and reset on each load. While true, onAdShow reports a close instead of a
     * show.
     */
    private boolean mIsClicked = false;

    public TTSplashAdapter2(ViewGroup viewGroup, Context ctx, SplashConfig splashConfig, AdPlatDistribConfig platConfig, AdCallback adCallback) {
        super(viewGroup, ctx, splashConfig, platConfig, adCallback);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // For example, "id1,id2" yields an app id and a code id, while a single value returns
        // false.
        String[] adzVales = adPlatConfig.adIdVals.split(",");// appID,posID
        if (adzVales.length < 2) {
            return false;
        }
        final String appId = adzVales[0];
        final String pid = adzVales[1];
        log("appid : " + appId);
        log("pid : " + pid);
        
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Loading is started on the UI thread.
              loadAd(appId, pid);
            }
        });

        return true;

    }

    private void loadAd(String appId, String codeId) {
        // skipOutTime is scaled by 1000 and truncated, so 3.5 gives 3500, which is passed as the
        // splash load timeout.
        Double dTimeOut = adzConfig.skipOutTime * 1000.0;
        int customTimeOut = dTimeOut.intValue(); //设置开屏的超时
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);
        log("adNative : " + adNative);

        int doublePop = adPlatConfig.doublePop;
        int clickAreaLegal = adPlatConfig.clickAreaLegal;
        log(" 开屏：" + clickAreaLegal + " "
                + "二次弹窗： " + doublePop);

        // doublePop goes in as the download type, and clickAreaLegal is shifted by one for the
        // button type, so a config value of 0 becomes 1.
        adNative.loadSplashAd(getAdSlot(codeId, doublePop, clickAreaLegal + 1), splashListener, customTimeOut);
    }

    private AdSlot getAdSlot(String codeId, int donwloadType, int splashtype) {

        // Screen size in pixels. When the width reads as 0, a fixed 540x960 is used.
        int mImageW = BaseActivityHelper.getScreenWidth(UserApp.curApp());
        int mImageH = BaseActivityHelper.getScreenHeight(UserApp.curApp());
        if (mImageW == 0) {
            mImageW = 540;
            mImageH = 960;
        }

        // Image size is given in pixels, and express size in dp through px2dip. For example, 1080
        // px at density 3 becomes 360.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setSplashButtonType(splashtype)
                .setDownloadType(donwloadType)
               .setImageAcceptedSize(mImageW, mImageH)
                .setExpressViewAcceptedSize(CommonUtil.px2dip(UserApp.curApp(), mImageW), CommonUtil.px2dip(UserApp.curApp(), mImageH))
                .build();

        return adSlot;
    }

    TTAdNative.SplashAdListener splashListener = new TTAdNative.SplashAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            // Errors arriving after the timeout, or once the activity is finishing, are dropped.
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (ad == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            log(" 请求成功  ad ：" + ad);
            mIsClicked = false;

            // Success is reported before the interaction listener is set and before the view is
            // attached.
            notifyRequestAdSuccess();
            mTTSplashAd = ad;
            mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {
                    log(" 点击广告");
                    mIsClicked = true;
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int type) {
                    log(" 展示广告");

                    // After a click, the next show callback is reported as a close rather than a
                    // second show.
                    if (mIsClicked) {
                        notifyCloseAd();
                    } else {
                        notifyShowAd();
                    }
                }

                @Override
                public void onAdSkip() {
                    log(" 点击跳过");
                    notifyCloseAd();
                }

                @Override
                public void onAdTimeOver() {
                    log(" onAdTimeOver");
                    notifyCloseAd();
                }
            });

            // rootView comes from the base class. If it is null, success has already been reported
            // but nothing is attached.
            if (rootView != null) {
                View splashView = mTTSplashAd.getSplashView();
                rootView.addView(splashView);
                getLogo(rootView);
            }
        }

        @Override
        public void onTimeout() {
            log(" onTimeout  ");
        }
    };

    /**
     * Overlays a small text label with a translucent dark background at the bottom-left of the
     * root view.
     */
    private void getLogo(ViewGroup rootView) {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        TextView btn = new TextView(ctx);
        btn.setBackgroundColor(Color.argb(0xb4, 0x1e, 0x1e, 0x1e));
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(9);
        btn.setText("广告");
        RelativeLayout.LayoutParams layoutParamslp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamslp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParamslp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParamslp.setMargins(2,0,2,0);
        rootView.addView(btn, layoutParamslp);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener reference is dropped, and the ad is detached from both its
                // interaction and download listeners.
                if (splashListener != null) {
                    splashListener = null;
                }
                if (mTTSplashAd != null) {
                    mTTSplashAd.setSplashInteractionListener(null);
                    mTTSplashAd.setDownloadListener(null);
                    mTTSplashAd = null;
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * TAG is rebuilt from this instance's platId before each line, so the same class logs under
     * whichever of its platform ids is configured.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Splash ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
