/*
 * Loads and shows a single ByteDance express banner for one ad-platform config. startRequestAd
 * checks the comma-separated ids and posts loadAd to the UI thread, which builds an AdSlot and
 * hands expressAdListener to a TTAdNative from TTAdManagerHolder. A loaded ad is rendered, and
 * only a successful render reports success and adds the view, centered in a 50 dp layout, to the
 * banner container. Callbacks arriving after a timeout or while the activity is finishing are
 * dropped.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.jh.listener.AdLoadCallback;
import com.jh.utils.LogUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

/**
 * 头条Banner
 */
public class TtExpressBanner extends AbstractBannerAd {

    public static final int ADPLAT_ID = 781;

    /**
     * Static, so shared by all instances, and rewritten by log() from adPlatConfig.platId before
     * each message, so this literal is never printed.
     */
    private static String TAG = "781------TTAd Express with Banner ";
    private TTNativeExpressAd mTtNativeExpressAd;

    /**
     * Set by getAdSlot to the shorter screen side in pixels; -1 before the first request.
     */
    private int adWidth = -1;
    private int adHeight = -1;

    public TtExpressBanner(ViewGroup viewGroup, Context context, BannerConfig adPlatListener,
                           AdPlatDistribConfig adPlatConfig, AdLoadCallback uiCallback) {
        super(viewGroup, context, adPlatListener, adPlatConfig, uiCallback);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // For "111,222" this gives appId "111" and pId "222" and extra fields are ignored; "111,"
        // yields one element because split drops trailing empty strings, so it fails the length
        // check.
        String[] mAdIdsAll = adPlatConfig.adIdVals.split(",");
        if (mAdIdsAll.length < 2) {     //需要 appid 和 pid 两个参数
            return false;
        }
        final String appId = mAdIdsAll[0];
        final String pId = mAdIdsAll[1];
        log("appid : " + appId);
        log("pid : " + pId);
        // A leading comma, as in ",222", still gives two elements, so the empty appId is caught
        // here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pId)) {
            return false;
        }

        // ctx must be an Activity: it is cast here and for runOnUiThread, the dislike setup and
        // the callbacks.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appId,pId);
            }
        });
        // True only means the load was queued; the result arrives later through expressAdListener.
        return true;
    }

    private void loadAd(String appId,String pId){
        int downloadType = adPlatConfig.doublePop;
        log(" 二次弹窗："+downloadType);
        AdSlot adSlot = getAdSlot(pId,downloadType);
        // A new TTAdNative is created for every request from the shared holder, bound to this
        // appId.
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);
        mTTAdNative.loadNativeExpressAd(adSlot, expressAdListener);
    }

    /**
     * 设置广告参数
     */
    private AdSlot getAdSlot(String pId, int downloadType) {

        // The shorter side keeps the width valid in either orientation; on a 1080x2340 screen with
        // density 3 this is 1080 px, sent as 360 x 50 dp.
        adWidth = Math.min(BaseActivityHelper.getScreenWidth(ctx), BaseActivityHelper.getScreenHeight(ctx));
        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adWidth dp ： " + CommonUtil.px2dip(ctx,  adWidth));
        return new AdSlot.Builder()
                .setCodeId(pId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setDownloadType(downloadType)
                .setExpressViewAcceptedSize(CommonUtil.px2dip(ctx,adWidth), 50)
                .setImageAcceptedSize(640, 100)
                .build();
    }


    TTAdNative.NativeExpressAdListener expressAdListener = new TTAdNative.NativeExpressAdListener() {
        //请求成功回调

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty list is reported as a failure before the timeout and activity checks
            // below.
            if (ads == null || ads.size() < 1) {
                notifyRequestAdFail("请求失败");
                return;
            }

            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            log( " 请求成功  ");
            // setAdCount(1) asks for one ad, so only the first entry is kept; it replaces any
            // earlier ad.
            mTtNativeExpressAd = ads.get(0);
            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int type) {
                    log(" onAdShow ");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    log(" onRenderFail ");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    log(" onRenderSuccess ");
                    if (view == null) {
                        return;
                    }

                    // Success is reported only after rendering produces a view, not when the ad
                    // data loads.
                    notifyRequestAdSuccess();
                    view.setBackgroundColor(Color.WHITE);
                    RelativeLayout relativeLayout = new RelativeLayout(ctx);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dip2px(ctx, 50));

                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    relativeLayout.addView(view,layoutParams);
                    addAdView(relativeLayout);

                }
            });

            // The interaction listener is set first so the render callbacks above have a receiver.
            mTtNativeExpressAd.render();

            mTtNativeExpressAd.setDislikeCallback((Activity) ctx, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s, boolean b) {
                    // Dislike clears every view in the banner container and reports a close, only
                    // when rootView exists.
                    if (rootView != null){
                        rootView.removeAllViews();
                        notifyCloseAd();
                    }
                    log(" onSelected ");
                }

                @Override
                public void onCancel() {
                    log(" onCancel ");
                }

                @Override
                public void onShow() {

                }
            });
        }

        //请求失败，code:错误码，msg:错误信息
        @Override
        public void onError(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            // Code 40001 with message "no ad" becomes "paramInt : 40001 paramString : no ad".
            msg = "paramInt : " + code + " paramString : " + msg;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Timeout defers to the base class finish(); later SDK callbacks are screened by the isTimeOut
     * checks in expressAdListener.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Express with Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
