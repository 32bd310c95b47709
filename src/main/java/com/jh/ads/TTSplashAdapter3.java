/*
 * Requests and shows a splash ad through the SDK's AdSlot and TTAdNative API for one ad platform
 * configuration. startRequestAd reads an app id and slot id from adPlatConfig.adIdVals, then
 * schedules loadAd on the UI thread. loadAd builds a screen-sized AdSlot and registers
 * splashListener. On a successful load, the listener reports success, hands the ad to
 * SplashClickEyeManager, adds the splash view and an ad label to rootView, and turns SDK
 * interaction events into show, click and close notifications. Callbacks are dropped once the base
 * class's isTimeOut flag is set or the Activity is finishing.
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

public class TTSplashAdapter3 extends AdAdapterBase {
    /**
     * log rewrites this on every call from adPlatConfig.platId, so this literal is replaced by the
     * first log line.
     */
    private static String TAG = "753------TTAd Splash ";
    public static final int ADPLAT_ID = 753;

    private TTSplashAd mTTSplashAd;
    /**
     * Set by onAdClicked and cleared on each successful load; onAdShow reads it to report a close
     * instead of a show.
     */
    private boolean mIsClicked = false;


    public TTSplashAdapter3(ViewGroup rootLayout,
                            Context ctx,
                            SplashConfig splashConfig,
                            AdPlatDistribConfig adPlatConfig,
                            AdCallback adCallback) {
        super(rootLayout, ctx, splashConfig, adPlatConfig, adCallback);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Expects "appid,slotId". Extra fields are ignored. Because split drops trailing empty
        // strings, "abc," gives one part and the request fails at once.
        String[] parts = adPlatConfig.adIdVals.split(",");
        if(parts.length < 2){
            return false;
        }
        String appid = parts[0];
        String slotID = parts[1];
        log("appid : " + appid);
        log("pid : " + slotID);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(slotID)) {
            return false;
        }

        // ctx is cast to Activity, so this adapter needs an Activity context. Returning true only
        // means the load was scheduled; the outcome arrives later through splashListener.
        // Click-eye support stays off until an ad actually loads.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(appid, slotID);
                }
            });
            return true;
        }
        return false;
    }

    private void loadAd(String appid, String slotID) {
        // skipOutTime is scaled by 1000 into the timeout passed to loadSplashAd; for example, 3.5
        // gives 3500, and any fraction left after scaling is truncated by intValue.
        int splashTimeOut = Double.valueOf(adzConfig.skipOutTime * 1000.0).intValue();
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
            log("adNative : " + adNative);
            int doublePop = adPlatConfig.doublePop;
            int clickArea = adPlatConfig.clickAreaLegal;

            log(" 开屏：" + clickArea + " 二次弹窗： "+doublePop);
            // The configured click area is shifted by one before it becomes the splash button
            // type, so a config value of 0 is sent as 1.
            AdSlot adSlot = getAdSlot(slotID, doublePop, clickArea + 1);
            adNative.loadSplashAd(adSlot, splashListener, splashTimeOut);
        }
    }

    /**
     * Shared by every loadAd call; all results and interaction events for this adapter pass
     * through here.
     */
    TTAdNative.SplashAdListener splashListener = new TTAdNative.SplashAdListener() {

        @Override
        public void onError(int paramInt, String paramString) {
            // Errors that arrive after the request has timed out or the Activity has started
            // finishing are ignored, so no late failure is reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorMsg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ad == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  ad ：" + ad);
            // The flag is reset before success is reported, so a click from an earlier ad cannot
            // turn this ad's first show into a close.
            mIsClicked = false;
            notifyRequestAdSuccess();
            mTTSplashAd = ad;
            View splashView = mTTSplashAd.getSplashView();
            // Support is re-enabled only now, after startRequestAd cleared it, and the decor view
            // is recorded along with the ad.
            SplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
            initSplashClickEyeData(mTTSplashAd, splashView);
            mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdShow(View view, int i) {
                    log(" 展示广告");
                    // A show event that follows a click is reported as a close rather than a
                    // second show.
                    if(mIsClicked){
                        notifyCloseAd();
                    }else{
                        notifyShowAd();
                    }
                }

                @Override
                public void onAdClicked(View view, int i) {
                    log(" 点击广告");
                    mIsClicked = true;
                    notifyClickAd();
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
            // The label is added after the splash view so it is drawn on top of it. Nothing is
            // displayed when the base class has no rootView.
            if (rootView != null) {
                rootView.addView(mTTSplashAd.getSplashView());
                getLogo(rootView);
            }

        }

        @Override
        public void onTimeout() {
            log(" onTimeout  ");

        }


    };

    private void initSplashClickEyeData(TTSplashAd ttSplashAd, View splashView) {
        if (ttSplashAd == null || splashView == null || ctx == null) {
            return;
        }
        View decorView = ((Activity) ctx).getWindow().getDecorView();
        SplashClickEyeManager.getInstance().setSplashInfo(ttSplashAd, splashView, decorView);
    }

    /**
     * Image size is given in pixels and express size in dp, both converted from the same screen
     * measurements.
     */
    private AdSlot getAdSlot(String codeId, int doublePop, int clickArea) {
        int screenWidth = BaseActivityHelper.getScreenWidth(UserApp.curApp());
        int screenHeight = BaseActivityHelper.getScreenHeight(UserApp.curApp());
        // Only width is checked; a zero width replaces both dimensions with a 540x960 fallback.
        if (screenWidth == 0) {
            screenWidth = 540;
            screenHeight = 960;
        }

        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setSplashButtonType(clickArea)
                .setDownloadType(doublePop)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setExpressViewAcceptedSize(CommonUtil.px2dip(UserApp.curApp(), screenWidth), CommonUtil.px2dip(UserApp.curApp(), screenHeight))
                .build();
    }

    // Adds a small "ad" label in the bottom-left corner of the splash container
    private void getLogo(ViewGroup container) {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        TextView view = new TextView(ctx);
        int alpha = 180;
        int r = 30;
        int g = 30;
        int b = 30;
        view.setBackgroundColor(Color.argb(alpha, r, g, b));
        // -1 is 0xFFFFFFFF, which is opaque white text on the translucent dark background.
        view.setTextColor(-1);
        view.setTextSize(9.f);
        view.setText("广告");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The rules pin the label to the parent's bottom and left; they only take effect when the
        // container is a RelativeLayout.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.setMargins(2, 0, 2, 0);
        container.addView(view, lp);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        //超时
        finish();

    }

    private void log(String msg){
        // The prefix is rebuilt on every call, so a changed platId shows up in the next log line.
        TAG = adPlatConfig.platId + "------TTAd Splash ";
        LogUtil.LogDByDebug(TAG + msg);

    }
}
