/*
 * Requests one Kuaishou native ad through KsAdSDK and shows it as a 50dp banner built from plain
 * Android views. startRequestAd initialises the SDK and starts the load, and the result arrives in
 * the nativeAdListener callbacks. If the ad has images, the first image is downloaded with Volley
 * before initBannerView runs; otherwise the SDK video view is used directly. initBannerView
 * reports success, lays out the media, title, description, ad label and action button, registers
 * the clickable views with the SDK and hands the root layout to addAdView. Every asynchronous
 * callback first checks isTimeOut and whether the Activity is finishing, so late results are
 * dropped.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.utils.LogUtil;
import com.jh.listener.AdLoadCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 快手原生广告，以banner形式展示
 */
public class KsNativeBannerAd extends AbstractBannerAd {

    /**
     * Prefix added to every log line by log().
     */
    private static String TAG = "720------KS Native Banner ";
    public static final int ADPLAT_ID = 720;

    private KsNativeAd mKsNativeAd;
    private RelativeLayout bannerRootView = null;
    private KsScene scene;
    private View mediaView;
    /**
     * -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the banner root spans the
     * parent's full width.
     */
    private int adWidth = -1;
    private int adHeight = -1;

    private VolleySingleton singleton;
    private ImageRequest mImageRequest;
    /**
     * Screen density, filled in by initBannerView and used to size the title and description rows.
     */
    private float density = 0.0f;

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public KsNativeBannerAd(ViewGroup viewGroup, Context context, BannerConfig listener, AdPlatDistribConfig adPlatConfig, AdLoadCallback adLoadCallback) {
        super(viewGroup, context, listener, adPlatConfig, adLoadCallback);

    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // adIdVals 格式: appid,pid
        String[] appIdAndPid = adPlatConfig.adIdVals.split(",");
        if (appIdAndPid.length < 2) {
            return false;
        }
        String appID = appIdAndPid[0];
        String placeID = appIdAndPid[1];

        log("appid : " + appID);
        log("pid : " + placeID);

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(placeID)) {
            return false;
        }

        // ctx is cast to Activity here and in every callback, so the constructor must be given an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised before getLoadManager is queried, because the load manager is
        // checked for null right after.
        KsInitManager.getInstance().initSDK(ctx, appID);

