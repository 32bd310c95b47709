/*
 * Requests a single template (express) feed ad from the GDT SDK and hands it to the adapter base
 * as a ready-made view. startRequestAd checks the configured ids and the host Activity,
 * initializes the SDK, sizes the ad from the screen width and starts the load. The anonymous
 * listener then wraps the first returned view in a labelled container and reports success,
 * failure, exposure and clicks through the base-class notify methods. Results arriving after the
 * base-class timeout flag is set, or once the Activity is finishing, are dropped, and
 * onFinishClearCache clears listener and loader so the next request restores the listener from
 * mListener.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.utils.LogUtil;
import com.jh.listener.AdStatusListener;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConfigParser;
import com.weltaria.common.utils.CountryUtils;
import com.weltaria.game.UserGameHelper;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广点通模板信息流广告
 */
public class GdtExpressAd extends NativeAdapterBase {

    private static String TAG = "103------GDT Express";
    public static final int ADPLAT_ID = 103;//平台id
    private NativeExpressAD nativeAD;

    public GdtExpressAd(Context context, NativeAdParams adPlatformParams, AdPlatDistribConfig pbAdPlatConfig,
                        AdStatusListener manager) {
        super(context, adPlatformParams, pbAdPlatConfig, manager);
    }

    private void log(String msg) {
        // Rebuilds the shared static tag from this instance's platId on every call, so the prefix
        // follows whichever instance logged last.
        TAG = adPlatConfig.platId + "------GDT Express ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean startRequestAd(int reqCount) {
        log("广告开始");
        // Tablets get no request; returning false reports that no request was started.
        if(CountryUtils.isTablet(ctx)){
            log("屏蔽平板广告请求");
            return false;
        }
        // 广告开始
        String keyStr = adPlatConfig.adIdVals;
        // adIdVals is read as appId then posId, separated by a comma; values past the second are
        // ignored, and fewer than two parts abort the request.
        String[] keyIds = keyStr.split(",");
        if (keyIds.length < 2) {
            // 条件错误
            return false;
        }

        String appId = keyIds[0];
        String posId = keyIds[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            return false;
        }
        // The context is cast to Activity here and in the callbacks, so this adapter needs an
        // Activity context, and a finishing Activity gets no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log("  appid : " + appId);
        log("  pid : " + posId);

        log(" reqCount : " + reqCount);
        GdtAppPlatform.getInstance().initSDK(ctx, appId);

        // Width is the screen width divided by 1.66 and floored, converted to dp, with height at
        // two thirds of that width. For a 1080 px screen: 1080 / 1.66 ≈ 650.6, floored to 650 px;
        // at density 3 that is about 217 dp wide and about 144 dp tall.
        float dialogWidth =(float)Math.floor(CommonUtil.getScreenWidth(UserApp.curApp())/1.66);
        float deviceWidthDp = CommonUtil.px2dip(UserApp.curApp(),dialogWidth);
        int height = ConfigParser.toInt(deviceWidthDp/1.5);
        int width = ConfigParser.toInt(deviceWidthDp);

        ADSize adsize = new ADSize(width, height);
        // onFinishClearCache nulls listener; restoring it from mListener, which holds the same
        // callback object, lets the adapter request again after a cache clear.
        if (listener == null) {
            listener = mListener;
        }
        nativeAD = new NativeExpressAD(ctx, adsize, posId, listener);

        nativeAD.setVideoOption(GdtAppPlatform.getInstance().getVideoOption());
        nativeAD.setVideoPlayPolicy(1);
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);

