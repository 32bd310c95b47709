/*
 * Loads one native ad through the Ks ad SDK and shows it as a full-screen interstitial overlay
 * built entirely in code, reporting each outcome through the base class notify methods.
 * startRequestAd must run first: it initializes the SDK, builds a reusable scene and starts an
 * asynchronous load. The load listener stores the ad and, when the ad has images, fetches the
 * first one with Volley before reporting success. The isRquestSuccess flag is the shared readiness
 * state that isLoaded reports and that startShowAd checks before attaching the overlay.
 * startShowAd builds the view tree, adds it to the activity, reveals the close button after a
 * configured delay and pulses the action button, and closeAd detaches it and clears the flag.
 */
package com.jh.ads;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdPlatListener;
import com.jh.utils.LogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConfigParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ctx is cast to Activity throughout the class, so it must be an Activity for any request or show
 * to proceed.
 */
public class KsNativeInters extends InterstitialAdBase {
    public static final int ADPLAT_ID = 773;
    /**
     * log() reassigns this on every call so it begins with the configured platId, so the initial
     * value only appears in output written before the first log() call.
     */
    private static String TAG = "773------KS Native Inter New2 ";
    /**
     * Created anew on each request on the calling thread's looper, and used by startShowAd to post
     * the delayed close-button reveal.
     */
    private Handler mHander;
    /**
     * The single ad in use; cleared at the start of each request and set only by onNativeAdLoad.
     */
    private KsNativeAd mKsNativeAd;
    /**
     * Built on the first request only and reused afterwards, so a later change of codeId or screen
     * width is not picked up.
     */
    private KsScene scene;
    /**
     * Readiness flag: false from the start of each request until a usable bitmap or video view
     * arrives, and cleared again by closeAd.
     */
    private boolean isRquestSuccess;
    /**
     * Kept so onFinishClearCache can cancel a fetch that is still pending.
     */
    private ImageRequest mImageRequest;
    private VolleySingleton singleton;


    /**
     * Overlay root built by initIntersView and attached by startShowAd.
     */
    private RelativeLayout intersRootView;
    /**
     * Action button frame, kept as a field so startShowAd can animate it.
     */
    private FrameLayout action;
    /**
     * Image shown in the non-video layout; set only by a successful Volley response.
     */
    private Bitmap mImgBitmap;
    /**
     * Video view returned by the SDK; null when the ad offers none.
     */
    private View mediaView;
    /**
     * Close button, hidden until the delayed runnable in startShowAd makes it visible.
     */
    private ImageView closeImg;

