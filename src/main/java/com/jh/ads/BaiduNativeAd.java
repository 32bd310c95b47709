/*
 * Loads feed ads from the Baidu SDK for the native-ad adapter base and wraps each returned
 * NativeResponse in a NativeAdHolder. startRequestAd parses the configured ids and initialises
 * BaiduManager, then on the UI thread creates a BaiduNativeManager and calls loadAd, which passes
 * the load listener to the SDK. The listener reports results through notifyRequestAdFail or
 * notifyRequestAdSuccess and ignores callbacks once isTimeOut is set. Each holder later records
 * impressions, registers its view for interaction and forwards clicks. onFinishClearCache drops
 * the manager and the listener reference.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.jh.utils.LogUtil;
import com.jh.listener.AdStatusListener;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 百度信息流
 */

public class BaiduNativeAd extends NativeAdapterBase {

    public static final int ADPLAT_ID = 112;
    /**
     * Static, so shared by all instances; log rewrites it from adPlatConfig.platId on every call,
     * so it holds the platId of whichever instance logged last.
     */
    private static String TAG = "" + ADPLAT_ID + "------Baidu Native ";
    private BaiduNativeManager mBaiduNativeManager;

    public BaiduNativeAd(Context ctx, NativeAdParams adPlatformParams, AdPlatDistribConfig adPlatConfig, AdStatusListener adStatusListener) {
        super(ctx, adPlatformParams, adPlatConfig, adStatusListener);
    }

