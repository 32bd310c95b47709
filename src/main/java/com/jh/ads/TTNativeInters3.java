/*
 * Loads one native feed ad through the ad SDK and shows it as a full-screen interstitial overlay
 * on top of the current Activity. startRequestAd parses the configured "appid,posId" pair and runs
 * loadAd on the UI thread. feedAdListener keeps the first returned ad and reports success at once
 * for a video creative, or after Volley has downloaded the first image otherwise. startShowAd
 * builds the overlay with initIntersView on the first show after a load, attaches it to the
 * Activity, reveals the close icon after an online-configured delay and may pulse the action
 * button. closeAd and onFinishClearCache tear the overlay down and reset isRquestSuccess, the flag
 * isLoaded reports; ctx is cast to Activity throughout, so it must be one.
 */
package com.jh.ads;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.ConfigParser;

import java.util.List;
import java.util.Random;

public class TTNativeInters3 extends InterstitialAdBase{
    public static final int ADPLAT_ID = 768;
    /**
     * log() rebuilds TAG from adPlatConfig.platId on every call, so this ADPLAT_ID prefix only
     * lasts until the first log line.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Native Inters New3 ";
    private TTFeedAd mTTFeedAd;//原生对象
    /**
     * Decoded picture for non-video creatives, set in the Volley onResponse and read by
     * initIntersView whenever videoView is null.
     */
    private Bitmap mImgBitmap;
    /**
     * Load state: set true only once a usable video view or bitmap exists, and cleared by
     * startRequestAd, closeAd and onFinishClearCache; startShowAd checks it before building and
     * again on the UI thread.
     */
    private boolean isRquestSuccess = false;
    /**
     * Overlay root; null until the first show after a load, and set back to null by
     * onFinishClearCache so the next show rebuilds it from the new ad.
     */
    private RelativeLayout intersRootView = null;
    private VolleySingleton singleton;
    /**
     * Kept so onFinishClearCache can cancel a download that is still in flight.
     */
    ImageRequest imageRequest;
    /**
     * Non-null means the loaded ad is a video creative; initIntersView uses this to choose between
     * the 16:9 video box and the fitted image.
     */
    private View videoView = null;
    /**
     * Kept as a field so startShowAd can animate the action button after the tree is built.
     */
    private FrameLayout action;
    /**
     * Created hidden in initIntersView and made visible by the delayed runnable in startShowAd.
     */
    private ImageView closeImg;
    /**
     * Created in loadAd, which runs on the UI thread, so the close-icon runnable posted to it also
     * runs there.
     */
    private Handler mHander;

    public TTNativeInters3(Context context, InterstitialConfig platConfig2, AdPlatDistribConfig platConfig3, AdPlatListener adListener) {
        super(context, platConfig2, platConfig3, adListener);
    }