    public KsNativeInters(Context ctx, InterstitialConfig platConfig, AdPlatDistribConfig adPlatConfig, AdPlatListener listener) {
        super(ctx, platConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset first so isLoaded reports false while this request is in flight, including when it
        // returns early.
        isRquestSuccess = false;
        String adIdsStr = adPlatConfig.adIdVals;
        // adIdVals holds the app id and code id separated by a comma, e.g. "123,456" gives appId
        // "123" and codeId "456"; fewer than two parts fails the request.
        String[] adconfigs = adIdsStr.split(",");
        if (adconfigs.length < 2) {
            return false;
        }
        String appId = adconfigs[0];
        String codeId = adconfigs[1];
        log("appid : " + appId);
        log("pid : " + codeId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            return false;
        }

        // The Activity cast here is the precondition the rest of the class relies on.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The SDK is initialized with the app id before its load manager is fetched.
        KsInitManager.getInstance().initSDK(ctx, appId);

        if (mKsNativeAd != null) {
            mKsNativeAd = null;
        }
        if (scene == null) {
            // The scene asks for ads ten pixels narrower than the screen and for exactly one ad.
            int screenWidth = CommonUtil.getScreenWidth(ctx) - 10;
            scene = new KsScene.Builder(Long.parseLong(codeId)).width(screenWidth).adNum(1).build();
        }
        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        if (mLoadManager == null) {
            return false;
        }
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        if (nativeAdListener == null) {
            nativeAdListener = mNativeAdListener;
        }
        // The result arrives asynchronously through the listener; returning true only means the
        // load was started.
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
        return true;
    }

    /**
     * Kept in a mutable field because onFinishClearCache nulls it, and startRequestAd restores it
     * from mNativeAdListener.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int i, String msg) {
            // Late callbacks are dropped once the base class has flagged a timeout or the activity
            // is finishing, so no failure is reported after that point.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;

            isRquestSuccess = false;
            String error = "onError code:  " + i + "  msg:  " + msg;
            log(error);
            notifyRequestAdFail(error);

        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;

            // Only the first ad is used; an empty or null list counts as a failed request.
            if (refs == null || refs.isEmpty() || refs.get(0) == null) {
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("广告成功  refs.size() : " + refs.size());
            mKsNativeAd = refs.get(0);
            // Video plays muted and does not start automatically on mobile data.
            KsAdVideoPlayConfig videoConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)//false静音播放
                    .dataFlowAutoStart(false) //非wifi网络不自动播放
                    .build();
            // The video view is fetched for every ad and may be null for image-only ads.
            mediaView = mKsNativeAd.getVideoView(ctx, videoConfig);
            // When the ad has images, success waits for the first image's bitmap; the video view
            // alone only counts when the image list is null or empty.
            if ((mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0)) {
                KsImage image = mKsNativeAd.getImageList().get(0);
                if (image != null && image.isValid()) {
                    String mImgUrl = image.getImageUrl();
                    if (!TextUtils.isEmpty(mImgUrl)) {
                        // Max width and height of 0 make Volley decode the bitmap at full size,
                        // and RGB_565 uses two bytes per pixel instead of four.
                        mImageRequest = new ImageRequest(mImgUrl, new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // The same guard as the SDK callbacks, since the image can arrive
                                // after a timeout.
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                                    return;

                                log(" onResponse bitmap : " + bitmap);
                                if (bitmap != null) {
                                    log("网络图片请求成功");

                                    isRquestSuccess = true;
                                    notifyRequestAdSuccess();
                                    mImgBitmap = bitmap;
                                } else
                                    notifyRequestAdFail("请求图片错误");
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                notifyRequestAdFail("请求图片失败");
                            }
                        });
                        // Queued on the app-wide Volley queue; the listener above runs when it
                        // completes or fails.
                        singleton.addToRequestQueue(mImageRequest);
                    } else {
                        log("图片url为空");
                        notifyRequestAdFail("图片url为空");
                    }
                }
            } else if (mediaView != null) {
                // Video-only success path, taken when no image list is present.
                isRquestSuccess = true;
                notifyRequestAdSuccess();
                log(" 视频请求成功");
            }
        }
    };

    /**
     * Field initializers run in order, so this holds the same listener instance created above and
     * survives the nulling in onFinishClearCache.
     */
    private final KsLoadManager.NativeAdListener mNativeAdListener = nativeAdListener;

    /**
     * Needs mKsNativeAd set, and for the non-video layout also mImgBitmap, so it is only
     * meaningful after a successful load.
     */
    private void initIntersView() {
        log(" initIntersView ");
        if (mKsNativeAd == null || ctx == null || ((Activity) ctx).isFinishing())
            return;

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Consuming every touch stops taps from reaching the activity underneath the overlay.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Sizes are written in units of a 1080-wide design and scaled by the screen width, so a
        // length L becomes L * scale / 1080; on a 720 px screen, 100 units is about 66 px.
        final float scale = (float) BaseActivityHelper.getScreenWidth(ctx);


        int ads_bg = CtUrlHelper.getIdByName("drawable", "native_new2_container");
        Drawable drawableContainerBg = ctx.getResources().getDrawable(ads_bg);

        // The 1080/1080 factor is 1, so the container fills the screen width and keeps its aspect
        // ratio; a 540x800 drawable on a 720 px screen gets factor 1.333 and becomes 720x1066.
        float NewContainerDrawableScale = scale * 1080f / 1080f / (float) drawableContainerBg.getIntrinsicWidth();
        SizeHolder containerBgSize = new SizeHolder();
        containerBgSize.width = (int) ((float) drawableContainerBg.getIntrinsicWidth() * NewContainerDrawableScale);
        containerBgSize.height = (int) ((float) drawableContainerBg.getIntrinsicHeight() * NewContainerDrawableScale);

        RelativeLayout.LayoutParams containerBgParams = new RelativeLayout.LayoutParams(containerBgSize.width, containerBgSize.height);//创建布局参数
        containerBgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//设置中心
        // A bottom margin of 100 units shifts the centred container upward.
        containerBgParams.setMargins(0, 0, 0, (int) (100f * scale / 1080f));
        FrameLayout mContainerBg = new FrameLayout(ctx);
        mContainerBg.setBackground(drawableContainerBg);
        intersRootView.addView(mContainerBg, containerBgParams);

        int ads_top = CtUrlHelper.getIdByName("drawable", "native_new2_top");
        Drawable drawableTOp = ctx.getResources().getDrawable(ads_top);

        SizeHolder topSize = new SizeHolder();
        // The top banner is 800 units wide, about 533 px on a 720 px screen, with height scaled by
        // the same factor.
        float top_scale = scale * 800f / 1080f / (float) drawableTOp.getIntrinsicWidth();
        topSize.width = (int) ((float) drawableTOp.getIntrinsicWidth() * top_scale);
        topSize.height = (int) ((float) drawableTOp.getIntrinsicHeight() * top_scale);

        FrameLayout.LayoutParams topparams = new FrameLayout.LayoutParams(topSize.width, topSize.height);//创建布局参数
        topparams.gravity = Gravity.TOP | Gravity.CENTER;
        topparams.setMargins(0, (int) (6f * scale / 1080f), 0, 0);
        FrameLayout mTopRootView = new FrameLayout(ctx);
        mTopRootView.setBackground(drawableTOp);
        mContainerBg.addView(mTopRootView, topparams);

        LogUtil.LogDByDebug(TAG + " request success mKsNativeAd.getProductName() : " + mKsNativeAd.getProductName());
        // This default is used when the SDK gives no product name.
        String ProductName = "游戏使人快乐";
        if (mKsNativeAd.getProductName() != null) {
            ProductName = mKsNativeAd.getProductName();
            // Names longer than six characters keep only their first five; names of up to six
            // characters are kept whole.
            if (ProductName.length() > 6) {
                ProductName = ProductName.substring(0, 5);
            }
        }

        TextView mProductNameText = new TextView(ctx);
        mProductNameText.setSingleLine();
        mProductNameText.setEllipsize(TextUtils.TruncateAt.END);
        mProductNameText.setText(ProductName);
        mProductNameText.setTextSize(32); //设置大小
        mProductNameText.setTextColor(Color.rgb(62, 0, 2)); //设置颜色

        FrameLayout.LayoutParams layoutParamsProductNameText = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//创建布局参数
        layoutParamsProductNameText.gravity = Gravity.CENTER;
        layoutParamsProductNameText.setMargins(0, (int) (24f * scale / 1080f), 0, 0);
        mTopRootView.addView(mProductNameText, layoutParamsProductNameText);

        int ads_ad_back = CtUrlHelper.getIdByName("drawable", "native_new2_adback");
        Drawable drawabl_ad_back = ctx.getResources().getDrawable(ads_ad_back);

        SizeHolder scenceBottomSize = new SizeHolder();
        // The media frame is 654 units wide and placed 445 units below the container's top.
        float back_scale = scale * 654f / 1080f / (float) drawabl_ad_back.getIntrinsicWidth();
        scenceBottomSize.width = (int) ((float) drawabl_ad_back.getIntrinsicWidth() * back_scale);
        scenceBottomSize.height = (int) ((float) drawabl_ad_back.getIntrinsicHeight() * back_scale);
        FrameLayout.LayoutParams ad_back_params = new FrameLayout.LayoutParams(scenceBottomSize.width, scenceBottomSize.height);//创建布局参数
        ad_back_params.gravity = Gravity.CENTER_HORIZONTAL;
        ad_back_params.setMargins(0, (int) (445f * scale / 1080f), 0, 0);
        FrameLayout mSceneBottomRoot = new FrameLayout(ctx);
        mSceneBottomRoot.setBackground(drawabl_ad_back);
        mContainerBg.addView(mSceneBottomRoot, ad_back_params);

        SizeHolder mediaSize = new SizeHolder();
        // material type 1 is a video ad
        if (mKsNativeAd.getMaterialType() == 1
                && mediaView != null) {
            mediaSize.width = (int) (638f * scale / 1080f);
            mediaSize.height = mediaSize.width * 9 / 16;
            log("视频控件宽高 :" + mediaSize.width + "   " + mediaSize.height);

            FrameLayout.LayoutParams mediaViewLayoutParams = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);//创建布局参数
            mediaViewLayoutParams.gravity = Gravity.CENTER;
            mSceneBottomRoot.addView(mediaView, mediaViewLayoutParams);
        } else {
            // Image layout: the bitmap is fitted inside a 638x460-unit box with its aspect ratio
            // kept; a 1200x600 bitmap on a 720 px screen gets factors 0.354 and 0.511, and the
            // smaller one gives 425x212.
            float imgOri = mImgBitmap.getWidth();
            float imgOriHeight = mImgBitmap.getHeight();
            float mScaleWidth = (638f * scale / 1080f) / imgOri;
            float mScaleHeight = (460f * scale / 1080f) / imgOriHeight;

            float scaleMin = (mScaleWidth < mScaleHeight) ? mScaleWidth : mScaleHeight;
            mediaSize.width = (int) (imgOri * scaleMin);
            mediaSize.height = (int) (imgOriHeight * scaleMin);

            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);//创建布局参数
            imageLayoutParams.gravity = Gravity.CENTER;
            ImageView imageView = new ImageView(ctx);
            imageView.setImageBitmap(mImgBitmap);
            mSceneBottomRoot.addView(imageView, imageLayoutParams);
        }

