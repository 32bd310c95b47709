/*
 * Loads one Kuaishou native ad and shows it as a self-built interstitial overlay on top of the
 * hosting activity. startRequestAd parses the app and placement ids, initialises the SDK and asks
 * the load manager for a single ad. The listener then either downloads the ad's first image
 * through Volley or takes the SDK's video view, and both paths end in initIntersView, which builds
 * the overlay, registers it for clicks and reports success. startShowAd attaches that prebuilt
 * overlay to the activity content, and the close button removes it. The isRquestSuccess flag links
 * these steps: it is set when the creative is ready, cleared on each new request and on close, and
 * returned by isLoaded.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 快手自渲染插屏广告
 */

public class KsNativeInterstitialAd extends InterstitialAdBase {

    public static final int ADPLAT_ID = 720;//平台id
    /**
     * Static, so it is shared by all instances; log rewrites it from the config's platform id on
     * every call, so it holds the id of whichever instance logged last.
     */
    private static String TAG = ADPLAT_ID + "------KS Native Inter ";
    /**
     * Readiness flag read by isLoaded and startShowAd; true only after the image or video path
     * succeeds, and reset by a new request and by closing.
     */
    private boolean isRquestSuccess;
    /**
     * Built on the first request from the placement id and reused by every later request of this
     * instance.
     */
    private KsScene scene;
    private KsNativeAd mKsNativeAd;
    private RelativeLayout intersRootView;
    /**
     * Bitmap from the Volley image request; getPictureParams sizes the image view from its
     * dimensions.
     */
    private Bitmap mImgBitmap;
    private VolleySingleton singleton;
    /**
     * Kept so onFinishClearCache can cancel a download that is still pending.
     */
    private ImageRequest mImageRequest;
    /**
     * Video view returned by the SDK for the loaded ad; may be null, and then only the image path
     * can show the ad.
     */
    private View mediaView;


    public KsNativeInterstitialAd(Context context, InterstitialConfig adConfig, AdPlatDistribConfig adPlatConfig,  AdPlatListener adPlatListener) {
        super(context, adConfig, adPlatConfig, adPlatListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;
        String adIdVals = adPlatConfig.adIdVals;
        // adIdVals must hold at least "appid,placementId"; any extra comma-separated entries are
        // ignored, and "123" alone makes the method return false.
        String[] adIdList = adIdVals.split(",");
        if (adIdList.length < 2) {
            return false;
        }
        String appid = adIdList[0];
        String adId = adIdList[1];
        log("appid : "+appid);
        log("pid : "+adId);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(adId)) {
            return false;
        }

        // The context is cast to Activity here and in every callback, so passing any other Context
        // throws ClassCastException.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        // The SDK is initialised with the app id before the load manager is queried below.
        KsInitManager.getInstance().initSDK(ctx,appid);

        if(mKsNativeAd != null){
            mKsNativeAd = null;
        }

        if(scene == null) {
            int margin = 10;
            int width =(int) (CommonUtil.getScreenWidth(ctx)-margin);
            // Long.parseLong throws NumberFormatException if the placement id is not numeric. The
            // width is the screen width minus 10 pixels, e.g. 1070 on a 1080-pixel screen, and
            // only one ad is requested.
            scene = new KsScene.Builder(Long.parseLong(adId))
                    .width(width)
                    .adNum(1)
                    .build();
        }

        if (KsAdSDK.getLoadManager() == null) { //防止发生NPE异常
            return false;
        }
        isRquestSuccess = false;
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // Restores the listener after onFinishClearCache has nulled the field; mAdLoadListener
        // still holds the same instance.
        if (adLoadListener == null) {
            adLoadListener = mAdLoadListener;
        }
        KsAdSDK.getLoadManager().loadNativeAd(scene, adLoadListener);
        return true;
    }

