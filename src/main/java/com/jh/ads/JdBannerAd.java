/*
 * Loads a JD banner ad for a platform whose adIdVals holds "appId,unitId". startRequestAd
 * validates the ids, initializes the SDK through JdtAppInitializer and posts the load to the
 * activity's UI thread, returning true before any result. The SDK then drives one listener whose
 * callbacks feed the inherited notify methods, and a rendered view is added centered in rootView
 * at 320 by 50 dp. Every use of ctx casts it to Activity, so the adapter must be built with an
 * Activity.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.ad.sdk.imp.hr_2;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.jh.listener.AdLoadCallback;
import com.jh.utils.LogUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

/**
 * @Description: 京东广告-主动请求-bannerAd
 */

public class JdBannerAd extends AbstractBannerAd {
    public static final int ADPLAT_ID = 724;
    // 当前类的tag
    private static String TAG = ADPLAT_ID + "------JDT Banner ";

    private com.jd.ad.sdk.imp.hr.hr bannerAd;


    public JdBannerAd(ViewGroup viewGroup, Context context, BannerConfig bannerConfig, AdPlatDistribConfig adPlatConfig, AdLoadCallback adLoadCallback) {
        super(viewGroup, context, bannerConfig, adPlatConfig, adLoadCallback);

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIdVals = adPlatConfig.adIdVals;
        // Example: "123,456" gives appId "123" and unitId "456"; a value with no comma yields one
        // element and the request is refused.
        String[] split = adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        final String mAppId = split[0];
        final String mUnitId = split[1];

        log("appid : " + mAppId);
        log(" pid : " + mUnitId);

        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId)) {
            return false;
        }
        // A finishing activity refuses the request, so the SDK is not started for a screen that is
        // going away.
        if(ctx != null && !((Activity) ctx).isFinishing()){

            JdtAppInitializer.getInstance().initSDK(UserApp.curApp(), mAppId);

            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(mUnitId);
                }
            });
            // True only means the load was posted; the result arrives later through mJadListener.
            return true;
        }else{
            return false;
        }

    }

    private void loadAd(String unitId) {
        JadPlacementParams builder = new JadPlacementParams.hr()
                .hr(unitId)
                .hr(320.0F, 50.0F)
                .hr(true)
                .RfWRn(true)
                .hr();
        // onFinishClearCache nulls mJadListener, so a later load restores the same listener object
        // from keptJadListener.
        if (mJadListener == null) {
            mJadListener = keptJadListener;
        }
        bannerAd = new com.jd.ad.sdk.imp.hr.hr((Activity) ctx, builder, mJadListener);
        bannerAd.hr();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // Cleanup runs only while the activity is alive; once it is finishing, the ad and listener
        // references are left in place.
        if(ctx != null && !((Activity) ctx).isFinishing()){
            log(" onFinishClearCache");
            if (bannerAd != null) {
                bannerAd.RfWRn();
                bannerAd = null;
            }
            if (mJadListener != null) {
                mJadListener = null;
            }
        }
    }

    private hr_2 mJadListener = new hr_2() {
        @Override
        public void onAdLoadSuccess() {
            // Results that arrive after the timeout or after the activity starts finishing are
            // dropped, so they cannot change the inherited request state.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadSuccess 请求成功");

            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(int errorCode, String message) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadFailed 请求失败 load error code:" + errorCode + " msg:" + message);
            notifyRequestAdFail(message);
        }

        @Override
        public void onAdRenderSuccess(final View view) {
            // Like the other callbacks this one checks isTimeOut, so a view rendered
            // after a timeout is not added to rootView.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdRenderSuccess 渲染成功");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 广告渲染成功的回调，在这个回调中增加view到布局中
                    // 先清空父布局已有view，防止重复addView
                    try {
                        if (null != view.getParent()) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        // 设置布局
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                CommonUtil.dip2px(UserApp.curApp(), 320),
                                CommonUtil.dip2px(UserApp.curApp(), 50));
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        if (rootView != null) {
                            rootView.addView(view, layoutParams);
                        }
                    } catch (Exception e) {
                        log("addView err:" + e);
                    }
                }
            });
        }

        /**
         * 广告渲染失败时会调用
         */
        @Override
        public void onAdRenderFailed(int errorCode, String errorMsg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("渲染失败  error: " + errorCode + " msg:" + errorMsg);
            // A render failure is reported as a failed request.
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdClicked() {
            // Clicks, exposures and dismissals are forwarded without the timeout or activity
            // checks.
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdExposure() {
            log(" onAdExposure 成功展示");
            notifyShowAd();
        }

        @Override
        public void onAdDismissed() {
            log(" onAdDismissed 关闭广告");
            notifyCloseAd();
        }

    };

    /**
     * Field initializers run in declaration order, so this captures the listener created just
     * above and keeps it after onFinishClearCache clears mJadListener.
     */
    private final hr_2 keptJadListener = mJadListener;


    private void log(String msg) {
        // TAG is static and rebuilt from the configured platId on every call, so whichever
        // instance logged last sets it for all.
        TAG = adPlatConfig.platId + " ------JDT Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
