/*
 * Turns a single native feed ad into a full-screen interstitial overlay on the host Activity.
 * startRequestAd splits the configured ids and loads one feed ad on the UI thread. feedAdListener
 * keeps the returned ad and then uses either its video view or a Volley download of its first
 * image; only after that does it set isRquestSuccess and report success. startShowAd builds the
 * overlay, scaled against a 1080-pixel-wide design, adds it to the activity, shows the close
 * button after a delay and can pulse the action button. closeAd and onFinishClearCache take the
 * overlay down and drop the ad data, and ctx must be an Activity wherever it is cast.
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
import com.bytedance.sdk.openadsdk.TTAdConstant;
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

public class TTNativeInters2 extends InterstitialAdBase {
    private static String TAG ="767------TTAd Native Inters New2 ";
    public static final int ADPLAT_ID = 767;
    /**
     * Ad kept from the latest successful load; initIntersView reads its title, description and
     * button text, and onFinishClearCache sets it back to null.
     */
    private TTFeedAd mTTFeedAd;
    ImageRequest imageRequest;

    /**
     * True only once a video view or a downloaded bitmap is ready. isLoaded returns it,
     * startShowAd attaches the overlay only while it is true, and closing or cleanup clears it.
     */
    private boolean isRquestSuccess = false;
    /**
     * Full-screen overlay built by initIntersView and added to the activity content. It is removed
     * and set to null in onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;
    private VolleySingleton singleton;
    private Handler mHander;
    /**
     * Image shown in the middle panel when the ad has no video view, so it must be set before a
     * non-video ad is shown.
     */
    private Bitmap mImgBitmap;
    /**
     * Video view from the ad. When it is non-null, the middle panel uses it in place of
     * mImgBitmap.
     */
    private View videoView = null;

    /**
     * Action-button container that startShowAd may pulse with a scale animation.
     */
    private FrameLayout action;
    /**
     * Close button, kept as a field so the delayed runnable in startShowAd can make it visible.
     */
    private  ImageView closeImg ;

    public TTNativeInters2(Context context, InterstitialConfig adPlatConfig2, AdPlatDistribConfig adPlatConfig3, AdPlatListener adPlatListener) {
        super(context, adPlatConfig2, adPlatConfig3, adPlatListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;
        // adIdVals holds "appId,placementId". For example "5001,9002" gives appId "5001" and pId
        // "9002". Fewer than two parts means no request is made.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : "+ids.length);
        if (ids.length < 2) {
            return false;
        }
        final String appId = ids[0];
        final String pId = ids[1];
        log("appid : "+appId);
        log("pid : "+pId);
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(pId)){
            return false;
        }
        // The load is posted to the UI thread so that loadAd creates its Handler on the main
        // looper. Later postDelayed calls then run on the UI thread, where views may be touched.
        if(ctx != null && !((Activity)ctx).isFinishing()){

            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(appId,pId);
                }
            });
            return true;
        }else{
            return false;
        }
    }

    private void loadAd(final String appId, final String codeId) {
        // Handler created here, on the thread that runs loadAd. startShowAd uses it for the
        // delayed close-button reveal.
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // The shared holder builds the native loader bound to appId. The result comes back
        // asynchronously through feedAdListener.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appId);
        log("adNative : "+adNative);
        //创建广告请求参数
        int doublePop = adPlatConfig.doublePop;//二次弹窗
        log(" 二次弹窗："+doublePop );
        AdSlot adSlot = getAdSlot(codeId,doublePop);

        adNative.loadFeedAd(adSlot, feedAdListener);

    }
    private void initIntersView() {
        log(" initIntersView ");
        // Nothing is built without a loaded ad and a live Activity, so intersRootView stays null.
        // startShowAd checks for that and stops.
        if(mTTFeedAd == null || ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        //创建根容器
        intersRootView = new RelativeLayout(ctx);
        // Semi-transparent dark backdrop (alpha 180 of 255) that covers the whole screen behind
        // the dialog.
        intersRootView.setBackgroundColor(android.graphics.Color.argb(180, 30, 30, 30));
        // The listener returns true for every touch so the overlay consumes taps. Views of the
        // host activity underneath receive none while it is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        float standardScreenWidth = 1080;//设置界面尺寸，以下尺寸基准来自1080*x的界面
        float curScreenWidth = BaseActivityHelper.getScreenWidth(ctx); //获取当前的界面宽度
        // This reduces to curScreenWidth / 1080. On a 720-pixel-wide screen, scale is 720/1080 ≈
        // 0.667, and every design size below is multiplied by it.
        float scale = curScreenWidth*(1080/standardScreenWidth)/1080;

        //主体展示
        Drawable mainImg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_container"));
        // The rate makes the main panel exactly 1080*scale pixels wide, which is the full screen
        // width. The height keeps the drawable's aspect ratio. With a 540-wide drawable on a 720
        // screen, the rate is 720/540 ≈ 1.333.
        float mainRates = (standardScreenWidth*1080/1080*scale)/(float)mainImg.getIntrinsicWidth();
        Size mainPix = new Size();
        mainPix.width = (int) (mainImg.getIntrinsicWidth()*mainRates);
        mainPix.height=(int) (mainImg.getIntrinsicHeight()*mainRates);
        RelativeLayout.LayoutParams layParasModel = new RelativeLayout.LayoutParams(mainPix.width, mainPix.height);
        layParasModel.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The bottom margin is taken from the real screen width (100/1080 of it) and lifts the
        // centred panel slightly above the middle.
        layParasModel.setMargins(0, 0, 0, (int)(curScreenWidth*100/1080));
        FrameLayout mainView = new FrameLayout(ctx);
        mainView.setBackground(mainImg);

        intersRootView.addView(mainView, layParasModel);

        //top
        Drawable topImg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_top"));
        // The top banner is scaled to 800 design units wide, about 74% of the main panel, and
        // centred at its top edge.
        float topRates = (standardScreenWidth*800/1080*scale)/(float)topImg.getIntrinsicWidth();
        Size topPix = new Size();
        topPix.width = (int) (topImg.getIntrinsicWidth()*topRates);
        topPix.height=(int) (topImg.getIntrinsicHeight()*topRates);
        FrameLayout.LayoutParams topParasModel = new FrameLayout.LayoutParams(topPix.width, topPix.height);
        topParasModel.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        topParasModel.setMargins(0, (int)(6*standardScreenWidth/1080*scale), 0, 0);
        FrameLayout topView = new FrameLayout(ctx);
        topView.setBackground(topImg);
        mainView.addView(topView, topParasModel);


        //title
        LogUtil.LogDByDebug(TAG+" request success mNativeData.getTitle() : "+mTTFeedAd.getTitle());
        String titleDes = "游戏使人快乐";
        // The SDK title replaces the default text when present. Titles of 7 or more characters
        // keep only their first 5; titles of up to 6 characters are unchanged.
        if (mTTFeedAd.getTitle() != null) {
            titleDes = mTTFeedAd.getTitle();
            if (titleDes.length() > 6) {
                titleDes = titleDes.substring(0, 5);
            }
        }
        TextView descTxt = new TextView(ctx);
        descTxt.setSingleLine();
        descTxt.setEllipsize(TextUtils.TruncateAt.END);
        descTxt.setText(titleDes);
        descTxt.setTextSize(32);
        descTxt.setTextColor(Color.rgb(62, 00, 02));

        FrameLayout.LayoutParams desParas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        desParas.gravity = Gravity.CENTER;
        desParas.setMargins(0, (int)(24*standardScreenWidth/1080*scale), 0, 0);
        topView.addView(descTxt, desParas);

        //中间展示视图
        Drawable midImg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_adback"));
        // The middle panel is 654 design units wide and placed 445 units below the top of the main
        // panel. It hosts the ad media.
        float midRates = (standardScreenWidth*654/1080*scale)/(float)midImg.getIntrinsicWidth();
        Size midPix = new Size();
        midPix.width = (int) (midImg.getIntrinsicWidth()*midRates);
        midPix.height=(int) (midImg.getIntrinsicHeight()*midRates);
        FrameLayout.LayoutParams midParasModel = new FrameLayout.LayoutParams(midPix.width, midPix.height);
        midParasModel.gravity = Gravity.CENTER_HORIZONTAL;
        midParasModel.setMargins(0, (int)(445*standardScreenWidth/1080*scale), 0, 0);
        FrameLayout midView = new FrameLayout(ctx);
        midView.setBackground(midImg);
        mainView.addView(midView, midParasModel);

        //展示内容
        Size midViewPix = new Size();

        // Video ads get a 16:9 box 638 design units wide. At full 1080 width this is 638 × 358,
        // because the integer division gives 638*9/16 = 358.
        if (videoView != null ) {
            midViewPix.width = (int) (standardScreenWidth*638/1080*scale);
            midViewPix.height = midViewPix.width *9/16;
            log("视频控件宽高 :"+midViewPix.width+"   "+midViewPix.height);
            FrameLayout.LayoutParams imgParasModel = new FrameLayout.LayoutParams(midViewPix.width, midViewPix.height);
            imgParasModel.gravity = Gravity.CENTER;
            midView.addView(videoView,imgParasModel);
        } else  {
            float imgWidth = mImgBitmap.getWidth();
            float imgHeight = mImgBitmap.getHeight();
            float imgScale = 1.0f;
            float fixWidthScale = standardScreenWidth*638/1080*scale/imgWidth;
            float fixHeightScale = standardScreenWidth*460/1080*scale/imgHeight;
            // The smaller of the two ratios fits the image inside a 638 × 460 design box while
            // keeping its aspect ratio. A 1280 × 720 image at scale 1 gives ratios 0.498 and
            // 0.639, so 0.498 is used and the view is 638 × 358.
            imgScale = fixWidthScale < fixHeightScale?fixWidthScale:fixHeightScale;
            midViewPix.width = (int) (imgWidth*imgScale);
            midViewPix.height = (int) (imgHeight*imgScale);
            FrameLayout.LayoutParams imgParasModel = new FrameLayout.LayoutParams(midViewPix.width, midViewPix.height);
            imgParasModel.gravity = Gravity.CENTER;
            ImageView imgView = new ImageView(ctx);
            imgView.setImageBitmap(mImgBitmap);
            midView.addView(imgView,imgParasModel);
        }


        //广告标签
        TextView desRefTxt = new TextView(ctx);
        desRefTxt.setBackgroundColor(android.graphics.Color.argb(180, 30, 30, 30));
        desRefTxt.setTextColor(Color.rgb(180, 180, 180));
        desRefTxt.setTextSize(9);
        // Small "ad" label in the lower-left corner of the media panel. The padding computed next
        // is shared with the logo on the right.
        desRefTxt.setText("广告");

        FrameLayout.LayoutParams desRefParas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        desRefParas.gravity = Gravity.LEFT|Gravity.BOTTOM;
        int padding = (int)(16*standardScreenWidth/1080*scale);
        desRefParas.setMargins(padding, 0, 0, padding);
        midView.addView(desRefTxt, desRefParas);

        //广告商标
        Drawable refImg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
        // The SDK logo is scaled to 40 design units wide and pinned to the lower-right corner with
        // the same padding as the label.
        float refRates = (standardScreenWidth*40/1080*scale)/(float)refImg.getIntrinsicWidth();
        Size refPix = new Size();
        refPix.width = (int) (refImg.getIntrinsicWidth()*refRates);
        refPix.height=(int) (refImg.getIntrinsicHeight()*refRates);
        ImageView img = new ImageView(ctx);
        img.setImageDrawable(refImg);
        img.setScaleType(ImageView.ScaleType.FIT_XY);

        FrameLayout.LayoutParams refParaModel = new FrameLayout.LayoutParams(refPix.width, refPix.height);
        refParaModel.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        refParaModel.setMargins(0, 0, padding, padding);
        midView.addView(img, refParaModel);

        //desc
        LogUtil.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mTTFeedAd.getDescription());
        TextView descCont = new TextView(ctx);
        descCont.setText( mTTFeedAd != null?mTTFeedAd.getDescription():"");
        descCont.setTextSize(14);
        descCont.setTextColor(Color.rgb(250, 227, 175));
        descCont.setEllipsize(TextUtils.TruncateAt.END);
        // The description width is the middle panel width minus 30 design units. It sits 970 units
        // from the top of the main panel, below the media.
        FrameLayout.LayoutParams desContParas = new FrameLayout.LayoutParams(midPix.width-(int)(standardScreenWidth*30/1080*scale), ViewGroup.LayoutParams.WRAP_CONTENT);
        desContParas.gravity = Gravity.CENTER_HORIZONTAL;
        desContParas.setMargins(0, (int)(970*standardScreenWidth/1080*scale), 0, 0);
        mainView.addView(descCont, desContParas);


        //底部操作按钮
        Drawable bottomImg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_bottom"));
        // The action button background is scaled to the same 654-unit width as the middle panel
        // and anchored 176 units above the main panel's bottom.
        float bottomRates = (standardScreenWidth*654/1080*scale)/(float)bottomImg.getIntrinsicWidth();
        Size bottomPix = new Size();
        bottomPix.width = (int) (bottomImg.getIntrinsicWidth()*bottomRates);
        bottomPix.height=(int) (bottomImg.getIntrinsicHeight()*bottomRates);
        FrameLayout.LayoutParams bottomParasModel = new FrameLayout.LayoutParams(bottomPix.width, bottomPix.height);
        bottomParasModel.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        bottomParasModel.setMargins(0, 0, 0, (int)(standardScreenWidth*176/1080*scale));
         action = new FrameLayout(ctx);

        // The container is made non-clickable so taps on it reach mainView, which is the view
        // registered for ad clicks below.
        action.setClickable(false);
        action.setBackground(bottomImg);

        mainView.addView(action,bottomParasModel);

        //应用操作名称
        LogUtil.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTFeedAd.getButtonText());
        String actTtl = "点击安装";
        // Button text from the SDK replaces the default install label when present, and anything
        // longer than 4 characters is cut to 4.
        if (mTTFeedAd.getButtonText() != null) {
            actTtl = mTTFeedAd.getButtonText();
            if (actTtl.length() > 4) {
                actTtl = actTtl.substring(0, 4);
            }
        }
        TextView actTitleTxt = new TextView(ctx);
        actTitleTxt.setSingleLine();
        actTitleTxt.setEllipsize(TextUtils.TruncateAt.END);
        actTitleTxt.setText(actTtl);
        actTitleTxt.setTextSize(32);
        actTitleTxt.setTextColor(Color.rgb(145, 11, 00));

        FrameLayout.LayoutParams actTitleParas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actTitleParas.gravity = Gravity.CENTER;
        actTitleParas.setMargins(0, 0, 0, (int)(10*standardScreenWidth/1080*scale));
        action.addView(actTitleTxt, actTitleParas);

        //关闭按钮
        Drawable close = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_close"));
        // The close icon is scaled to 38 design units wide.
        float closeRates = (standardScreenWidth*38/1080*scale)/(float)close.getIntrinsicWidth();
        Size closePix = new Size();
        closePix.width = (int) (close.getIntrinsicWidth()*closeRates);
        closePix.height=(int) (close.getIntrinsicHeight()*closeRates);
        FrameLayout.LayoutParams closeParasModel = new FrameLayout.LayoutParams(closePix.width, closePix.height);
        int loc = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_two"), 0);
        if (loc != loc ) {
            Random random = new Random();
            int d = random.nextInt(2);
            log(" initView  d : "+d);
            if (d == 0 ) {
                closeParasModel.setMargins((int)(58*standardScreenWidth/1080*scale),(int)(405*standardScreenWidth/1080*scale),0,0);
            } else {
                closeParasModel.gravity = Gravity.RIGHT;
                closeParasModel.setMargins(0,(int)(405*standardScreenWidth/1080*scale),(int)(58*standardScreenWidth/1080*scale),0);
            }
        } else {
            // The close button sits 58 design units from the left and 405 from the top of the main
            // panel.
            closeParasModel.setMargins((int)(58*standardScreenWidth/1080*scale),(int)(405*standardScreenWidth/1080*scale),0,0);
        }

        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(close);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();

            }
        });

        mainView.addView(closeImg, closeParasModel);
        // The button starts hidden. The delayed runnable in startShowAd makes it visible after the
        // configured number of seconds.
        closeImg.setVisibility(View.GONE);


        //添加穿山甲广告事件处理
        if(mTTFeedAd != null){
            // The overlay and mainView are handed to the SDK so it can track impressions and
            // clicks. Both click callbacks report through notifyClickAd.
            mTTFeedAd.registerViewForInteraction(intersRootView, mainView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {
                    log(" onAdShow 展示 ");
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    log(" onAdCreativeClick 点击 ");
                    notifyClickAd();

                }

                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();

                }
            });
        }
    }

    /**
     * Close path from the close button: detach the overlay, clear cached ad data, then tell the
     * listener the ad closed.
     */
    private void closeAd() {
        if (intersRootView != null) {
            ((ViewGroup)intersRootView.getParent()).removeView(intersRootView);
        }
        onFinishClearCache();
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Requests a single ad with deep links allowed, a 1080 × 1920 image size and the given
     * download type.
     */
    private AdSlot getAdSlot(final String codeId, int doublePop) {

        BaseActivityHelper.getScreenWidth(ctx);
        BaseActivityHelper.getScreenHeight(ctx);

        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告id
                .setSupportDeepLink(true)
                .setDownloadType(doublePop)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(1)
                .build();
        return adSlot;
    }
    @Override
    public void startShowAd() {
        // The view is built before the Activity and overlay checks. If the ad or Activity is gone,
        // intersRootView stays null and the method returns without showing anything.
        initIntersView();
        final Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing()){
            return;
        }
        if (intersRootView == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : "+isRquestSuccess);
                if(isRquestSuccess){
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Any earlier parent is detached first, because addContentView fails for a
                    // view that already has a parent.
                    ViewGroup parentView = (ViewGroup)(intersRootView.getParent());
                    if (parentView!= null){
                        parentView.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, layoutParams);
                    notifyShowAd();
                    // The online value is in seconds and defaults to 0. For example, "3" schedules
                    // the close button to appear after 3000 ms on mHander.
                    int time = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_two"), 0);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, time*1000);
                    int type = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_two"), 0);
                    // Any non-zero config value starts a pulse that shrinks the action button to
                    // half size and back over 2 s. Each animator repeats 200 times in reverse
                    // mode.
                    if (type != 0) {
                        ObjectAnimator ojAnim_y = ObjectAnimator.ofFloat(action, "scaleY", 1.0f, 0.5f, 1.0f);
                        ObjectAnimator ojAnim_x = ObjectAnimator.ofFloat(action, "scaleX", 1.0f, 0.5f, 1.0f);
                        ojAnim_y.setDuration(2*1000);
                        ojAnim_y.setRepeatCount(200);
                        ojAnim_y.setRepeatMode(ValueAnimator.REVERSE);
                        ojAnim_y.start();
                        ojAnim_x.setDuration(2*1000);
                        ojAnim_x.setRepeatCount(200);
                        ojAnim_x.setRepeatMode(ValueAnimator.REVERSE);
                        ojAnim_x.start();
                    }

                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Reports readiness only after the video view or the bitmap is available, not merely when
        // the ad data has arrived.
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        isRquestSuccess = false;
        // Cancelling the pending image request means a late bitmap does not arrive after cleanup.
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (intersRootView != null) {
                    intersRootView.removeAllViews();
                    ViewGroup parentView = (ViewGroup) (intersRootView.getParent());
                    if (parentView != null) {
                        parentView.removeView(intersRootView);
                    }
                    intersRootView = null;
                }
            }
        });

        if (mTTFeedAd != null) {
            mTTFeedAd = null;

        }
        if (videoView != null) {
            videoView = null;
        }
        // With singleton null, a load that finishes later does not queue its image request.
        if (singleton != null) {
            singleton = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout handling is left to the base class finish(). The listener callbacks check
        // isTimeOut and ignore results that arrive after it.
        finish();
    }

    private void log(String toString) {
        // TAG is rebuilt from platId on every call, so log lines carry the configured platform id
        // rather than the fixed 767.
        TAG = adPlatConfig.platId + "------TTAd Native Inters New2 ";
        LogUtil.LogDByDebug(TAG+toString);
    }

    TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
        @Override
        public void onError(int paramInt, final String paramString) {
            // Errors after a timeout or after the Activity has finished are dropped, so the
            // listener is not told of a failure for a request already given up.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            final String msg = "paramInt : "+paramInt+" paramString : "+paramString;
            log(" 请求失败 msg : "+msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> paramList) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // An empty or null list ends the callback with no further notification.
            if (paramList == null || paramList.size() < 1 || paramList.get(0) == null) {
                return;
            }

            mTTFeedAd = paramList.get(0);
            String titleDes = mTTFeedAd.getTitle();//广告标题
            String deString = mTTFeedAd.getDescription();//广告描述
            String reString = mTTFeedAd.getSource();//广告来源
            int mode = mTTFeedAd.getImageMode();
            // Video ads are ready as soon as the SDK supplies a view, so success is reported at
            // once and no image is downloaded.
            if (mode == TTAdConstant.IMAGE_MODE_VIDEO || mode == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
                videoView = mTTFeedAd.getAdView();
                if (videoView != null) {
                    isRquestSuccess = true;
                    log(" 请求视频素材成功");
                    notifyRequestAdSuccess();
                    return;
                }
            }
            // Non-video ads, and video ads whose view is null, fall through to the first image. If
            // there is no image, the request fails.
            if (mTTFeedAd.getImageList() == null || mTTFeedAd.getImageList().size() < 1 || mTTFeedAd.getImageList().get(0) == null) {
                notifyRequestAdFail(" 图片为空");
                return;
            }
            String imageUri = mTTFeedAd.getImageList().get(0).getImageUrl();//图片地址

            log(" title : "+titleDes);
            log(" deString : "+deString);
            log(" reString : "+reString);
            log(" imageUri : "+imageUri);
            log(" mode : "+mode);

            if(TextUtils.isEmpty(imageUri)){
                return;
            }
            // The Volley request decodes the first image as RGB_565. A max width and height of 0
            // keep the bitmap at its decoded size.
            imageRequest =  new ImageRequest(imageUri,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // This check drops a bitmap that arrives after cleanup has cleared the
                            // ad or after the Activity has finished.
                            if (mTTFeedAd == null || ctx == null || ((Activity)ctx).isFinishing()) {
                                return;
                            }
                            log(" onResponse bitmap : "+response);

                            if(response != null){

                                // Success is flagged and announced here; mImgBitmap is assigned
                                // just after notifyRequestAdSuccess returns.
                                isRquestSuccess = true;
                                notifyRequestAdSuccess();
                                mImgBitmap = response;

                            }else{
                                notifyRequestAdFail("请求图片错误");
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or decode error from Volley is reported as a request
                            // failure.
                            notifyRequestAdFail("请求图片失败");
                        }
                    });
            // singleton is set in loadAd and cleared by onFinishClearCache, so after cleanup the
            // request is not queued.
            if(singleton != null){
                singleton.addToRequestQueue(imageRequest);
            }
        }
    };

    /**
     * Mutable width/height pair used by initIntersView to hold scaled pixel sizes.
     */
    class Size {
        public int width;
        public int height;
    }
}
