/*
 * Loads one native ad through the KsAdSDK load manager and shows it as a full-screen interstitial
 * overlay built in code. startRequestAd reads the app id and placement id and starts the load, and
 * adListener keeps the first returned ad. It then downloads the first image with Volley, or
 * accepts a video view, before setting isRquestSuccess and reporting success. startShowAd builds
 * the overlay with initIntersView and adds it to the Activity. The close button appears after a
 * configured delay, and closeAd removes the overlay and clears the loaded flag.
 */
package com.jh.ads;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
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
 * 快手 插屏获取API
 */
public class KsNativeInterAd extends InterstitialAdBase {
    public static final int ADPLAT_ID = 772;
    /**
     * Prefixed with the platform id for log output; log() rebuilds it from adPlatConfig.platId on
     * every call, so this initial value only lasts until the first log.
     */
    private static String TAG = ADPLAT_ID+"------KS Native Inter New1 ";
    private KsNativeAd mKsNativeAd;
    /**
     * Set true only after a usable image bitmap arrives or a video-only ad is accepted; isLoaded()
     * returns it and startShowAd attaches the overlay only while it is true.
     */
    private boolean isRquestSuccess = false;
    /**
     * Built on the first request and reused afterwards, so its placement id and width come from
     * that first call.
     */
    private KsScene scene;  //广告请求参数
    private Handler mHander ;
    private ImageRequest mImageRequest;
    private VolleySingleton singleton;
    private Bitmap mImgBitmap;
    /**
     * Video view from the loaded ad; initIntersView shows it instead of the bitmap when the
     * material type is 1.
     */
    private View mediaView;
    private ImageView closeImg;
    private RelativeLayout intersRootView;
    /**
     * The pulsing call-to-action button; kept as a field so startShowAd can animate it after the
     * view is built.
     */
    private FrameLayout action;
    public KsNativeInterAd(Context context, InterstitialConfig cfg, AdPlatDistribConfig platConfig, AdPlatListener listener) {
        super(context, cfg, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;
        // adIdVals is expected as "appid,pid"; a value such as "123" with no comma yields one
        // element and the request is refused.
        String[] adIdS = adPlatConfig.adIdVals.split(",");
        if(adIdS.length < 2){
            return false;
        }
        String appid = adIdS[0];
        String pid = adIdS[1];
        log("appid : "+appid);
        log("pid : "+pid);
        if (TextUtils.isEmpty(appid)||TextUtils.isEmpty(pid)){
            return false;
        }
        // ctx is cast to Activity here and throughout, so this class only works when constructed
        // with an Activity context.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        KsInitManager.getInstance().initSDK(ctx,appid);
        // Drops any ad from an earlier request so initIntersView cannot render stale data before
        // the new load arrives.
        if (mKsNativeAd != null) {
            mKsNativeAd = null;
        }
        if(scene== null){
            // Requested ad width is the screen width minus 10 pixels, e.g. 1080 gives 1070.
            int screenWidth = CommonUtil.getScreenWidth(ctx)-10;
            scene= new KsScene.Builder(Long.parseLong(pid))
                    .width(screenWidth)
                    .adNum(1).build();
        }
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // onFinishClearCache nulls adListener; it is restored from mAdListener, which captured the
        // same listener instance at construction, so a request after clearing still gets
        // callbacks.
        if (adListener == null) {
            adListener = mAdListener;
        }
        KsAdSDK.getLoadManager().loadNativeAd(scene,adListener);//请求广告
        return true;
    }

    /**
     * Builds the overlay view tree from the loaded ad: a dim full-screen root, a centered
     * container sized from its background drawable, and inside it a title banner, the ad media, a
     * description, an action button and a hidden close button. Every size is scaled from a
     * 1080-pixel-wide design to the real screen width.
     */
    private void initIntersView(){
        log(" initIntersView ");
        if(mKsNativeAd == null || ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180,30,30,30));
        // Consuming every touch on the dim background keeps taps from reaching the game screen
        // underneath while the ad is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        float screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        Drawable drawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_container"));
        // The 1080f/1080f factor is 1, so scale is screenWidth divided by the drawable width,
        // making the container exactly screen-wide with its aspect ratio kept.
        float scale = screenWidth*1080f/1080f/drawable.getIntrinsicWidth();
        NativeSize bgSize = new NativeSize();
        bgSize.width = (int) (scale*drawable.getIntrinsicWidth());
        bgSize.height = (int) (scale*drawable.getIntrinsicHeight());

        RelativeLayout.LayoutParams containerRp = new RelativeLayout.LayoutParams(bgSize.width,bgSize.height);
        containerRp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        containerRp.setMargins(0,0,0,(int) (screenWidth*30f/1080));
        FrameLayout container = new FrameLayout(ctx);
        container.setBackground(drawable);


        intersRootView.addView(container,containerRp);

        //-----------------------------------------------------------
        Drawable bpDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_top"));
        NativeSize bpSize = new NativeSize();
        // Banner is 800 design pixels wide; on a 1080-wide screen it is 800 pixels, on a 720-wide
        // screen 533.
        float bpScale = 800f*screenWidth/1080f/bpDrawable.getIntrinsicWidth();
        bpSize.width = (int) (bpScale*bpDrawable.getIntrinsicWidth());
        bpSize.height = (int) (bpScale*bpDrawable.getIntrinsicHeight());
        FrameLayout.LayoutParams bpRp = new FrameLayout.LayoutParams(bpSize.width,bpSize.height);
        bpRp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        FrameLayout bpContainer = new FrameLayout(ctx);
        bpContainer.setBackground(bpDrawable);

        container.addView(bpContainer,bpRp);


        String title = "游戏使人快乐";
        LogUtil.LogDByDebug(TAG+" request success mKsNativeAd.getProductName() : "+ mKsNativeAd.getProductName());
        if (mKsNativeAd.getProductName() != null) {
            title = mKsNativeAd.getProductName();
            // Names longer than six characters keep only their first five, e.g. seven characters
            // become five, while a six-character name is shown whole.
            if(title.length()>6){
                title = title.substring(0,5);
            }
        }
        TextView titleTitle = new TextView(ctx);
        titleTitle.setSingleLine();
        titleTitle.setEllipsize(TextUtils.TruncateAt.END);
        titleTitle.setText(title);
        titleTitle.setTextSize(30);
        titleTitle.setTextColor(Color.rgb(62,0,2));
        FrameLayout.LayoutParams titleRP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        titleRP.gravity = Gravity.CENTER;
        titleRP.setMargins(0,0,0,(int) (screenWidth*26f/1080));
        bpContainer.addView(titleTitle,titleRP);
        //-----------------------------------------------------------
        Drawable adDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_adback"));
        NativeSize adSize = new NativeSize();
        float adScale = 642f*screenWidth/1080f/adDrawable.getIntrinsicWidth();
        adSize.width = (int) (adScale*adDrawable.getIntrinsicWidth());
        adSize.height = (int) (adScale*adDrawable.getIntrinsicHeight());

        FrameLayout.LayoutParams adRP = new FrameLayout.LayoutParams(adSize.width,adSize.height);
        adRP.gravity = Gravity.CENTER_HORIZONTAL;
        // The media panel sits 547 design pixels below the container top, below the title banner.
        adRP.setMargins(0,(int) (screenWidth*547f/1080),0,0);
        FrameLayout adContainer = new FrameLayout(ctx);
        adContainer.setBackground(adDrawable);

        container.addView(adContainer,adRP);

        NativeSize imgSize = new NativeSize();
        // Material type 1 with a video view uses a 16:9 box 626 design pixels wide; at 1080 width
        // that is 626 by 352 after integer division.
        if(mKsNativeAd.getMaterialType() == 1 && mediaView != null){
            imgSize.width = (int) (626f*screenWidth/1080f);
            imgSize.height = imgSize.width*9/16;
            log("视频控件宽高 :"+imgSize.width+"   "+imgSize.height);
            FrameLayout.LayoutParams imgRp = new FrameLayout.LayoutParams(imgSize.width,imgSize.height);
            imgRp.gravity = Gravity.CENTER;
            adContainer.addView(mediaView,imgRp);
        }else {
            float bitmapWidth = mImgBitmap.getWidth();
            float bitmapHeigth = mImgBitmap.getHeight();

            // Fits the bitmap inside a 626x444 design box while keeping its aspect ratio by taking
            // the smaller factor: a 1200x600 bitmap on a 1080 screen gives 0.52 versus 0.74, so it
            // is drawn 626x313.
            float swm = 626f * screenWidth / 1080 / bitmapWidth;
            float shm = 444f* screenWidth / 1080 / bitmapHeigth;
            swm = swm < shm?swm:shm;
            imgSize.width = (int) (swm * bitmapWidth);
            imgSize.height = (int) (swm * bitmapHeigth);

            FrameLayout.LayoutParams imgRp = new FrameLayout.LayoutParams(imgSize.width,imgSize.height);
            imgRp.gravity = Gravity.CENTER;
            ImageView imgImage = new ImageView(ctx);
            imgImage.setImageBitmap(mImgBitmap);
            adContainer.addView(imgImage,imgRp);
        }

        // Small "ad" label in the lower-left corner of the media panel, with a 16 design-pixel
        // inset.
        TextView adTextView = new TextView(ctx);
        adTextView.setBackgroundColor(Color.argb(180,30,30,30));
        adTextView.setTextColor(Color.rgb(180,180,180));
        adTextView.setTextSize(9);
        adTextView.setText("广告");
        FrameLayout.LayoutParams adTextViewRp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        adTextViewRp.gravity = Gravity.LEFT|Gravity.BOTTOM;
        adTextViewRp.setMargins((int) (screenWidth*16f/1080),0,0,(int) (screenWidth*16f/1080));
        adContainer.addView(adTextView,adTextViewRp);

        Drawable ksDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","ks_logo_gray"));
        NativeSize ksSize = new NativeSize();
        // Platform logo is 40 design pixels wide, placed in the lower-right corner with the same
        // 16 design-pixel inset.
        float ksScale = 40f*screenWidth/1080f/ksDrawable.getIntrinsicWidth();
        ksSize.width = (int) (ksScale*ksDrawable.getIntrinsicWidth());
        ksSize.height = (int) (ksScale*ksDrawable.getIntrinsicHeight());

        ImageView ksView = new ImageView(ctx);
        ksView.setImageDrawable(ksDrawable);
        ksView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams ksRP = new FrameLayout.LayoutParams(ksSize.width,ksSize.height);
        ksRP.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        ksRP.setMargins(0,0,(int) (screenWidth*16f/1080),(int) (screenWidth*16f/1080));
        adContainer.addView(ksView,ksRP);

        //------------------------------------------广告词
        LogUtil.LogDByDebug(TAG+" request success mKsNativeAd.getAdDescription() : "+ mKsNativeAd.getAdDescription());
        TextView adDes = new TextView(ctx);
        String dsc = "";
        if (mKsNativeAd != null) {
            dsc = mKsNativeAd.getAdDescription();
        }
        adDes.setText(dsc);
        adDes.setTextSize(14);
        adDes.setTextColor(Color.rgb(255,233,203));
        adDes.setEllipsize(TextUtils.TruncateAt.END);
        // Description width is the media panel width less 30 design pixels; it is placed 1030
        // design pixels below the container top, under the media panel.
        FrameLayout.LayoutParams adDesPl = new FrameLayout.LayoutParams(adSize.width-(int) (screenWidth*30f/1080),FrameLayout.LayoutParams.WRAP_CONTENT);
        adDesPl.gravity = Gravity.CENTER_HORIZONTAL;
        adDesPl.setMargins(0,(int) (screenWidth*1030f/1080),0,0);
        container.addView(adDes,adDesPl);

        //----------------------------------------------------------
        Drawable actionDrawabel = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_bottom"));
        NativeSize actionSize = new NativeSize();
        float actionScale = 586f*screenWidth/1080f/actionDrawabel.getIntrinsicWidth();
        actionSize.width = (int) (actionDrawabel.getIntrinsicWidth()*actionScale);
        actionSize.height = (int) (actionDrawabel.getIntrinsicHeight()*actionScale);
        FrameLayout.LayoutParams actionRp = new FrameLayout.LayoutParams(actionSize.width,actionSize.height);
        actionRp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        action = new FrameLayout(ctx);
        // Clicks on this button are not handled by a listener of its own; it is passed to
        // registerViewForInteraction in clickViewList below.
        action.setClickable(false);
        action.setBackground(actionDrawabel);
        container.addView(action,actionRp);

        LogUtil.LogDByDebug(TAG+" request success mKsNativeAd.getActionDescription() : "+ mKsNativeAd.getActionDescription());
        String act = "点击安装";
        if (mKsNativeAd.getActionDescription() != null) {
            act = mKsNativeAd.getActionDescription();
            // Action text longer than four characters is cut to its first three, e.g. five
            // characters become three.
            if(act.length()>4){
                act = act.substring(0,3);
            }
        }
        TextView actionText = new TextView(ctx);
        actionText.setSingleLine();
        actionText.setEllipsize(TextUtils.TruncateAt.END);
        actionText.setText(act);
        actionText.setTextSize(20);
        actionText.setTextColor(Color.rgb(145,11,0));
        FrameLayout.LayoutParams actionTextPl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        actionTextPl.gravity = Gravity.CENTER;
        actionTextPl.setMargins(0,0,0,(int) (screenWidth*10f/1080));
        action.addView(actionText,actionTextPl);
        //----------------------------------------------------------------
        Drawable closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_close"));
        NativeSize closeSize = new NativeSize();
        float closeScale = 96f*screenWidth/1080f/closeDrawable.getIntrinsicWidth();
        closeSize.width = (int) (closeScale*closeDrawable.getIntrinsicWidth());
        closeSize.height = (int) (closeScale*closeDrawable.getIntrinsicHeight());
        FrameLayout.LayoutParams closeRp = new FrameLayout.LayoutParams(closeSize.width,closeSize.height);

        // nextInt(2) returns 0 or 1, so the close button is placed at random near either the left
        // or right edge, 150 design pixels in and 210 down.
        Random random = new Random();
        int d =  random.nextInt(2);
        log(" initView  d : "+d);

        if(d == 0){
            closeRp.setMargins((int) (150f*screenWidth/1080),(int) (screenWidth*210f/1080),0,0);
        }else {
            closeRp.gravity = Gravity.RIGHT;
            closeRp.setMargins(0,(int) (screenWidth*210f/1080),(int) (screenWidth*150f/1080),0);
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closeDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        container.addView(closeImg,closeRp);
        // Hidden until the delay posted in startShowAd elapses.
        closeImg.setVisibility(View.GONE);

        // Banner, media panel, description and action button are the areas registered as ad
        // clicks; the close button is not among them.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adContainer);
        clickViewList.add(action);
        clickViewList.add(bpContainer);
        clickViewList.add(adDes);

        if(mKsNativeAd != null){
            // The root overlay is registered together with the clickable views; a click is
            // forwarded to notifyClickAd so the base class can report it.
            mKsNativeAd.registerViewForInteraction(intersRootView, clickViewList, new KsNativeAd.AdInteractionListener() {

                @Override
                public void onAdShow(KsNativeAd ad) {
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
                public void onAdClicked(View view, KsNativeAd ad) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();
                }
            });
        }
    }



    /**
     * Detaches the overlay from whatever parent startShowAd added it to, reports the close, and
     * clears the loaded flag so isLoaded() stays false until another request succeeds.
     */
    private void closeAd(){
        if (intersRootView != null) {
            ( (ViewGroup)intersRootView.getParent()).removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    @Override
    public void startShowAd() {
        log( "startShowAd");
        // The view tree is built before the loaded check below, then attached on the UI thread
        // only if the request succeeded.
        initIntersView();
        final Activity activity = (Activity) ctx;
        if(activity != null && !activity.isFinishing()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log( " startShowAd isRquestSuccess : "+isRquestSuccess);
                    if (isRquestSuccess) {
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // A view can have only one parent and addContentView would throw if the
                        // overlay were still attached, so any previous parent is detached first.
                        ViewGroup p = (ViewGroup) intersRootView.getParent();
                        if (p != null) {
                            p.removeView(intersRootView);
                        }
                        activity.addContentView(intersRootView, param);
                        notifyShowAd();
                        // Delay in seconds comes from the online parameter
                        // inters_closebtn_delaytime and defaults to 2, giving a 2000 ms wait
                        // before the close button shows.
                        int delayTime = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);
                        mHander.postDelayed(new Runnable() {//倒计时展示关闭按钮
                            @Override
                            public void run() {
                                closeImg.setVisibility(View.VISIBLE);
                            }
                        }, delayTime * 1000);
                        // Both axes scale 1 to 0.5 to 1 over 2000 ms, so the action button pulses
                        // in place; with REVERSE mode and 200 repeats the effect lasts about 400
                        // seconds.
                        ObjectAnimator animatory = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f,1f);
                        ObjectAnimator animatorx = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f,1f);
                        animatory.setDuration(2000);//闪烁时间间隔
                        animatory.setRepeatCount(200);//闪烁次数
                        animatory.setRepeatMode(ValueAnimator.REVERSE);// 重复类型
                        animatory.start();//开始

                        animatorx.setDuration(2000);//闪烁时间间隔
                        animatorx.setRepeatCount(200);//闪烁次数
                        animatorx.setRepeatMode(ValueAnimator.REVERSE);// 重复类型
                        animatorx.start();//开始
                    }
                }
            });
        }
    }

    @Override
    public void requestTimeOut() {
        log( "requestTimeOut");
        // Timeout handling is left to the base class finish(); the listener callbacks check
        // isTimeOut and ignore late results.
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        if (adListener != null) {
            adListener = null;
        }
        if (mImageRequest != null) {
            mImageRequest.cancel();
        }
    }

    private void log(String msg){
        TAG = adPlatConfig.platId+"------KS Native Inter New1 ";
        LogUtil.LogDByDebug(TAG + msg);
    }
    /**
     * Receives the load result; success is reported only after media is ready, not when the ad
     * data first arrives.
     */
    KsLoadManager.NativeAdListener adListener = new KsLoadManager.NativeAdListener() {

        @Override
        public void onError(int code, String msg) {
            // Late errors after a timeout, or after the Activity is finishing, are dropped so the
            // base class receives no report after it has moved on.
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            isRquestSuccess = false;
            String errorMsg = "onError code:  " +code+ "  msg:  " + msg;
            log(errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> ads) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // Only the first ad is used, since the scene asks for one; an empty or null list is
            // treated as a failed request.
            if (ads == null || ads.isEmpty() || ads.get(0) == null){
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("广告成功" + "  refs.size() : " + ads.size());

            mKsNativeAd = ads.get(0);

            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .dataFlowAutoStart(false)//无wifi时不自动播放视频
                    .build();
            // The video view is fetched for every ad; initIntersView uses it only when the
            // material type is 1.
            mediaView = mKsNativeAd.getVideoView(ctx,videoPlayConfig);

            // When the ad has images, success waits for the first image to download; a video view
            // alone counts as success only when there is no image list.
            if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                KsImage image = mKsNativeAd.getImageList().get(0);
                if (image != null && image.isValid()) {
                    String imageUrl = image.getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        mImageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // The same timeout and Activity checks as the load callbacks,
                                // since the image can arrive after either.
                                if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                                    return;
                                }
                                log(" onResponse bitmap : "+bitmap);
                                if (bitmap != null) {
                                    log("网络图片请求成功");
                                    // The bitmap is stored right after success is reported; both
                                    // happen inside this callback, before startShowAd can read it.
                                    isRquestSuccess = true;
                                    notifyRequestAdSuccess();
                                    mImgBitmap = bitmap;
                                } else {
                                    notifyRequestAdFail("请求图片错误");
                                }
                            }

                        }, 0, 0,
                                ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        notifyRequestAdFail("请求图片失败");
                                    }
                                });
                        singleton.addToRequestQueue(mImageRequest);
                    } else {
                        log("图片url为空");
                        notifyRequestAdFail("图片url为空");
                    }
                }
            } else if(mediaView != null){
                isRquestSuccess = true;
                notifyRequestAdSuccess();
                log(" 视频请求成功");
            }
        }
    };

    /**
     * Declared after adListener, so field initialization order gives it the same listener
     * instance; it keeps that reference after adListener is nulled.
     */
    private final KsLoadManager.NativeAdListener mAdListener = adListener;

    /**
     * Plain holder for a computed width and height in pixels, used while laying out each overlay
     * element.
     */
    class NativeSize {
        public int width;
        public int height;
    }
}