    @Override
    public boolean startRequestAd(int adNumber) {
        log("广告开始");
        // Ids are expected as "appId,pid": "123,456" gives appID "123" and appkey "456". Fewer
        // than two parts fails the request at once, and extra parts are ignored.
        String adIdVals[] = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }
        String appID = adIdVals[0];
        String appkey = adIdVals[1];
        log("appid : " + appID);
        log("pid : " + appkey);
        // Both parts must be non-empty; ",456" splits into an empty first part and is rejected
        // here.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appkey)) {
            return false;
        }
        BaiduManager.getInstance().init(ctx, appID);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaiduNativeManager = new BaiduNativeManager(ctx, appkey);
                loadAd();
            }
        });
        return true;
    }

    private void loadAd() {
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        // onFinishClearCache nulls nativeLoadListener, so a later load restores it from
        // mNativeLoadListener, which still holds the same listener object.
        if (nativeLoadListener == null) {
            nativeLoadListener = mNativeLoadListener;
        }
        mBaiduNativeManager.loadFeedAd(requestParameters, nativeLoadListener);
    }

    @Override
    public void onFinishClearCache() {
        if (nativeLoadListener != null) {
            nativeLoadListener = null;
        }
        if (mBaiduNativeManager != null) {
            mBaiduNativeManager = null;
        }
    }

    /**
     * Each failure path ends in notifyRequestAdFail and is skipped once the request timed out or
     * the Activity is finishing.
     */
    BaiduNativeManager.NativeLoadListener nativeLoadListener = new BaiduNativeManager.NativeLoadListener() {

        @Override
        public void onLoadFail(String message, String errorCode) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // For message "no fill" and code "1" this yields "err s1no fill  s21".
            String errorMsg = "err s1" + message + "  s2" + errorCode;
            log(errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onNativeLoad(List<NativeResponse> refs) {

            // A result arriving after the timeout is discarded; a null or empty list is reported
            // as a failure, not as a success with no holders.
            if (isTimeOut) {
                return;
            }
            if (refs == null || refs.size() == 0) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : " + refs.size());
            List<NativeAdHolder> nativeAdHolderList = addAdInfo(refs);
            notifyRequestAdSuccess(nativeAdHolderList);
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorMsg = "nativeErrorCode:  " + nativeErrorCode;
            log(errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onVideoDownloadSuccess() {
            log("==onVideoDownloadSuccess==");
        }

        @Override
        public void onVideoDownloadFailed() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onVideoDownloadFailed:  ");
            // A failed video download fails the whole request, even after onNativeLoad.
            notifyRequestAdFail("onVideoDownloadFailed:  ");
        }

        @Override
        public void onLpClosed() {
            log(" onAdClose");
        }
    };

    /**
     * Field initializers run in textual order, so this captures the anonymous listener assigned
     * above and keeps it for loadAd to restore.
     */
    private final BaiduNativeManager.NativeLoadListener mNativeLoadListener = nativeLoadListener;

    /**
     * Builds one holder per response, in the SDK's order, logging each response's fields first.
     */
    private List<NativeAdHolder> addAdInfo(List<NativeResponse> refs) {
        List<NativeAdHolder> list = new ArrayList<>();
        for (NativeResponse nativeResponse : refs) {

            log(" 请求成功  ref.getTitle() : " + nativeResponse.getTitle());
            log(" 请求成功  ref.getDesc() : " + nativeResponse.getDesc());
            log(" 请求成功  ref.getImageUrl() : " + nativeResponse.getImageUrl());
            log(" 请求成功  ref.getIconUrl() : " + nativeResponse.getIconUrl());
            log(" 请求成功  ref.getBrandName() : " + nativeResponse.getBrandName());
            log(" 请求成功  ref.getAdLogoUrl() : " + nativeResponse.getAdLogoUrl());
            log(" 请求成功  ref.getBaiduLogoUrl() : " + nativeResponse.getBaiduLogoUrl());
            log(" 请求成功  ref.isDownloadApp() : " + nativeResponse.isDownloadApp());

            // Each holder's callbacks close over their own nativeResponse, so showing or clicking
            // one holder affects only that ad.
            NativeAdHolder nativeAdHolder = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
                @Override
                public void onShowNativeAd(View view) {
                    log("DAUNativeAdsInfoListener onShowNativeAd : ");
                    if (null == nativeResponse) {
                        return;
                    }
                    // Every call records an impression and re-registers the view; exposure goes to
                    // notifyShowAd, and both onAdClick and onAdUnionClick go to notifyClickAd.
                    nativeResponse.recordImpression(view);
                    nativeResponse.registerViewForInteraction(view, new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onAdClick() {
                            log(" onAdClick");
                            notifyClickAd();
                        }

                        @Override
                        public void onADExposed() {
                            log(" onADExposed");
                            notifyShowAd();
                        }

                        @Override
                        public void onADExposureFailed(int i) {
                            log(" onADExposureFailed");
                        }

                        @Override
                        public void onADStatusChanged() {
                            log(" ==onADStatusChanged==");
                        }

                        @Override
                        public void onAdUnionClick() {
                            log(" onAdUnionClick");
                            notifyClickAd();
                        }
                    });
                }

                @Override
                public void onClickNativeAd(View view) {
                    log("DAUNativeAdsInfoListener onClickNativeAd : ");
                    if (null == nativeResponse) {
                        return;
                    }
                    nativeResponse.handleClick(view);
                }

                @Override
                public void onRemoveNativeAd(View view) {

                }
            });


            // Content map consumed by holder users; ration_name and company are fixed, the rest
            // come from the response.
            HashMap<String, Object> contentMap = new HashMap<String, Object>();
            contentMap.put("ration_name", "百度");
            contentMap.put("title", nativeResponse.getTitle());
            contentMap.put("sub_title", nativeResponse.getDesc());
            contentMap.put("img_url", nativeResponse.getImageUrl());
            contentMap.put("icon_url", nativeResponse.getIconUrl());
            contentMap.put("company", "Baidu");
            nativeAdHolder.setContent(contentMap);
            list.add(nativeAdHolder);
        }
        return list;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Ends the request through the base class's finish().
        finish();
    }

    private void log(String msg) {
        TAG = "" + adPlatConfig.platId + "------Baidu Native ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