        // The scene is built once and reused on later requests. adNum(1) asks for a single ad. A
        // pid that is not numeric makes Long.parseLong throw.
        if (scene == null) {
            scene = new KsScene.Builder(Long.parseLong(placeID)).adNum(1).build();
        }

        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }

        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // onFinishClearCache nulls nativeAdListener, so a later request restores it from the final
        // copy kept in mNativeAdListener.
        if (nativeAdListener == null) {
            nativeAdListener = mNativeAdListener;
        }
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);

        return true;
    }

    /**
     * Receives the SDK load result. Only the first ad in the list is used.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int code, String msg) {
            // Errors that arrive after a timeout, or after the Activity starts finishing, are
            // dropped so that no second failure is reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String errorMsg = "onError code:  " + code + "  msg:  " + msg;
            log(errorMsg);
            notifyRequestAdFail(errorMsg);

        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (refs == null || refs.isEmpty() || refs.get(0) == null) {
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }

            log("广告成功  refs.size() : " + refs.size());
            mKsNativeAd = refs.get(0);

            KsAdVideoPlayConfig config = new KsAdVideoPlayConfig
                    .Builder()
                    .videoSoundEnable(false) //视频声音开关
                    .dataFlowAutoStart(false) //是否允许视频在非 wifi 网络条件下自动播放
                    .build();

            // The video view is created even when an image is available; initBannerView uses it
            // only for material type 1.
            mediaView = mKsNativeAd.getVideoView(ctx, config);//sdk生成并返回一个视频view

            // If the ad has an image list, the banner waits for the first image to download. If it
            // has no images but a video view, it is built at once with no bitmap.
            if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                KsImage image = mKsNativeAd.getImageList().get(0);
                if (image == null || !image.isValid()) {
                    return;
                }

                String url = image.getImageUrl();
                if (TextUtils.isEmpty(url)) {
                    log("图片url为空");
                    notifyRequestAdFail("图片url为空");
                    return;
                }
                // The Volley callbacks repeat the timeout and finishing checks, because the
                // download can finish after the request has already timed out.
                mImageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" onResponse bitmap : " + bitmap);
                        if (bitmap != null) {
                            log("网络图片请求成功");
                            initBannerView(bitmap);
                        } else {
                            notifyRequestAdFail("请求图片错误");
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        notifyRequestAdFail("请求图片失败");
                    }
                });

                if (singleton != null) {
                    singleton.addToRequestQueue(mImageRequest);
                }

            } else if (mediaView != null) {
                initBannerView(null);
            }

        }
    };

    /**
     * Declared after nativeAdListener so it captures the non-null anonymous listener during field
     * initialisation.
     */
    private final KsLoadManager.NativeAdListener mNativeAdListener = nativeAdListener;

    /**
     * Builds the banner: a full-width, 50dp-high root holding a white contentView, with media on
     * the left, two text rows beside it and the action button on the right.
     */
    private void initBannerView(Bitmap bitmap) {
        if (mKsNativeAd == null) {
            notifyRequestAdFail(" mKsNativeAd err null");
            return;
        }
        // Success is reported before any views are built or added.
        notifyRequestAdSuccess();
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;
        bannerRootView = new RelativeLayout(ctx);

        RelativeLayout.LayoutParams rootlayoutParams = new RelativeLayout.LayoutParams(adWidth,
                CommonUtil.dip2px(ctx, 50));
        rootlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(rootlayoutParams);

        RelativeLayout contentView = new RelativeLayout(ctx);
        contentView.setBackgroundColor(Color.WHITE);
        if (bannerRootView != null) {
            bannerRootView.addView(contentView, rootlayoutParams);
        }
        ImageView image = null;
        // 素材类型 1 为视频
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
            // The fixed IDs 1001, 1 and 1002 exist so that RelativeLayout rules can place the text
            // views to the right of the media.
            mediaView.setId(1001);
            int size = CommonUtil.dip2px(UserApp.curApp(), 50);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size * 3 / 2, size);
            lp.setMargins(12, 0, 0, 0);
            contentView.addView(mediaView, lp);//添加到自己app的view中显示视频贴片
        } else {
            image = new ImageView(ctx);
            image.setId(1);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            contentView.addView(image);

            if (bitmap != null) {
                RelativeLayout.LayoutParams layoutParams = getPictureParams(ctx, bitmap, false);
                layoutParams.setMargins(12, 0, 0, 0);
                image.setImageBitmap(bitmap);
                image.setLayoutParams(layoutParams);
            }

        }
        // get ad data
        String title = mKsNativeAd.getProductName();
        String description = mKsNativeAd.getAdDescription();
        // Long descriptions are cut to 23 characters plus "...", so a 30-character text becomes 26
        // characters.
        if (description != null && description.length() > 23) {
            description = description.substring(0, 23) + "...";
        }

        TextView titleView = new TextView(ctx);
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
            titleView.setTextSize(14f);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            titleView.setTextColor(Color.BLACK);
            titleView.getPaint().setFakeBoldText(true);

            // Half of the 50dp height: at density 3 this is (int)(25 * 3 + 0.5) = 75 px, so the
            // title fills the top half and the description fills the bottom half.
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (((float) 50 / 2) * (float) density + 0.5f));
            // The title is placed right of whichever media view was added. With no bitmap and no
            // video, the image view has no size, so the text starts near the left edge.
            if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
                layoutParam.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            } else if (image != null) {
                layoutParam.addRule(RelativeLayout.RIGHT_OF, image.getId());
            }

            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleView.setLayoutParams(layoutParam);
            layoutParam.setMargins(12, 0, 0, 0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            contentView.addView(titleView);
        }

        TextView descriptionView = new TextView(ctx);
        if (description != null && !description.isEmpty()) {
            descriptionView.setText(description);
            descriptionView.setTextSize(10f);
            descriptionView.setTextColor(Color.BLACK);
            descriptionView.setSingleLine();
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);

            RelativeLayout.LayoutParams descLayoutParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (((float) 50 / 2) * (float) density + 0.5f));

            if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
                descLayoutParam.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            } else if (image != null) {
                descLayoutParam.addRule(RelativeLayout.RIGHT_OF, image.getId());
            }

            descLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            descLayoutParam.setMargins(12, 0, 0, 0);
            descriptionView.setLayoutParams(descLayoutParam);
            descriptionView.setGravity(Gravity.CENTER_VERTICAL);
            contentView.addView(descriptionView);
        }
        // The "广告" label sits at the bottom-right corner, in white text on a semi-transparent dark
        // background.
        TextView adSign = new TextView(ctx);
        adSign.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adSign.setTextColor(Color.WHITE);
        adSign.setTextSize(9f);
        adSign.setId(1002);
        adSign.setText("广告");
        RelativeLayout.LayoutParams adSignParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adSignParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adSignParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adSignParams.setMargins(0, 0, 0, 4);
        adSign.setLayoutParams(adSignParams);
        contentView.addView(adSign);

        String adp;
        // A null action text falls back to the default label. An empty string from the SDK is kept
        // and shown as blank.
        if (mKsNativeAd.getActionDescription() == null) {
            adp = "立即查看";
        } else {
            adp = mKsNativeAd.getActionDescription();
        }

        GradientDrawable actionBackground = new GradientDrawable();
        actionBackground.setColor(Color.BLACK);
        actionBackground.setCornerRadius(10f);
        TextView actionView = new TextView(ctx);
        actionView.setBackground(actionBackground);
        actionView.setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(adp)) {
            actionView.setText("");
        } else {
            actionView.setText(adp);
        }
        log("native banner action: " + adp);
        actionView.setSingleLine();
        actionView.setEllipsize(TextUtils.TruncateAt.END);
        actionView.setTextSize(12f);
        // The button is 80dp wide and 20dp high (40dp halved), and is centred vertically against
        // the right edge.
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 80), CommonUtil.dip2px(ctx, 40) / 2);

        actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        actionParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        actionParams.setMargins(0, 0, 10, 0);
        contentView.addView(actionView, actionParams);

        log("registerView: " + "child count:" + contentView.getChildCount());

        // 2.将可点击的view通过List传入SDK；doublePop 为 1 时只有按钮可点击，否则整个区域可点击
        List<View> clickViews = new ArrayList<>();
        if (adPlatConfig.doublePop == 1) {
            clickViews.add(actionView);
        } else {
            clickViews.add(contentView);
        }
        // 3.将广告渲染的view传入SDK并注册交互回调
        mKsNativeAd.registerViewForInteraction(contentView, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                if (ad != null) {
                    log(" onAdClicked 点击广告");
                    notifyClickAd();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (ad != null) {
                    log(" onAdShow 展示广告");
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
                log(" onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                log(" onDownloadTipsDialogDismiss");
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                // Always returns false without calling the given listener.
                return false;
            }

        });
        if (mKsNativeAd == null) {
            return;
        }
        // The root view is handed to the base class only after interaction registration has
        // finished.
        addAdView(bannerRootView);

    }

    /**
     * Scales the bitmap to the screen width, then caps its height and aspect ratio. For a
     * 1080-px-wide screen at density 3 and a 600x300 bitmap, the scale is 1.8, giving a height of
     * 540. That exceeds the (int)(150.5) = 150 limit, so the scale becomes 180.5 / 300. The result
     * is 361x180, and the width is then capped at 180 * 4 / 3 = 240.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap, boolean supportPopClose) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float maxWidth = dm.widthPixels;
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        float scale = maxWidth / (float)bitmapW;
        // The threshold is 50dp, but the replacement scale targets 60dp, so a capped image ends up
        // about 60dp high.
        if(scale * (float)bitmapH > (float)((int)(100 * dm.density / 2.0F + 0.5F))) {
            scale = ((float)(120 * dm.density / 2.0F + 0.5F) / (float)bitmapH);
        }

        bitmapW = (int)((float)bitmapW * scale);
        bitmapH = (int)((float)bitmapH * scale);
        // Limits the width to 4:3 of the height, so wide images are stretched into a narrower box
        // by FIT_XY.
        int maxW = bitmapH * 4 / 3;
        int w = bitmapW <= maxW?bitmapW:maxW;
        RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(w, bitmapH);
        // supportPopClose is not read; the image is always pinned to the left edge.
        rel_btn.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        return rel_btn;
    }


    /**
     * Drops the load listener and cancels any pending image download. A cancelled Volley request
     * does not deliver its response, so initBannerView is not reached afterwards.
     */
    @Override
    public void onFinishClearCache() {
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }
        if (mImageRequest != null) {
            mImageRequest.cancel();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeouts are passed to the base class through finish(); the isTimeOut checks in the
        // callbacks then ignore late results.
        finish();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
}
