/*
 * Loads and immediately shows an MBridge SDK splash ad inside rootView for a platform whose
 * adIdVals holds "appId,appKey,unitId". startRequestAd refuses devices below Android 6.0 and
 * incomplete ids. It then works on the UI thread: it loads right away, or first initializes the
 * SDK through MTGSdkManager and loads from its success callback. loadAd builds a white logo
 * container, attaches loadListener and calls loadAndShow, and the show listener is attached only
 * once loading succeeds. SDK events go to the inherited notify methods, and pause, resume and
 * cleanup are passed on to the MBSplashHandler.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.jh.listener.AdCallback;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.ct.CtUrlHelper;

public class MtgSplashAd extends AdAdapterBase {
    public static final int ADPLAT_ID = 661;
    // 当前类的tag
    private static String TAG = ADPLAT_ID + "------MTG Splash ";
    private MBSplashHandler mMBSplashHandler;

    /**
     * 构造函数
     */
    public MtgSplashAd(ViewGroup viewGroup, Context context, SplashConfig splashConfig, AdPlatDistribConfig adPlatConfig, AdCallback adCallback) {
        super(viewGroup, context, splashConfig, adPlatConfig, adCallback);
    }

    /**
     * 请求广告
     */

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        //6.0 以下不请求广告
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
            return false;
        }
        String adIdVals = adPlatConfig.adIdVals;

        String[] adIdValList = adIdVals.split(",");
        // Example: "a,b,c" gives appId "a", appKey "b" and unitId "c"; fewer than three parts
        // refuses the request. Only appId and unitId are checked for emptiness.
        if (adIdValList.length < 3)
            return false;
        final String appId = adIdValList[0];
        final String appKey = adIdValList[1];
        final String unitId = adIdValList[2];
        log("appid : " + appId);
        log("unitid : " + unitId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        if(ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Exceptions from SDK initialization or loading are caught and printed,
                    // because by then startRequestAd has already returned true and nothing else
                    // would handle them.
                    try{
                        if(MTGSdkManager.getInstance().isInit()){
                            loadAd(unitId);
                        }else{
                            // If initialization never succeeds, loadAd is not called and no load
                            // result comes from this path.
                            MTGSdkManager.getInstance().initSDK((Activity) ctx, appId, appKey, new MTGSdkManager.InitCallback() {
                                @Override
                                public void onInitSucceed() {
                                    loadAd(unitId);
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // True only means the work was posted; success or failure arrives later through
            // loadListener.
            return true;
        }else{
            return false;
        }


    }

    private void loadAd(String unitId) {

        mMBSplashHandler = new MBSplashHandler((Activity) ctx, "", unitId, true, 5);

        // The SDK's own load timeout, separate from the adapter's requestTimeOut handling.
        mMBSplashHandler.setLoadTimeOut(3);

        ImageView imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The drawable id is looked up by name at run time, so a resource named mbridge_logo_green
        // must exist in the app package.
        imageView.setImageDrawable(ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "mbridge_logo_green")));

        // RelativeLayout sizes are in pixels, so the 320 by 150 logo image is not scaled for
        // screen density.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(320, 150);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout container = new RelativeLayout(ctx);
        container.addView(imageView, rllp);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.WHITE);

        mMBSplashHandler.setLogoView(container, 400, 250);

        mMBSplashHandler.setSplashLoadListener(loadListener);
        // With no rootView nothing is loaded and neither listener is ever called.
        if (rootView != null) {
            mMBSplashHandler.loadAndShow(rootView);
        }

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        if (loadListener != null) {
            loadListener = null;
        }
        // onDestroy releases the SDK handler; nulling the field makes onPause and onResume skip it
        // afterwards.
        if (mMBSplashHandler != null) {
            mMBSplashHandler.onDestroy();
            mMBSplashHandler = null;
        }
    }

    /**
     * 暂停事件
     */
    @Override
    public void onPause() {
        super.onPause();
        // Forwarded only while a handler exists, that is after loadAd and before cleanup.
        if (mMBSplashHandler != null) {
            mMBSplashHandler.onPause();
        }
    }

    /**
     * 唤醒事件
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMBSplashHandler != null) {
            mMBSplashHandler.onResume();
        }
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    MBSplashLoadListener loadListener = new MBSplashLoadListener() {

        //splash广告加载成功 代表成功拉取到广告
        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onLoadSuccessed 加载成功 ");
            notifyRequestAdSuccess();

            // The show listener is attached only after a successful load, so show, click and
            // dismiss events are forwarded only for a loaded ad.
            if (mMBSplashHandler != null) {
                mMBSplashHandler.setSplashShowListener(new MBSplashShowListener() {

                    //splash广告展示成功
                    @Override
                    public void onShowSuccessed(MBridgeIds mBridgeIds) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log("id: " + mBridgeIds + " onShowSuccessed 展示广告");
                        notifyShowAd();
                    }

                    @Override
                    public void onShowFailed(MBridgeIds mBridgeIds, String paramString) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // Show failures are only logged; they do not fail the request, which has
                        // already succeeded.
                        paramString = " onShowFailed  msg : "+ paramString;
                        log(" 展示失败 " + "msg : " + paramString);
                    }

                    @Override
                    public void onAdClicked(MBridgeIds mBridgeIds) {
                        log(" onAdClick 点击广告 ");
                        notifyClickAd();
                    }

                    @Override
                    public void onDismiss(MBridgeIds mBridgeIds, int i) {
                        log(" onDismiss 关闭广告 ");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdTick(MBridgeIds mBridgeIds, long tick) {
                        log(" onAdTick ");
                    }
                });
            }
        }

        //splash广告加载失败 代表未拉取到广告
        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String paramString, int i) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Example: code 5 with message "x" becomes "code : 5  paramString : x", which is
            // passed on as the failure message.
            paramString = "code : "+ i + "  paramString : "+paramString;
            log(" 请求失败 " + "msg : " + paramString);
            notifyRequestAdFail(paramString);
        }

    };


    private void log(String msg) {
        // TAG is static and rebuilt from the configured platId on each call, so the last instance
        // to log sets it for all.
        TAG = adPlatConfig.platId + "------MTG Splash ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