    /**
     * This listener is nulled in onFinishClearCache and restored by a load started after that.
     */
    KsLoadManager.NativeAdListener adLoadListener = new KsLoadManager.NativeAdListener(){

        @Override
        public void onError(int code, String msg) {
            // Failures that arrive after the timeout has fired, or while the activity is closing,
            // are dropped so they are not reported a second time.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isRquestSuccess = false;
            String logStr = "onError code:  " + code + "  msg:  " + msg;
            log(logStr);
            notifyRequestAdFail(logStr);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> refs) {
            // Same late-result guard as onError: a load that finishes after the timeout is
            // discarded without any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if(refs == null || refs.isEmpty() || refs.get(0) == null){
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }

            log("广告成功"+"  refs.size() : "+refs.size());
            //默认取list集合的第一个数据
            mKsNativeAd = refs.get(0);
            //注意：【声音播放】配置
            KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)        //设置播放视频时是否有声音
                    .dataFlowAutoStart(false).build();      //设置非wifi网络下是否自动播放
            mediaView  = mKsNativeAd.getVideoView(ctx, config);

            // Image ads are preferred: if the ad has any image, success waits for that image to
            // download, even when a video view exists. If the first image is null or invalid, this
            // callback returns without reporting either outcome.
            if(mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                KsImage image = mKsNativeAd.getImageList().get(0);
                if(image != null && image.isValid()){
                    String imgUrl = image.getImageUrl();
                    if(!TextUtils.isEmpty(imgUrl)){
                        // With maximum width and height of 0 Volley decodes the image at full
                        // size; RGB_565 uses two bytes per pixel instead of four.
                        mImageRequest = new ImageRequest(imgUrl,
                                new com.android.volley.Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {

                                        // The download finishes asynchronously, so the timeout and
                                        // activity state are checked again before anything is
                                        // built.
                                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                            return;
                                        }
                                        log(" onResponse bitmap : "+response);
                                        if (response != null) {
                                            log("网络图片请求成功");
                                            // The flag is set before the overlay is built so it
                                            // already reads true when initIntersView reports
                                            // success.
                                            isRquestSuccess = true;
                                            mImgBitmap = response;
                                            initIntersView();
                                        } else {
                                            notifyRequestAdFail("请求图片错误");
                                        }
                                    }
                                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                notifyRequestAdFail("请求图片失败");
                            }
                        });
                        singleton.addToRequestQueue(mImageRequest);
                    }else {
                        log("图片url为空");
                        notifyRequestAdFail("图片url为空");
                    }
                }

            } else {
                // With no image, the video view alone decides success; if it is also null, nothing
                // is reported from this callback.
                if(mediaView != null){
                    isRquestSuccess = true;
                    log(" 视频请求成功");
                    initIntersView();
                }

            }
        }
    };

    /**
     * Field initialisers run in declaration order, so this captures the anonymous listener created
     * above and must stay below it.
     */
    private final KsLoadManager.NativeAdListener mAdLoadListener = adLoadListener;

    /**
     * Builds the whole overlay in code: a dimmed full-screen root holding a centred white card
     * with title, creative, description, logo, ad label and action button, plus a close button
     * above the card. It ends by calling notifyRequestAdSuccess, so success is reported only after
     * a view exists for startShowAd.
     */
    private void initIntersView() {
        log(" initIntersView ");
        if(mKsNativeAd == null){
            return;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        intersRootView = new RelativeLayout(ctx);
        int colorBg = Color.argb(180, 30, 30, 30);
        intersRootView.setBackgroundColor(colorBg);
        // Returning true consumes every touch on the dimmed background, so the activity underneath
        // cannot be touched while the ad is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RelativeLayout interAdLayout = new RelativeLayout(ctx);
        interAdLayout.setId(10121);

        RelativeLayout.LayoutParams interAdLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        interAdLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        intersRootView.addView(interAdLayout, interAdLayoutParam);

        TextView mTitleTv = new TextView(ctx);
        mTitleTv.setId(100124);
        int color=Color.BLACK;
        mTitleTv.setTextColor(color);
        mTitleTv.setTextSize(16);
        // Falls back to the product name when the app name is null; if that is null too, the
        // string concatenation produces the text "null".
        String title = mKsNativeAd.getAppName() == null ? "" + mKsNativeAd.getProductName() : mKsNativeAd.getAppName();
        mTitleTv.setText(title);
        RelativeLayout.LayoutParams titlelayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titlelayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titlelayoutParams.setMargins(0, 10, 0, 10);
        interAdLayout.addView(mTitleTv, titlelayoutParams);

        interAdLayout.setBackgroundColor(Color.WHITE);

        boolean isPort = true;
        int width = CommonUtil.getScreenWidth(ctx);
        int height = CommonUtil.getScreenHeight(ctx);
        // Landscape is chosen only when width is strictly greater than height; a square screen
        // counts as portrait.
        if(width > height){
            isPort = false;
        }
        ImageView adImage = null;
        // Material type 1 with a video view uses a 3:2 box. Portrait on a 1080-wide screen gives
        // 1070 by 713; landscape with a 1080-high screen gives 1605 by 1070.
        if(mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
            mediaView.setId(100125);
            RelativeLayout.LayoutParams layoutParams;
            if (isPort) {
                int bannerWidth = width-10;
                int bannerHeitht =  bannerWidth * 2 / 3;
                layoutParams = new RelativeLayout.LayoutParams(
                        bannerWidth, bannerHeitht);
            } else {
                int bannerWidth = height-10 ;
                layoutParams = new RelativeLayout.LayoutParams(
                        bannerWidth * 3 / 2, bannerWidth);
            }
            layoutParams.setMargins(0, 10, 0, 10);
            layoutParams.addRule(RelativeLayout.BELOW, mTitleTv.getId());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            interAdLayout.addView(mediaView, layoutParams);
        } else {
            // Any other case shows the downloaded bitmap; if the bitmap is null the image view is
            // created but never added to the card.
            adImage = new ImageView(ctx);
            adImage.setId(11123);
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            if (mImgBitmap != null) {
                PictureSize size = getPictureParams(ctx, mImgBitmap, false);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        size.width, size.height);
                layoutParams.addRule(RelativeLayout.BELOW, mTitleTv.getId());
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adImage.setImageBitmap(mImgBitmap);
                layoutParams.setMargins(0, 10, 0, 10);
                interAdLayout.addView(adImage, layoutParams);
            }
        }

        TextView descView = new TextView(ctx);
        descView.setId(100127);

        color=Color.BLACK;

        descView.setTextColor(color);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextSize(14);
        String desc = mKsNativeAd.getAdDescription() == null ? "" : mKsNativeAd.getAdDescription();
        descView.setText(desc);
        RelativeLayout.LayoutParams descParams;
        if (isPort) {
            // The description gets two thirds of the reduced shorter dimension, e.g. 2 * 1070 / 3
            // = 713 pixels, and a longer text is cut with an ellipsis.
            descParams = new RelativeLayout.LayoutParams(2*(width-10)/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            descParams = new RelativeLayout.LayoutParams(2*(height-10)/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        if(mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
            descParams.addRule(RelativeLayout.BELOW,mediaView.getId() );

        } else {
            if(adImage != null){
                descParams.addRule(RelativeLayout.BELOW,adImage.getId() );
            }

        }

        descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        descParams.setMargins(10, 20, 4, 0);

        interAdLayout.addView(descView, descParams);

        // The logo drawable is looked up by name at runtime, so a missing "ks_logo_gray" resource
        // fails here when the view is built.
        Drawable platDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","ks_logo_gray"));
        ImageView platTv = new ImageView(ctx);
        platTv.setImageDrawable(platDrawable);
        platTv.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams plastLp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 16),
                CommonUtil.dip2px(ctx, 16));
        // Both the platform logo and the "广告" label sit above the description, overlapping the
        // bottom of the creative: the logo at the left, the label at the right.
        plastLp.addRule(RelativeLayout.ABOVE, descView.getId());
        plastLp.setMargins(6, 0, 0, 6);
        interAdLayout.addView(platTv, plastLp);
        TextView adTv = new TextView(ctx);
        int colorBg2 = Color.argb(180,30,30,30);
        adTv.setBackgroundColor(colorBg2);
        adTv.setTextColor(Color.WHITE);
        adTv.setTextSize(9f);
        adTv.setId(1002);
        adTv.setText("广告");
        RelativeLayout.LayoutParams adPram = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adPram.addRule(RelativeLayout.ABOVE, descView.getId());
        adPram.addRule(RelativeLayout.ALIGN_PARENT_END, descView.getId());
        adPram.setMargins(0, 0, 0, 4);
        interAdLayout.addView(adTv, adPram);
        log(" 点击按钮：" + mKsNativeAd.getActionDescription());
        Button clickBtn = new Button(ctx);
        clickBtn.setId(100128);
        GradientDrawable drawable = new GradientDrawable();
        color=Color.BLACK;
        drawable.setColor(color);
        drawable.setCornerRadius(10f);
        clickBtn.setBackground(drawable);
        clickBtn.setTextColor(Color.WHITE);
        clickBtn.setSingleLine();
        clickBtn.setEllipsize(TextUtils.TruncateAt.END);
        clickBtn.setTextSize(14);

        // A null action text falls back to "立即下载".
        String btnText = mKsNativeAd.getActionDescription() == null ? "立即下载" : mKsNativeAd.getActionDescription();
        clickBtn.setText(btnText);
        RelativeLayout.LayoutParams butLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clickBtn.setPadding(6, 6, 6, 6);
        clickBtn.setClickable(false);
        if(mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
            butLayoutParam.addRule(RelativeLayout.BELOW,mediaView.getId() );
            butLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END, mediaView.getId());
        } else {
            if (adImage != null) {
                butLayoutParam.addRule(RelativeLayout.BELOW,adImage.getId() );
                butLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END, adImage.getId());
            }
        }

        butLayoutParam.setMargins(0, 20, 10, 10);
        interAdLayout.addView(clickBtn, butLayoutParam);

        Resources rs = ctx.getResources();
        Drawable btCloseDrawable = rs.getDrawable(R.drawable.ic_ad_close);
        //插屏广告关闭按钮
        int intersCloseWidth = btCloseDrawable.getIntrinsicWidth();
        int intersCloseHeight =  btCloseDrawable.getIntrinsicHeight();
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                intersCloseWidth,
                intersCloseHeight);
        // The close button is placed in the root layout, above the card and at its right edge,
        // sized to the drawable's intrinsic pixels.
        closeLayoutParams.addRule(RelativeLayout.ABOVE, interAdLayout.getId());
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeLayoutParams.setMargins(0, 4, 4, 4);
        Button intersCloseBtn = new Button(ctx);
        intersCloseBtn.setBackgroundDrawable(btCloseDrawable);
        intersCloseBtn.setId(100129);
        intersCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeAd already clears the flag; the second reset here changes nothing.
                closeAd();
                isRquestSuccess = false;
            }
        });
        if (intersRootView != null) {
            //设置布局显示
            intersRootView.addView(intersCloseBtn, closeLayoutParams);
        }

        List<View> clickViewList= new ArrayList<>();
        // doublePop == 1 limits SDK click handling to the action button; any other value makes the
        // whole card clickable.
        if(adPlatConfig.doublePop==1){//只能点击按钮
            clickViewList.add(clickBtn);
        }else {//可以点击整个布局
            clickViewList.add(interAdLayout);
        }

        if(mKsNativeAd != null){
            mKsNativeAd.registerViewForInteraction(interAdLayout, clickViewList, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(KsNativeAd ad) {
                    log(" onAdShow 展示 ");
                }

                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener) {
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
                public void onAdClicked(View view, KsNativeAd ad) {
                    log(" onAdClicked 点击 ");
                    // Clicks are forwarded through notifyClickAd.
                    notifyClickAd();
                }
            });
        }

        log(" 广告加载成功");
        notifyRequestAdSuccess();
    }

    private void closeAd() {
        // The root's parent is cast and used without a null check, so closing assumes startShowAd
        // has already attached the overlay.
        if (intersRootView != null) {
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            parent.removeView(intersRootView);
        }

        notifyCloseAd();
        // Clearing the flag means each loaded ad is shown once; isLoaded stays false until a new
        // request succeeds.
        isRquestSuccess = false;
    }


    @Override
    public void startShowAd() {
        log( "startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Activity act = (Activity) ctx;
                if (isRquestSuccess && intersRootView!=null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    // A view can have only one parent, so any earlier attachment is removed first;
                    // otherwise addContentView would throw IllegalStateException.
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    // MATCH_PARENT makes the overlay cover the activity content, which together
                    // with the touch-consuming root makes it modal.
                    act.addContentView(intersRootView, params);
                    notifyShowAd();
                }
            }
        });

    }

    //获得图片等比缩放之后的尺寸
    private PictureSize getPictureParams(Context context, Bitmap bitmap, boolean isBigPicture) {

        float swidth = BaseActivityHelper.getScreenWidth(context);
        float sheight = BaseActivityHelper.getScreenHeight(context);

        float m_image_width = bitmap.getWidth();//获取图片的宽
        float m_image_height = bitmap.getHeight();//获取图片的高

        log(" m_image_width : "+m_image_width);
        log(" m_image_height : "+m_image_height);

        float decor_width = 0;
        float decor_height = 0;

        if (isBigPicture) {// 当为大图时
            decor_width = (int) swidth;
            decor_height = (int) sheight;
        } else {
            float s_image_height = 0;

            if(swidth>sheight){
                s_image_height = sheight * 0.900f;
            }else{
                s_image_height = swidth * 0.900f;
            }
            // Both ratios are computed against the same target, so the smaller one belongs to the
            // longer image side. Example: on a 1080x1920 screen the target is 972, and a 1280x720
            // image gives ratios 1.35 and 0.759375.
            float heightRatio = (float) s_image_height / m_image_height;
            float widthRatio = (float) s_image_height / m_image_width;

            // Continuing the example: 0.759375 is taken, giving 972 by 546 after truncation to
            // int.
            float zoomRatio = heightRatio > widthRatio ? widthRatio : heightRatio;
            decor_height = (int) (m_image_height * zoomRatio);
            decor_width = (int) (m_image_width * zoomRatio);
        }

        PictureSize size = new PictureSize();
        size.width = (int) decor_width;
        size.height = (int) decor_height;

        log(" size.width : "+size.width);
        log(" size.height : "+size.height);


        return size;
    }

    /**
     * Plain pixel width and height holder returned by getPictureParams.
     */
    class PictureSize{
        public int width;
        public int height;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Timeout handling is left to finish() in the base class; the callbacks above check
        // isTimeOut so that late results are ignored.
        finish();
    }

    //广告是否缓存好了
    @Override
    public boolean isLoaded() {
        // True from a successful image or video load until the ad is closed or a new request
        // starts.
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        // Only the field is cleared; the listener already passed to the SDK is not withdrawn, and
        // the next startRequestAd restores the field from mAdLoadListener.
        if(adLoadListener != null){
            adLoadListener = null;
        }

        if(mImageRequest != null){
            // Volley does not deliver a response or error for a cancelled request, so a pending
            // image cannot build the overlay after clearing.
            mImageRequest.cancel();
        }
    }

    private void log(String msg){
        TAG = adPlatConfig.platId + "------KS Native Inter ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
