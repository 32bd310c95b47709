/*
 * Requests one native ad through an ad SDK, downloads the first image it lists with Volley, and
 * builds a full-screen splash inside rootView with a countdown and skip badge, a logo and an ad
 * label. startRequestAd checks the config and posts loadAd to the UI thread. The load callback
 * posts initNative back to the UI thread. Its image response calls initSplashView, which hands the
 * finished views to the ad object. Later callbacks recheck whether the Activity is finishing, and
 * the load callbacks also check isTimeOut, so late results are dropped. The skip tap and the SDK
 * close callback both end in closeAd. onFinishClearCache cancels the image download and calls Mc
 * on the ad.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jd.ad.sdk.hr.hr_2;
import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JdFeedSplash extends AdAdapterBase {

    public static final int ADPLAT_ID = 727;
    /**
     * Only the initial value uses ADPLAT_ID; log rebuilds TAG from adPlatConfig.platId on every
     * call.
     */
    private static String TAG = ADPLAT_ID + "------JDT Feed Splash ";

    /**
     * Assigned only on the UI thread once a non-empty result arrives. initSplashView and
     * onFinishClearCache both read it.
     */
    private com.jd.ad.sdk.core.hr.RfWRn mJadNativeAd;

    /**
     * startRequestAd always overwrites this before posting loadAd, so the default 5 never reaches
     * the request.
     */
    private int skipTime = 5;
    private VolleySingleton singleton;
    /**
     * Kept as a field so onFinishClearCache can cancel a download that is still in flight.
     */
    private ImageRequest mImageRequest;

    public JdFeedSplash(ViewGroup rootView, Context ctx, SplashConfig adzConfig, AdPlatDistribConfig platConfig, AdCallback adListener) {
        super(rootView, ctx, adzConfig, platConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String appId;
        String pid;
        // adIdVals格式: appId,pid
        String adIdVals = adPlatConfig.adIdVals;
        // Expects "appId,pid". Fewer than two parts fails the request and extra parts are ignored,
        // e.g. "a,b,c" gives appId "a" and pid "b".
        String[] split = adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        appId = split[0];
        pid = split[1];

        log("appid : " + appId);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx must be an Activity; every cast in this class depends on that.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        JdtAppInitializer.getInstance().initSDK(UserApp.curApp(), appId);

        // Scales skipOutTime by 1000, e.g. 3 becomes 3000.
        skipTime = Double.valueOf(adzConfig.skipOutTime * 1000.0).intValue();
        // initNative uses this queue, so it must be set before loadAd is posted.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });

        return true;
    }

    private void loadAd(String pid) {

        // The timeout may fire before the posted runnable runs, so the check is repeated here.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Read in pixels and converted to dip for the request. If rootView has not been laid out
        // yet, both values are 0.
        int width = rootView.getWidth();
        int height = rootView.getHeight();

        // The builder receives pid, the dip size, skipTime and a true flag, in that order.
        hr_2 request = new hr_2.hr()
                .hr(pid)
                .hr(CommonUtil.px2dip(UserApp.curApp(), width), CommonUtil.px2dip(UserApp.curApp(), height))
                .hr(skipTime)
                .hr(true)
                .hr();

        com.jd.ad.sdk.hr_2.hr().OV((Activity) ctx, request, new com.jd.ad.sdk.core.hr.OV() {
            @Override
            public void nativeAdDidLoad(com.jd.ad.sdk.core.hr.RfWRn jadNativeAd) {
                // A missing or empty result is reported as a failure before the timeout check. A
                // valid result that arrives after a timeout or finish is dropped silently.
                if (jadNativeAd == null || jadNativeAd.EELF() == null || jadNativeAd.EELF().isEmpty() || jadNativeAd.EELF().get(0) == null) {
                    log("请求失败");
                    notifyRequestAdFail("load fail");
                    return;
                }

                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mJadNativeAd = jadNativeAd;
                        initNative();
                    }
                });
            }

            @Override
            public void nativeAdDidFail(com.jd.ad.sdk.core.hr.RfWRn jadNativeAd, com.jd.ad.sdk.hr.hr.hr jadError) {

                // Failures after a timeout or a finishing Activity are not reported, so they
                // cannot override the timeout outcome.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                String reason = " code:" + jadError.hr() + " msg:" + jadError.RfWRn();
                log("请求失败" + reason);
                notifyRequestAdFail(reason);
            }
        });
    }

    private void initNative() {
        // Only the first entry of the result is used. The first element of its OV() list is
        // treated as the image URL.
        final com.jd.ad.sdk.core.hr.hr nativeData = (com.jd.ad.sdk.core.hr.hr) mJadNativeAd.EELF().get(0);
        if (nativeData.OV() == null || nativeData.OV().isEmpty()) {
            notifyRequestAdFail("data null");
            log(" return data null");
            return;
        }

        String imageUrl = (String) nativeData.OV().get(0);
        // Max width and height of 0 tell Volley not to downscale. RGB_565 stores each pixel in two
        // bytes.
        mImageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (response != null) {
                    log("请求成功");
                    // Success is reported when the bitmap arrives, before any view is built.
                    // Showing the ad is reported separately by the SDK's visibility callback.
                    notifyRequestAdSuccess();

                    initSplashView(response);
                } else {
                    notifyRequestAdFail("请求图片错误");
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                notifyRequestAdFail("请求图片失败");
            }
        });
        singleton.addToRequestQueue(mImageRequest);
    }

    /**
     * Stacks the full-size image, a top-right skip badge, a bottom-left logo and a bottom-right
     * label. The alignment rules only take effect if rootView is a RelativeLayout.
     */
    private void initSplashView(Bitmap response) {
        //创建需要的布局显示的内容，比如一个ImageView
        if (rootView == null) {
            notifyRequestAdFail("rootView null");
            return;
        }

        ImageView imgView = new ImageView(ctx);
        imgView.setId(1);//随意id
        //设置scaleType
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);

        imgView.setImageBitmap(response);

        RelativeLayout.LayoutParams imgParam =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        if (rootView != null) {
            // removeAllViews clears any earlier content. For ALIGN_PARENT rules, RelativeLayout
            // treats any non-zero value as true, so using 10010 as the rule value later behaves
            // like TRUE.
            rootView.setId(10010);//随意id
            rootView.removeAllViews();
            rootView.addView(imgView, imgParam);
        }

        // This view is later passed as the creative view, and its onTimeChange fills in the
        // countdown digits.
        TextView tvCount = new SkipCountTextView(ctx);
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);

        RelativeLayout tvTime = new RelativeLayout(ctx);
        tvTime.setBackgroundDrawable(drawable);
        tvTime.setPadding(0, 0, 0, 0);

        // The badge uses the drawable's intrinsic size. The inner text margins scale with it: a
        // width of 200 px gives insets of 30 px for the count and 28 px for the skip label.
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        RelativeLayout.LayoutParams rlTime = new RelativeLayout.LayoutParams(
                drawableWidth, drawableHeight);
        rlTime.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlTime.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // These margins are raw pixels and are not converted from dip.
        rlTime.setMargins(0, 40, 40, 0);

        if (rootView != null) {
            rootView.addView(tvTime, rlTime);
        }

        RelativeLayout.LayoutParams rlCount = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlCount.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlCount.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rlCount.setMargins((int) (drawableWidth * 0.15F), 0, 0, 0);

        tvCount.setTextSize(14);
        tvCount.setTextColor(Color.WHITE);
        tvTime.addView(tvCount, rlCount);

        RelativeLayout.LayoutParams rlSki = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlSki.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlSki.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rlSki.setMargins(0, 0, (int) (drawableWidth * 0.14F), 0);

        TextView tvSkip = new TextView(ctx);
        tvSkip.setText("跳过");
        tvSkip.setTextSize(14);
        tvSkip.setTextColor(Color.WHITE);
        tvTime.addView(tvSkip, rlSki);

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(" tv_skip onClick");
                closeAd();
            }
        });

        ImageView clickIcon = new ImageView(ctx);
        // The logo bitmap comes from a static call on the ad class. It is added only when non-null
        // and is fixed at 12 dip tall.
        Bitmap clickLogo = com.jd.ad.sdk.core.hr.RfWRn.hr();
        if (clickLogo != null) {
            clickIcon.setImageBitmap(clickLogo);
            RelativeLayout.LayoutParams rlIcon = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    CommonUtil.dip2px(UserApp.curApp(), 12));
            rlIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rootView.getId());
            rlIcon.addRule(RelativeLayout.ALIGN_PARENT_START, rootView.getId());
            rlIcon.setMargins(4, 0, 5, 4);

            if (rootView != null) {
                rootView.addView(clickIcon, rlIcon);
            }
        }

        TextView textView = new TextView(ctx);
        // An alpha of 180 out of 255 makes the label background about 70% opaque dark grey.
        textView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setText("广告");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rootView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, rootView.getId());
        layoutParams.setMargins(4, 0, 5, 4);

        textView.setLayoutParams(layoutParams);

        if (rootView != null) {
            rootView.addView(textView,layoutParams);
        }

        // The image is the clickable area, and the count view is the creative view. Both lists go
        // to the ad object along with rootView and the listener.
        List<View> clickViews = new ArrayList();
        clickViews.add(imgView);

        List<View> creativeViews = new ArrayList();
        creativeViews.add(tvCount);

        mJadNativeAd.hr((Activity) ctx, rootView, clickViews, creativeViews, new com.jd.ad.sdk.core.hr.Mj() {
            @Override
            public void nativeAdDidClick(com.jd.ad.sdk.core.hr.RfWRn jadNativeAd, View view) {
                log(" 点击广告");
                notifyClickAd();
                // A click hides rootView but does not call notifyCloseAd; only closeAd reports a
                // close.
                if (rootView != null) {
                    rootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void nativeAdDidClose(com.jd.ad.sdk.core.hr.RfWRn jadNativeAd, View view) {
                closeAd();
            }

            @Override
            public void nativeAdBecomeVisible(com.jd.ad.sdk.core.hr.RfWRn jadNativeAd) {
                log(" 展示广告");
                notifyShowAd();
            }
        });
    }

    /**
     * Shared by the skip label and the SDK close callback. If the Activity is already finishing,
     * nothing is removed and no close is reported.
     */
    private void closeAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        log(" 关闭广告");
        notifyCloseAd();
    }

    @Override
    public void onFinishClearCache() {
        // When the Activity is finishing, the pending image request is not cancelled and Mc is not
        // called.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }

        log(" onFinishClearCache");
        if (mJadNativeAd != null) {
            mJadNativeAd.Mc();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        // Timeout handling is delegated to the base class through finish(). The isTimeOut checks
        // above then stop any late callbacks.
        finish();
    }

    /**
     * Receives countdown updates from the SDK through onTimeChange and shows only the number. The
     * "跳过" text is a separate view.
     */
    class SkipCountTextView extends TextView implements com.jd.ad.sdk.core.hr.Qg {

        public SkipCountTextView(Context context) {
            super(context);
        }

        public SkipCountTextView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public SkipCountTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public SkipCountTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onTimeChange(com.jd.ad.sdk.core.hr.RfWRn jadSplashAd, int i) {
            // Formats with the default locale, so 3 shows as "3" in most locales, though some
            // locales may render other digits.
            setText(String.format(Locale.getDefault(), "%d", i));
        }
    }

    private void log(String str) {
        TAG = adPlatConfig.platId + " "+"------JDT Feed Splash ";
        LogUtil.LogDByDebug(TAG + str);
    }

}