        // A small ad label goes in the media frame's bottom-left corner, 16 units in from each
        // edge.
        TextView mAdTitle = new TextView(ctx);
        mAdTitle.setBackgroundColor(Color.argb(180, 30, 30, 30));
        mAdTitle.setTextColor(Color.rgb(180, 180, 180));
        mAdTitle.setTextSize(9);
        mAdTitle.setText("广告");
        FrameLayout.LayoutParams adTitleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adTitleLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        adTitleLayoutParams.setMargins((int) (16f * scale / 1080f), 0, 0, (int) (16f * scale / 1080f));
        mSceneBottomRoot.addView(mAdTitle, adTitleLayoutParams);

        int ks_logo = CtUrlHelper.getIdByName("drawable", "ks_logo_gray");
        Drawable drawableLogo = ctx.getResources().getDrawable(ks_logo);

        SizeHolder logoSize = new SizeHolder();
        // The logo is 40 units wide, placed in the bottom-right corner with the same 16-unit
        // inset.
        float logoScale = scale * 40f / 1080f / ((float) drawableLogo.getIntrinsicWidth());
        logoSize.width = (int) ((float) drawableLogo.getIntrinsicWidth() * logoScale);
        logoSize.height = (int) ((float) drawableLogo.getIntrinsicHeight() * logoScale);

