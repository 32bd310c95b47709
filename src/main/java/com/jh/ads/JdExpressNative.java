/*
 * Requests one express native ad through the com.jd.ad.sdk library and hands its rendered view to
 * the base adapter. startRequestAd reads an "appid,pid" pair from the platform config, initializes
 * the SDK through JdtAppInitializer, then posts loadAd to the UI thread, which sizes the slot,
 * builds the placement params and starts feedAd. The SDK reports back through adListener: a load
 * success notifies plain success, and a render success goes to initView, which wraps the view with
 * an ad tag and notifies success with a one-item holder list. onFinishClearCache releases feedAd
 * and nulls adListener, and loadAd restores the listener from mAdListener on the next request.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.jd.ad.sdk.imp.hr_2;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.jh.listener.AdStatusListener;
import com.jh.utils.LogUtil;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JdExpressNative extends NativeAdapterBase {

    public static final int ADPLAT_ID = 724;
    private static String TAG = ADPLAT_ID + "------JDT Express Native ";
    /**
     * Created fresh by each loadAd and cleared by onFinishClearCache; the show callback built in
     * initView reads it.
     */
    private com.jd.ad.sdk.imp.RfWRn.hr feedAd;

    public JdExpressNative(Context ctx, NativeAdParams platConfig, AdPlatDistribConfig adPlatConfig3, AdStatusListener listener) {
        super(ctx, platConfig, adPlatConfig3, listener);
    }

    @Override
    public boolean startRequestAd(int index) {
        log(" 广告开始");
        // The config value needs at least two comma-separated parts, app id first and placement id
        // second: "a,b" gives appid "a" and pid "b", "a," splits to one part and returns false
        // here, and ",b" passes this check but fails the empty test below.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");

        if (adIdVals.length < 2) {
            return false;
        }

        final String appid = adIdVals[0];
        final String pid = adIdVals[1];
        log("appid : " + appid);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx must be an Activity, since it is cast here for isFinishing and runOnUiThread and the
        // SDK ad object is built with it.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The SDK is initialized before loadAd is posted; returning true means the request was
        // started, not that an ad arrived.
        JdtAppInitializer.getInstance().initSDK(UserApp.curApp(), appid);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });
        return true;
    }

    private void loadAd(String pid) {
        // The same guard repeats in the load and render callbacks, so nothing is loaded or
        // reported once isTimeOut is set or the activity is finishing.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The slot starts from floored fractions of the screen size in pixels, converted with
        // px2dip before the aspect fix below.
        float picWidth = (float) Math.floor(CommonUtil.getScreenWidth(UserApp.curApp()) / 1.48);
        float picHeight = (float) Math.floor(CommonUtil.getScreenHeight(UserApp.curApp()) / 4.67);
        float width = CommonUtil.px2dip(UserApp.curApp(), picWidth);
        float height = CommonUtil.px2dip(UserApp.curApp(), picHeight);

        // Keeps the width-to-height ratio at 1.79 or 1.75: width 300 and height 150 give 2.0,
        // above 1.8, so width becomes 268.5; width 300 and height 200 give 1.5, so height becomes
        // about 171.4.
        if ((width / height) > 1.8) {
            width = height * 1.79f;
        } else {
            height = width / 1.75f;
        }

        JadPlacementParams adSlot = new JadPlacementParams.hr()
                .hr(pid)
                .hr(width, height)
                .hr(true)
                .RfWRn(true)
                .hr();

        // onFinishClearCache nulls adListener, but mAdListener still holds the same object, so a
        // later request gets its callbacks again.
        if (adListener == null) {
            adListener = mAdListener;
        }
        feedAd = new com.jd.ad.sdk.imp.RfWRn.hr((Activity) ctx, adSlot, adListener);
        feedAd.hr();
    }

    hr_2 adListener = new hr_2() {

        /**
         *  广告加载成功回调
         */
        @Override
        public void onAdLoadSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadSuccess 请求成功 ");
            // Success is reported here without a view; the holder list follows only from
            // onAdRenderSuccess through initView.
            notifyRequestAdSuccess();
        }


        /**
         * 广告加载失败回调
         */
        @Override
        public void onAdLoadFailed(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadFailed 请求失败 load error code: " + code + " msg:" + msg);
            notifyRequestAdFail(msg);
        }

        /**
         * 广告渲染成功回调
         */
        @Override
        public void onAdRenderSuccess(View nativeAdView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdRenderSuccess 渲染成功");
            initView(nativeAdView);
        }

        /**
         * 广告渲染失败回调
         */
        @Override
        public void onAdRenderFailed(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("渲染失败  error code:" + code + " msg:" + msg);
            // A render failure is reported as a request failure carrying the SDK message.
            notifyRequestAdFail(msg);
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onAdClicked() {
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }

        /**
         * 广告展示回调
         */
        @Override
        public void onAdExposure() {
            log(" onAdExposure 成功展示");
            notifyShowAd();
        }

        /**
         * 广告关闭回调
         */
        @Override
        public void onAdDismissed() {
            log(" onAdDismissed 关闭广告");

        }
    };

    /**
     * Fields initialize in textual order, so this keeps the anonymous listener built just above;
     * being final, it survives the nulling of adListener.
     */
    private final hr_2 mAdListener = adListener;


    private void initView(View nativeAdView) {
        if (nativeAdView == null) {
            log("native null");
            notifyRequestAdFail("view null");
            return;
        }
        // The rendered view must be a ViewGroup or this cast throws; it gets id 1001 so that id
        // can be passed as the rule value below.
        ViewGroup viewGroup = ((ViewGroup) nativeAdView);
        viewGroup.setId(1001);
        final List<NativeAdHolder> adlist = new ArrayList<NativeAdHolder>();
        NativeAdHolder bean = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
            @Override
            public void onShowNativeAd(View v) {
                log(" show");
                feedAd.hr(null);
            }

            @Override
            public void onClickNativeAd(View v) {
                log(" onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View v) {
                log(" onRemoveNativeAd");
            }
        });


        RelativeLayout rootView = new RelativeLayout(ctx);
        TextView adTag = new TextView(ctx);
        adTag.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTag.setTextColor(Color.WHITE);
        adTag.setTextSize(10f);
        adTag.setText("广告");
        LayoutParams lpTag = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // For ALIGN_PARENT rules RelativeLayout treats any non-zero value as true, so these two
        // rules pin the tag to the bottom end corner of rootView.
        lpTag.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, viewGroup.getId());
        lpTag.addRule(RelativeLayout.ALIGN_PARENT_END, viewGroup.getId());
        lpTag.setMargins(4, 0, 0, 4);

        // The ad view is added first, so the tag added after it draws on top.
        rootView.addView(nativeAdView);
        rootView.addView(adTag, lpTag);

        // The holder's content map carries the wrapped rootView under parent_view and the
        // DATA_VIEW type, next to fixed name and company strings.
        HashMap<String, Object> jdMap = new HashMap<>();
        jdMap.put("ration_name", "京东");
        jdMap.put("company", "JD");
        //父布局
        jdMap.put("parent_view", rootView);
        //类型
        jdMap.put("type", FeedAdsType.DATA_VIEW);
        bean.setContent(jdMap);

        // The list handed to the success callback holds exactly this one holder.
        adlist.add(bean);
        log(" 广告请求成功");
        notifyRequestAdSuccess(adlist);

    }

    @Override
    public void onFinishClearCache() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        // feedAd is nulled after RfWRn so a repeat call skips it; the whole release step is
        // skipped when ctx is missing or finishing.
        if (feedAd != null) {
            feedAd.RfWRn();
            feedAd = null;
        }
        if (adListener != null) {
            adListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        // A timeout only logs and hands off to finish().
        finish();
    }

    private void log(String content) {
        // TAG is rebuilt from the configured platId on every call, so the prefix follows the
        // config rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + " ------JDT Express Native ";
        LogUtil.LogDByDebug(TAG + content);
    }
}
