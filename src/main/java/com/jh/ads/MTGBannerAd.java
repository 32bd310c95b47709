/*
 * Loads and shows a banner through the MBridge SDK, placing it in the parent view supplied by the
 * banner framework. startRequestAd validates the OS level, the three-part id config and the
 * activity. On the UI thread it then either loads straight away or initialises the SDK through the
 * shared MTGSdkManager and loads from its callback. loadAd builds a full-width, 50 dp
 * MBBannerView, and bannerListener reports load results; on success it moves the view into
 * rootView and reports the show. Lifecycle calls are forwarded to the view, and onFinishClearCache
 * releases it.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtil;
import com.jh.listener.AdLoadCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

/**
 * MTG Banner广告
 */
public class MTGBannerAd extends AbstractBannerAd {

    public static final int ADPLAT_ID = 661; // 平台ID

    /**
     * The initial label reads Video, but log() replaces TAG with a Banner label on every call.
     */
    private static String TAG = ADPLAT_ID+"------MTG Video ";

    /**
     * Created anew by each loadAd; the listener, lifecycle methods and cleanup all act on the
     * latest instance.
     */
    private MBBannerView mMBBannerView;

    public MTGBannerAd(ViewGroup parentView, Context context, BannerConfig adzconfig, AdPlatDistribConfig adplat, AdLoadCallback callback) {
        super(parentView, context, adzconfig, adplat, callback);

    }

    /**
     * Returns false when the API level is below 23, adIdVals has fewer than three comma-separated
     * parts, appid or pid is empty, or the activity is missing or finishing; appkey may be empty.
     * Otherwise it returns true at once, and the load happens later on the UI thread. Example:
     * "a,k,p" gives appid a, appkey k and placement p.
     */
    @Override
    public boolean startRequestAd() {

        log(" 广告开始");

        if (Build.VERSION.SDK_INT < 23){
            LogUtil.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
            return false;
        }

        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }

        final String appid = ids[0];
        final String appkey = ids[1];
        final String pid = ids[2];

        log("appid : " + appid);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the SDK is already initialised, the load starts now. Otherwise the
                    // callback queued in MTGSdkManager starts it once init succeeds, and nothing
                    // loads if init fails.
                    if (MTGSdkManager.getInstance().isInit()) {

                        loadAd(pid);
                    } else {
                        MTGSdkManager.getInstance().initSDK(ctx, appid, appkey, new MTGSdkManager.InitCallback() {
                            @Override
                            public void onInitSucceed() {
                                loadAd(pid);
                            }

                        });
                    }
                } catch (Exception e){
                    // Exceptions are printed and otherwise swallowed; no failure is reported from
                    // here.
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    private void loadAd(String pid){
        mMBBannerView = new MBBannerView(ctx);
        // Centres the banner in a RelativeLayout parent, at full width and 50 dp tall.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(UserApp.curApp(),50));
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        mMBBannerView.setLayoutParams(mLayoutParams);
        //创建BannerSize对象,传bannertype banner宽*高
        mMBBannerView.init(new BannerSize(5,CommonUtil.px2dip(UserApp.curApp(), BaseActivityHelper.getScreenWidth(UserApp.curApp())),50), "", pid);
        mMBBannerView.setAllowShowCloseBtn(false);//不显示关闭按钮
        mMBBannerView.setRefreshTime(0);
        mMBBannerView.setBannerAdListener(bannerListener);
        //发起广告请求
        mMBBannerView.load();
    }

    BannerAdListener bannerListener = new BannerAdListener() {
        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
            // Ignored after a timeout or once the activity is going away, so the framework gets no
            // late failure.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            String errorstr = "id: " + mBridgeIds + " onAdLoadFailed 请求失败  msg:" + msg;
            log(errorstr);
            notifyRequestAdFail(errorstr);
        }

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
            // Uses the same late-result guard; success is reported before the view is added on the
            // UI thread.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            log("id: " + mBridgeIds + " onAdLoadSuccess 请求成功");

            // 广告请求成功
            notifyRequestAdSuccess();
            //展示广告
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Detached from any previous parent first, because addView throws when a
                        // view already has a parent.
                        if (mMBBannerView.getParent() != null) {
                            ((ViewGroup) mMBBannerView.getParent()).removeView(mMBBannerView);
                        }
                        // The show is reported only when rootView exists; an addView failure is
                        // logged and never reported.
                        if (rootView != null){
                            rootView.addView(mMBBannerView);
                            notifyShowAd();
                        }
                    } catch (Exception e){
                        log("addView err:" + e);
                    }
                }
            });
        }

        @Override
        public void onLogImpression(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLogImpression==");
        }

        @Override
        public void onClick(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdClicked 点击广告");
            // 广告被点击
            notifyClickAd();
        }

        @Override
        public void onLeaveApp(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLeaveApp==");
        }

        @Override
        public void showFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==showFullScreen==");
        }

        @Override
        public void closeFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==showFullScreen==");
        }

        // Closing the banner is passed on to the framework as a close event.
        @Override
        public void onCloseBanner(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdDismissed 关闭广告");
            // 广告被关闭
            notifyCloseAd();
        }
    };

    @Override
    public void onResume() {
        // Forwarded only after loadAd has created a view.
        if (mMBBannerView != null){
            mMBBannerView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null){
            mMBBannerView.onPause();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        finish();
    }

    @Override
    public void onFinishClearCache() {

        // Returns before releasing when the activity is null or finishing, so the view is released
        // only while the activity is still alive.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        if (mMBBannerView != null){
            mMBBannerView.release();
        }
    }

    /**
     * Rebuilds TAG from the configured platId on each call.
     */
    private void log(String msg) {
        TAG = "" + adPlatConfig.platId + "------MTG Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