        ImageView mLogoImageView = new ImageView(ctx);
        mLogoImageView.setImageDrawable(drawableLogo);
        mLogoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(logoSize.width, logoSize.height);
        logoLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        logoLayoutParams.setMargins(0, 0, (int) (16f * scale / 1080f), (int) (16f * scale / 1080f));
        mSceneBottomRoot.addView(mLogoImageView, logoLayoutParams);

        LogUtil.LogDByDebug(TAG + " request success mKsNativeAd.getAdDescription() : " + mKsNativeAd.getAdDescription());
        TextView mAdContentTitle = new TextView(ctx);
        mAdContentTitle.setText(mKsNativeAd != null ? mKsNativeAd.getAdDescription() : "");
        mAdContentTitle.setTextSize(14);
        mAdContentTitle.setTextColor(Color.rgb(250, 227, 175));
        mAdContentTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The description is 30 units narrower than the media frame and sits 970 units below the
        // container's top.
        FrameLayout.LayoutParams mAdContentTitleLayoutParams = new FrameLayout.LayoutParams(scenceBottomSize.width - (int) (30f * scale / 1080f), ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdContentTitleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mAdContentTitleLayoutParams.setMargins(0, (int) (970f * scale / 1080f), 0, 0);
        mContainerBg.addView(mAdContentTitle, mAdContentTitleLayoutParams);

        int ads_action = CtUrlHelper.getIdByName("drawable", "native_new2_bottom");
        Drawable drawableAction = ctx.getResources().getDrawable(ads_action);

        SizeHolder actionSize = new SizeHolder();
        float action_scale = scale * 654f / 1080f / (float) drawableAction.getIntrinsicWidth();
        actionSize.width = (int) ((float) drawableAction.getIntrinsicWidth() * action_scale);
        actionSize.height = (int) ((float) drawableAction.getIntrinsicHeight() * action_scale);
        FrameLayout.LayoutParams actionparams = new FrameLayout.LayoutParams(actionSize.width, actionSize.height);//创建布局参数
        actionparams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // The action button is 654 units wide and sits 176 units above the container's bottom
        // edge.
        actionparams.setMargins(0, 0, 0, (int) (176f * scale / 1080f));
        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(drawableAction);
        mContainerBg.addView(action, actionparams);

        LogUtil.LogDByDebug(TAG + " request success mKsNativeAd.getActionDescription() : " + mKsNativeAd.getActionDescription());
        // This default is used when the SDK gives no action text; text longer than four characters
        // keeps only its first three.
        String ActionDescription = "点击安装";
        if (mKsNativeAd.getActionDescription() != null) {
            ActionDescription = mKsNativeAd.getActionDescription();
            if (ActionDescription.length() > 4) {
                ActionDescription = ActionDescription.substring(0, 3);
            }
        }

        TextView mActionText = new TextView(ctx);
        mActionText.setSingleLine();
        mActionText.setEllipsize(TextUtils.TruncateAt.END);
        mActionText.setText(ActionDescription);
        mActionText.setTextSize(32); //设置大小
        mActionText.setTextColor(Color.rgb(145, 11, 0)); //设置颜色

        FrameLayout.LayoutParams layoutParamsActionText = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//创建布局参数
        layoutParamsActionText.gravity = Gravity.CENTER;
        layoutParamsActionText.setMargins(0, 0, 0, (int) (10f * scale / 1080f));
        action.addView(mActionText, layoutParamsActionText);

        int ks_close = CtUrlHelper.getIdByName("drawable", "native_new2_close");
        Drawable drawableClose = ctx.getResources().getDrawable(ks_close);

        SizeHolder closeSize = new SizeHolder();
        float closeScale = scale * 38f / 1080f / ((float) drawableClose.getIntrinsicWidth());
        closeSize.width = (int) ((float) drawableClose.getIntrinsicWidth() * closeScale);
        closeSize.height = (int) ((float) drawableClose.getIntrinsicHeight() * closeScale);

        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(closeSize.width, closeSize.height);
        // The close button lands at random in the left or right corner, 405 units down and 58
        // units in from that side.
        int posID = new Random().nextInt(2); //取随机值: 0:左上角   1:右上角
        log(" initView  d : " + posID);
        if (posID == 0) {
            closeLayoutParams.setMargins((int) (58f * scale / 1080f), (int) (405f * scale / 1080f), 0, 0);
        } else {
            closeLayoutParams.gravity = Gravity.RIGHT;
            closeLayoutParams.setMargins(0, (int) (405f * scale / 1080f), (int) (58f * scale / 1080f), 0);
        }

        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(drawableClose);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        mContainerBg.addView(closeImg, closeLayoutParams);
        // Hidden here so it cannot be tapped before the delay set in startShowAd.
        closeImg.setVisibility(View.GONE);

        // These four views are handed to the SDK as click targets; the close button is not among
        // them, so tapping it closes the ad instead of counting a click.
        List<View> clickView = new ArrayList<>();
        clickView.add(mSceneBottomRoot);
        clickView.add(action);
        clickView.add(mTopRootView);
        clickView.add(mAdContentTitle);

        if (mKsNativeAd != null) {
            // The SDK reports clicks on the registered views through onAdClicked, which forwards
            // them as the base class click notification.
            mKsNativeAd.registerViewForInteraction(intersRootView
                    , clickView
                    , new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            log(" onAdShow 展示 ");
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            log(" handleDownloadDialog ");
                            return false;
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
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            // 广告被点击
                            log(" onAdClicked 点击 ");
                            notifyClickAd();
                        }
                    }
            );
        }
    }

    private void closeAd() {
        if (intersRootView != null) {
            ViewGroup mViewGroup = (ViewGroup) intersRootView.getParent();
            // Detaches the overlay from whatever parent startShowAd attached it to.
            mViewGroup.removeView(intersRootView);
        }

        notifyCloseAd();
        // Cleared so isLoaded reports false until another request succeeds.
        isRquestSuccess = false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // The view tree is built on the caller's thread before the readiness check, and that check
        // runs on the UI thread.
        initIntersView();
        final Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing())
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                // When the ad is not ready nothing is attached and no show is reported.
                if (isRquestSuccess) {
                    RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Removing any earlier parent first avoids the IllegalStateException Android
                    // throws when adding a view that already has one.
                    ViewGroup mViewGroup = (ViewGroup) intersRootView.getParent();
                    if (mViewGroup != null) {
                        mViewGroup.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, bParams);
                    notifyShowAd();

                    // The delay is read in seconds from online config with 2 as the fallback
                    // passed in, so the default reveal comes after 2000 ms.
                    int closeBtnDelay = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, closeBtnDelay * 1000);

                    // The action button pulses from full size to half size and back on both axes,
                    // 2 seconds per run, repeated 200 times in reverse mode.
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1f);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1f);
                    anim1.setDuration(2000);//设置动画时间
                    anim1.setRepeatCount(200);
                    anim1.setRepeatMode(ObjectAnimator.REVERSE);
                    anim1.start();

                    anim2.setDuration(2000);//设置动画时间
                    anim2.setRepeatCount(200);
                    anim2.setRepeatMode(ObjectAnimator.REVERSE);
                    anim2.start();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // True only between a successful load and the next closeAd or request.
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        // The nulled listener is not lost, because the next startRequestAd reinstalls it from
        // mNativeAdListener.
        if (nativeAdListener != null)
            nativeAdListener = null;
        // Cancelling a Volley request stops its response and error callbacks from being delivered.
        if (mImageRequest != null)
            mImageRequest.cancel();
    }

    /**
     * Plain width and height pair used for the computed pixel sizes in initIntersView.
     */
    class SizeHolder {
        public int width;
        public int height;
    }

    private void log(String msg) {
        // Rebuilt on each call so every log line carries the configured platId.
        TAG = adPlatConfig.platId + "------KS Native Inter new2 ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