    /**
     * Returns false without any request when adIdVals has fewer than two comma-separated parts,
     * either part is empty, or the Activity is gone; "123,456" gives appid "123" and posId "456",
     * and parts after the second are ignored. True only means the load was scheduled; the outcome
     * arrives later through feedAdListener.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared first so that a success left over from the previous ad does not make isLoaded
        // true while the new request runs.
        isRquestSuccess = false;
        final String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String posId = ids[1];
        log("appid : " + appid);
        log("pid : " + posId);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(posId)) {
            return false;
        }
        if(this.ctx == null || ((Activity) this.ctx).isFinishing()){
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, posId);
            }
        });
        return true;
    }

    /**
     * Prepares the UI-thread Handler and the Volley queue that later steps use, then asks the SDK
     * for a feed ad; the configured doublePop value becomes the slot's download type.
     */
    private void loadAd(String appid, String posId) {
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + adNative);
        int doublePop = adPlatConfig.doublePop;
        log(" 二次弹窗：" + doublePop);
        //加载广告
        adNative.loadFeedAd(getAdSlot(posId, doublePop), feedAdListener);
    }

    /**
     * Both callbacks ignore results that arrive once isTimeOut is set or the Activity is
     * finishing, so a late answer cannot report a second outcome.
     */
    TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            //请求失败回调
            notifyRequestAdFail(msg);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> paramList) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            log(" 请求成功  ");
            // Only the first ad is used; a null or empty list, or a null first entry, ends here
            // without a success or failure callback.
            if(paramList == null || paramList.size() < 1 || paramList.get(0) == null){
                return;
            }
            mTTFeedAd = paramList.get(0);

            // 获取广告的类型 图片 视频
            String title = mTTFeedAd.getTitle();
            String  deString = mTTFeedAd.getDescription();
            String  reString = mTTFeedAd.getSource();
            int   mode = mTTFeedAd.getImageMode();

            // 5、15 为视频素材
            if (mode == 5 || mode == 15) {
                videoView = mTTFeedAd.getAdView();

                if (videoView != null) {
                    isRquestSuccess = true;
                    log(" 请求视频素材成功");
                    //请求成功回调
                    notifyRequestAdSuccess();
                    return;
                }
            }

            // Image path: success is reported only after the first image has been downloaded, so
            // the overlay never shows a picture that is still loading.
            if (mTTFeedAd.getImageList() != null && mTTFeedAd.getImageList().size() >= 1
                    && mTTFeedAd.getImageList().get(0) != null) {
                String imageUri =  mTTFeedAd.getImageList().get(0).getImageUrl();

                log(" title : " + title);
                log(" deString : " + deString);
                log(" reString : " + reString);
                log(" imageUri : " + imageUri);
                log(" mode : " + mode);

                // An empty image URL ends the callback without notifying either success or
                // failure.
                if(!TextUtils.isEmpty(imageUri)){
                    // With max width and height of 0 Volley decodes at full size; RGB_565 uses two
                    // bytes per pixel. onResponse checks mTTFeedAd again because
                    // onFinishClearCache may have cleared it while the download ran.
                    imageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (mTTFeedAd == null || ctx == null || ((Activity) ctx).isFinishing()){
                                return;
                            }
                            log(" onResponse bitmap : " + bitmap);
                            if (bitmap != null) {
                                isRquestSuccess = true;
                                //请求成功回调
                                notifyRequestAdSuccess();
                                mImgBitmap = bitmap;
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
                    // singleton is set in loadAd and nulled by onFinishClearCache; when it is null
                    // the request is never queued and no callback follows.
                    if (singleton != null) {
                        singleton.addToRequestQueue(imageRequest);
                    }
                }

            } else {
                notifyRequestAdFail(" 图片为空");
            }
        }
    };

    /**
     * Builds the overlay tree, scaling a 1080-px-wide design to the screen: a design length L
     * becomes L * wRatio / 1080, and each drawable is scaled with its aspect ratio kept.
     * intersRootView (dimmed, swallowing touches) holds layoutContainer, which carries the top
     * banner with the title, the media panel with label and logo, the description, the action
     * button and the close icon. It ends by registering the root and the container with the SDK,
     * whose callbacks report clicks.
     */
    private void initIntersView() {
        log(" initIntersView ");
        if (mTTFeedAd == null || ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch on the dimmed background, so the app underneath
        // receives none while the overlay is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //屏幕宽度，按1080px设计稿缩放
        float wRatio = BaseActivityHelper.getScreenWidth(ctx);
        //整个布局容器 宽：1080px
        int resId = CtUrlHelper.getIdByName("drawable", "native_new3_container");
        Drawable bgContainer = ctx.getResources().getDrawable(resId);
        // Scales the container so its width equals the screen width: a 1080x1800 drawable on a
        // 720-px screen gets ratio 0.667 and becomes 720x1200.
        float bgTimeRatio = wRatio / (bgContainer.getIntrinsicWidth());
        LayoutSize bgSize = new LayoutSize();
        bgSize.width = (int) (bgContainer.getIntrinsicWidth() * bgTimeRatio);
        bgSize.height = (int) (bgContainer.getIntrinsicHeight() * bgTimeRatio);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(bgSize.width, bgSize.height);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        int topMargin = (int) ((30 * wRatio) / 1080);  //整个布局距离手机顶部的距离：30px
        params1.setMargins(0, topMargin, 0, 0);
        FrameLayout layoutContainer = new FrameLayout(ctx);
        layoutContainer.setBackground(bgContainer);
        intersRootView.addView(layoutContainer, params1);

        //云苔背景控制的布局
        int resTopId = CtUrlHelper.getIdByName("drawable", "native_new3_top");
        Drawable bgLayoutTop = ctx.getResources().getDrawable(resTopId);
        //宽：994px
        float bgTopRatio = (wRatio * 994 / 1080) / bgLayoutTop.getIntrinsicWidth();
        LayoutSize topSize = new LayoutSize();
        topSize.width = (int) (bgLayoutTop.getIntrinsicWidth() * bgTopRatio);
        topSize.height = (int) (bgLayoutTop.getIntrinsicHeight() * bgTopRatio);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(topSize.width, topSize.height);
        params2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        int bottomMargin = (int) ((224 * wRatio) / 1080);   //云苔背景相对整个布局的顶部距离：224px
        params2.setMargins(0, bottomMargin, 0, 0);
        FrameLayout bgTopContainer = new FrameLayout(ctx);
        bgTopContainer.setBackground(bgLayoutTop);
        layoutContainer.addView(bgTopContainer, params2);

        //标题
        LogUtil.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTFeedAd.getTitle());
        String title = "游戏使人快乐";
        if (mTTFeedAd.getTitle() != null) {
            title = mTTFeedAd.getTitle();
            // Titles longer than six characters are cut to their first five, exactly six are kept
            // as they are, and a null title keeps the default text.
            if (title.length() > 6) {
                title = title.substring(0, 5);
            }
        }
        TextView titleText = new TextView(ctx);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setText(title);
        titleText.setTextSize(42f);
        titleText.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleParams.setMargins(0, 0, 0, (int)((40*wRatio)/1080));   //标题控件相对于中间布局上中点偏移40px
        bgTopContainer.addView(titleText, titleParams);

        //中间布局 添加图片 宽：800px
        int resBackId = CtUrlHelper.getIdByName("drawable", "native_new3_adback");
        Drawable backDrawable = ctx.getResources().getDrawable(resBackId);
        float bgBackRatio = (wRatio * 800 / 1080) / backDrawable.getIntrinsicWidth();
        LayoutSize backSize = new LayoutSize();
        backSize.width = (int) (backDrawable.getIntrinsicWidth() * bgBackRatio);
        backSize.height = (int) (backDrawable.getIntrinsicHeight() * bgBackRatio);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(backSize.width, backSize.height);
        params3.gravity = Gravity.CENTER_HORIZONTAL;
        int backPadding = (int) ((555*wRatio)/1080);  //距离布局顶部555px
        params3.setMargins(0, backPadding, 0, 0);
        FrameLayout backContainer = new FrameLayout(ctx);
        backContainer.setBackground(backDrawable);
        layoutContainer.addView(backContainer, params3);

        //中间广告素材 视频或图片 最大宽：790px
        LayoutSize picSizeRect = new LayoutSize();
        // A video gets a fixed 16:9 box 790 design px wide: on a 720-px screen the width is 526
        // and the height is 526*9/16 = 295 after int truncation.
        if (videoView != null) {
            picSizeRect.width = (int)((790*wRatio)/1080);
            picSizeRect.height = (int)(picSizeRect.width * 9 / 16);
            log("视频控件宽高 :" + picSizeRect.width + "   " +picSizeRect.height );
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                    picSizeRect.width , picSizeRect.height);
            videoParams.gravity = Gravity.CENTER;
            backContainer.addView(videoView, videoParams);
        } else {
            // The image is fitted into a 790x592 design box using the smaller of the two scales,
            // so nothing is cropped; a 1280x720 bitmap on a 1080 screen gets min(0.617, 0.822) =
            // 0.617 and is shown at 790x444.
            float mImageWidth = mImgBitmap.getWidth();
            float mImageHeight = mImgBitmap.getHeight();
            float imageScaleX = (790 * wRatio / 1080) / mImageWidth;
            float imageScaleY = (592 * wRatio / 1080) / mImageHeight;
            float imageScale = imageScaleX;
            if (imageScaleX < imageScaleY) {
                imageScale = imageScaleX;
            } else {
                imageScale = imageScaleY;
            }
            picSizeRect.width =  (int) (mImageWidth * imageScale);
            picSizeRect.height =  (int) (mImageHeight * imageScale);
            FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(
                    picSizeRect.width , picSizeRect.height);
            picParams.gravity = Gravity.CENTER;
            ImageView imgView = new ImageView(ctx);
            imgView.setImageBitmap(mImgBitmap);
            backContainer.addView(imgView, picParams);
        }

        //添加广告标识文本
        TextView btnAd = new TextView(ctx);
        btnAd.setBackgroundColor(Color.argb(180, 30, 30, 30));
        btnAd.setTextColor(Color.rgb(180, 180, 180));
        btnAd.setTextSize(9);
        btnAd.setText("广告");
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        int adPadding = (int) ((10*wRatio)/1080);  //广告控件相对广告图片底部左边10px
        adParams.setMargins(adPadding,0,0,adPadding);
        backContainer.addView(btnAd,adParams);

        //广告logo 宽：40px
        int resLogoId = CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small");
        Drawable logoDrawable = ctx.getResources().getDrawable(resLogoId);
        // The logo is scaled to 40 design px wide, keeping its aspect ratio, and sits 16 design px
        // in from the panel's bottom-right corner.
        float logoRatio = ((40 * wRatio) / 1080) / logoDrawable.getIntrinsicWidth();
        LayoutSize logoSize = new LayoutSize();
        logoSize.width = (int) (logoDrawable.getIntrinsicWidth() * logoRatio);
        logoSize.height = (int) (logoDrawable.getIntrinsicHeight() * logoRatio);
        ImageView logoView = new ImageView(ctx);
        logoView.setImageDrawable(logoDrawable);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams logoViewParams = new FrameLayout.LayoutParams(logoSize.width, logoSize.height);
        logoViewParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int logoPadding = (int) ((16*wRatio)/1080);  //广告logo控件相对广告图片底部右边16px
        logoViewParams.setMargins(0,0,logoPadding,logoPadding);
        backContainer.addView(logoView,logoViewParams);


        //添加描述文本
        LogUtil.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + (mTTFeedAd.getDescription()));
        TextView textView = new TextView(ctx);
        textView.setText(mTTFeedAd != null ? mTTFeedAd.getDescription() : "");
        textView.setTextSize(16);
        textView.setTextColor(Color.rgb(88, 36, 129));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(backSize.width - topMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The description sits 1200 design px below the container's top, and TruncateAt.END trims
        // the text that does not fit.
        int textPadding = (int) ((1200*wRatio)/1080); //距离布局顶部1200px
        params4.setMargins(0, textPadding, 0, 0);
        layoutContainer.addView(textView, params4);


        //底部控件容器  宽：512px 距离布局底部89px
        int resActionId = CtUrlHelper.getIdByName("drawable", "native_new3_bottom");
        Drawable bgAction = ctx.getResources().getDrawable(resActionId);
        // The action button is 512 design px wide with its height following the drawable, and is
        // centred 89 design px above the container's bottom.
        float bgActionRatio = (wRatio * 512 / 1080) / bgAction.getIntrinsicWidth();
        LayoutSize actionSize = new LayoutSize();
        actionSize.width = (int) (bgAction.getIntrinsicWidth() * bgActionRatio);
        actionSize.height = (int) (bgAction.getIntrinsicHeight() * bgActionRatio);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(actionSize.width, actionSize.height);
        params5.gravity = Gravity.CENTER | Gravity.BOTTOM;
        int actionPadding = (int) ((89*wRatio)/1080);  //按钮相对整个布局底部的距离
        params5.setMargins(0, 0, 0, actionPadding);
        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(bgAction);
        layoutContainer.addView(action, params5);

        //容器添加字
        LogUtil.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTFeedAd.getButtonText());
        String title2 = "点击安装";
        if (mTTFeedAd.getButtonText() != null) {
            title2 = mTTFeedAd.getButtonText();
            // Button text is capped at four characters; a null button text keeps the default.
            if (title2.length() > 4) {
                title2 = title2.substring(0, 4);
            }
        }
        TextView titleText2 = new TextView(ctx);
        titleText2.setSingleLine();
        titleText2.setEllipsize(TextUtils.TruncateAt.END);
        titleText2.setText(title2);
        titleText2.setTextSize(24f);
        titleText2.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams titleParams2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams2.gravity = Gravity.CENTER;
        int titlePadding2 = (int) ((4*wRatio)/1080);  //按钮文案相对整个按钮的偏移量
        titleParams2.setMargins(0, 0, 0, titlePadding2);
        action.addView(titleText2, titleParams2);

        //关闭图标
        int deleyTime = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_clicksize_three"), 0);    //关闭图标点击区域及图片大小
        int resCloseId = CtUrlHelper.getIdByName("drawable", "native_new3_close");
        Drawable bgClose = ctx.getResources().getDrawable(resCloseId);
        float bgCloseRatio = ((deleyTime*10+32) * wRatio / 1080) / bgClose.getIntrinsicWidth();
        LayoutSize closeSize = new LayoutSize();
        closeSize.width = (int) (bgClose.getIntrinsicWidth() * bgCloseRatio);
        closeSize.height = (int) (bgClose.getIntrinsicHeight() * bgCloseRatio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( closeSize.width,closeSize.height);
        // 0 pins the icon top-left at 79,311 design px; any other value picks, with equal odds
        // each build, either that spot or the mirror spot 79 px from the right.
        int id = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_three"), 0);        //关闭图标位置   0 左上角  其他 左右随机
        if (id == 0) {
            int leftPadding = (int) ((79*wRatio)/1080);     //距离左边79px
            int topPadding = (int) ((311*wRatio)/1080);     //距离顶部311px
            params.setMargins(leftPadding, topPadding, 0, 0);
        } else {
            Random random = new Random();
            int d = random.nextInt(2);      //随机0或者1
            log(" initView  d : " + d);
            if (d == 0) {
                int leftPadding = (int) ((79*wRatio)/1080);     //距离左边79px
                int topPadding = (int) ((311*wRatio)/1080);     //距离顶部311px
                params.setMargins(leftPadding, topPadding, 0, 0);
            } else {
                params.gravity = Gravity.RIGHT;
                int topPadding = (int) ((311*wRatio)/1080);     //距离顶部311px
                int rightPadding = (int) ((79*wRatio)/1080);     //距离右边79px
                params.setMargins(0, topPadding, rightPadding, 0);
            }
        }
        closeImg = new ImageView(ctx);
        closeImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImg.setImageDrawable(bgClose);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        layoutContainer.addView(closeImg, params);
        // Hidden until the delayed runnable posted in startShowAd makes it visible.
        closeImg.setVisibility(View.GONE);

        if (mTTFeedAd != null) {
            // The creative-click and general-click callbacks both report through notifyClickAd,
            // while an impression is only logged here.
            mTTFeedAd.registerViewForInteraction(intersRootView, layoutContainer, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(TTNativeAd ad) {
                    log(" onAdShow 展示 ");
                }
                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    log(" onAdCreativeClick 点击 ");
                    notifyClickAd();
                }
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();
                }
            });
        }
    }

    /**
     * Detaches the overlay, then onFinishClearCache posts its own teardown to the UI thread, and
     * the close is reported to the listener after that.
     */
    private void closeAd() {
        if (intersRootView != null) {
            ((ViewGroup)(intersRootView.getParent())).removeView(intersRootView);
        }
        onFinishClearCache();
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * 设置广告参数
     * @param codeId        广告id
     * @param downloadType  下载方式
     */
    private AdSlot getAdSlot(String codeId, int downloadType) {
        BaseActivityHelper.getScreenWidth(ctx);
        BaseActivityHelper.getScreenHeight(ctx);
        // One ad is requested, matching the listener, which uses only the first entry; the
        // accepted image size is 1080x1920.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setDownloadType(downloadType)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(1)
                .build();
        return adSlot;
    }


    @Override
    public void startShowAd() {
        // The overlay is built here, before the Activity checks and outside runOnUiThread. It is
        // only built after a successful load, and only once per load; a repeated show reuses it.
        if (isRquestSuccess && intersRootView == null) {
            initIntersView();
        }
        // ctx is cast to Activity here as well, so a non-Activity context would throw a
        // ClassCastException.
        final Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                // Checked again on the UI thread because onFinishClearCache may have cleared the
                // flag between the post and this run.
                if (!isRquestSuccess) {
                    return;
                }
                RelativeLayout.LayoutParams rootLy = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A view that still has a parent cannot be added again, so any earlier attachment
                // is removed before addContentView.
                ViewGroup parentApp = (ViewGroup) intersRootView.getParent();
                if (parentApp != null) {
                    parentApp.removeView(intersRootView);
                }
                activity.addContentView(intersRootView,rootLy);
                //展示成功回调
                notifyShowAd();
                // Delay in seconds from online config; a missing value gives 0, so the icon
                // appears on the handler's next turn, and 3 gives 3000 ms.
                int deleyTime = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_three"), 0);
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeImg.setVisibility(View.VISIBLE);
                    }
                }, deleyTime * 1000);
                int animatorState = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_three"), 0);   //按钮动画  0 无 1 有
                // Any non-zero config value turns the pulse on.
                if(animatorState != 0){
                    // Each animator scales the button 1 → 0.5 → 1 over 2000 ms in reverse mode and
                    // repeats 200 times, so the pulse runs 201 cycles, about 402 seconds.
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(action, "scaleY",  1f, 0.5f, 1f);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(action, "scaleX",  1f, 0.5f, 1f);
                    int          duration = 2000;
                    anim1.setDuration(duration);
                    anim1.setRepeatCount(200);
                    anim1.setRepeatMode(ValueAnimator.REVERSE);
                    anim1.start();
                    anim2.setDuration(duration);
                    anim2.setRepeatCount(200);
                    anim2.setRepeatMode(ValueAnimator.REVERSE);
                    anim2.start();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        isRquestSuccess = false;
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(intersRootView != null) {
                    intersRootView.removeAllViews();
                    ViewGroup parentApp = (ViewGroup) intersRootView.getParent();
                    if (parentApp != null) {
                        parentApp.removeView(intersRootView);
                    }
                    intersRootView = null;
                }
            }
        });
        if(mTTFeedAd != null){
            mTTFeedAd = null;
        }
        if(videoView != null){
            videoView = null;
        }
        if(singleton != null){
            singleton = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * TAG is rebuilt from adPlatConfig.platId on each call, so every log line carries the platform
     * id from the current config.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Native Inters New3 ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Plain pixel width and height pair used while computing each child's layout params.
     */
    class LayoutSize {
        public int width;
        public int height;
    }
}