        // Asks for one ad; onADLoaded only uses the first view of the returned list.
        nativeAD.loadAD(1);
        return true;
    }

    NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {

        /**
         * Callback when the ad is loaded.
         *
         * @param list Related view list.
         */
        public void onADLoaded(List<NativeExpressADView> list) {
            // Late results after a timeout, or for a finishing Activity, are discarded without
            // notifying the base class.
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null or empty list counts as a failed request.
            if(list==null||list.size() == 0){
                notifyRequestAdFail("GDT request failed");
            } else {
                log("  refs.size() : "+list.size());
                // Show ad.
                List<NativeAdHolder> holders = new ArrayList<NativeAdHolder>();
                NativeExpressADView view = list.get(0);
                // The ad view sits horizontally centered on a white container, and this container,
                // not the raw view, is what goes into the holder as parent_view.
                RelativeLayout container = new RelativeLayout(ctx);
                container.setBackgroundColor(Color.WHITE);
                NativeAdHolder adHolder = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
                    @Override
                    public void onShowNativeAd(View contentView) {
                        log("onShowNativeAd");
                    }

                    @Override
                    public void onClickNativeAd(View contentView) {
                        log("onClickNativeAd");
                    }

                    @Override
                    public void onRemoveNativeAd(View contentView) {

                    }
                });
                HashMap<String, Object> dataMap = new HashMap<String, Object>();

                RelativeLayout.LayoutParams v_params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                v_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                container.addView(view, v_params);

                TextView simpleTextView = new TextView(ctx);
                RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                simpleTextView.setBackgroundColor(Color.argb(180, 30, 30, 30));
                simpleTextView.setTextColor(Color.WHITE);
                simpleTextView.setTextSize(9);
                simpleTextView.setText("广告");
                // The label is pinned by the ad view's id to its bottom-right corner, lifted two
                // pixels by the bottom margin.
                textViewParam.addRule(RelativeLayout.ALIGN_BOTTOM, view.getId());
                textViewParam.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
                textViewParam.setMargins(0, 0, 0, 2);
                container.addView(simpleTextView, textViewParam);

                // Rendering starts once the view and label are in the container; onRenderSuccess
                // and onRenderFail only log, so success is reported below without waiting for
                // rendering.
                view.render();

                dataMap.put("ration_name", "广点通");
                dataMap.put("company", "GDT");
                dataMap.put("parent_view", container);
                dataMap.put("type", FeedAdsType.DATA_VIEW);

                adHolder.setContent(dataMap);
                holders.add(adHolder);
                log("request success");
                notifyRequestAdSuccess(holders);
            }
        }

        public void onRenderFail(NativeExpressADView adView) {
            log("onRenderFail");
        }

        public void onRenderSuccess(NativeExpressADView adView) {
            log("onRenderSuccess");
        }

        // Exposure, not loading or rendering, is what reports the ad as shown.
        public void onADExposure(NativeExpressADView adView) {
            log("onADExposure");
            notifyShowAd();
        }

        public void onADClicked(NativeExpressADView adView) {
            log("onADClicked");
            notifyClickAd();
        }

        /**
         * 广告被关闭时的回调
         *
         * @param adView 广告对应的view
         */
        @Override
        public void onADClosed(NativeExpressADView adView) {
            log("onADClosed");
            // Closing calls the game helper with the fixed argument 3; no base-class notify method
            // is called.
            UserGameHelper.requestGameOverBigAdsCallback(3);
        }

        public void onADLeftApplication(NativeExpressADView adView) {
            log("onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {
            log("onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {
            log("onADCloseOverlay");
        }

        @Override
        public void onNoAD(AdError error) {
            // Same guard as onADLoaded: failures after a timeout or for a finishing Activity are
            // not reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String message = String.format("GDT Express fail code:%s, msg:%s",
                    error.getErrorCode(), error.getErrorMsg());
            LogUtil.LogDByDebug(message);
            notifyRequestAdFail(message);
        }

    };

    /**
     * Initialized after listener in field order, so it keeps the same callback object even after
     * onFinishClearCache sets listener to null.
     */
    private final NativeExpressAD.NativeExpressADListener mListener = listener;

    @Override
    public void onFinishClearCache() {
        // Dropping both references makes the next startRequestAd build a fresh loader and restore
        // listener from mListener.
        if (listener != null) {
            listener = null;
        }
        if (nativeAD != null) {
            nativeAD = null;
        }
    }

    @Override
    public void requestTimeOut() {
        LogUtil.LogDByDebug("gdt native requestTimeOut");
        // Cleanup is left to the base class's finish(); the callbacks separately ignore results
        // once isTimeOut is set.
        finish();
    }

}
