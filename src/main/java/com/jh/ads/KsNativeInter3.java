/*
 * Loads one Kuaishou (KsAdSDK) native ad and shows it as a full-screen interstitial drawn from
 * local drawables, sized against a 1080-pixel-wide design. startRequestAd reads the app id and
 * placement id, initialises the SDK and asks for one native ad. The load listener stores the ad,
 * then reports success either once its first image has been fetched through Volley or, when it has
 * no images, once a video view exists. startShowAd builds the view tree in initIntersView,
 * attaches it to the activity and hands the clickable parts to the SDK. isRquestSuccess links
 * these steps: it turns true only on a completed load and false again on close, error or a new
 * request.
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
 * Interstitial adapter whose load and show results reach the host through the notify methods of
 * InterstitialAdBase.
 */
public class KsNativeInter3 extends InterstitialAdBase {

    /**
     * Volley queue holder, fetched on each request and used to download the ad's cover image.
     */
    private VolleySingleton singleton;
    /**
     * Root overlay added to the activity; closeAd and startShowAd both detach it from whatever
     * parent it has.
     */
    private RelativeLayout intersRootView;
    /**
     * Video view from the SDK; it is laid out only when the material type is 1 and the view is
     * non-null.
     */
    private View mediaView;
    /**
     * Call-to-action frame, kept as a field so startShowAd can run the pulsing scale animation on
     * it.
     */
    private FrameLayout action;
    private ImageView closeImg;
    /**
     * Created anew on each request on the calling thread; it delays the moment the close button
     * appears.
     */
    private Handler mHander;
    /**
     * True only after a completed load and until close, error or the next request; isLoaded and
     * startShowAd both read it.
     */
    private boolean isRquestSuccess;
    private KsNativeAd mKsNativeAd;

    public static final int ADPLAT_ID = 774;
    /**
     * Static and shared by all instances; log overwrites it with the configured platId on every
     * call, so this starting value only lasts until the first log.
     */
    private static String TAG = ADPLAT_ID + "------KS Native Inter New3 ";

    /**
     * Decoded cover image; the non-video layout branch uses its size to fit it into the banner.
     */
    private Bitmap mImgBitmap;
    private ImageRequest mImageRequest;
    /**
     * Built on the first request and reused afterwards, so a later change of pid or screen width
     * does not reach the scene.
     */
    private KsScene scene;


    public KsNativeInter3( Context ctx, InterstitialConfig platConfig, AdPlatDistribConfig adPlatConfig3, AdPlatListener listener ) {
        super( ctx, platConfig, adPlatConfig3, listener );
    }

    /**
     * Returns true only when a load has actually been sent; the result arrives later in
     * nativeAdListener.
     */
    @Override
    public boolean startRequestAd() {

        log("广告开始");
        isRquestSuccess = false;
        // adIdVals must hold at least "appid,pid"; any fields after the second are ignored.
        String[] strs = adPlatConfig.adIdVals.split( "," );
        if ( strs.length < 2 ) {
            return false;
        }
        String appid = strs[0];
        String pid = strs[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if ( TextUtils.isEmpty( appid ) || TextUtils.isEmpty( pid ) ) {
            return false;
        }

        // ctx is cast to Activity here and throughout the class, so the adapter needs an activity
        // context.
        if ( ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK has to be initialised with the app id before getLoadManager is asked for below.
        KsInitManager.getInstance().initSDK(ctx,appid);

        // The previous ad is dropped so that only an ad from this request can be shown.
        if ( mKsNativeAd != null ) {
            mKsNativeAd = null;
        }

        // The ad width is the screen width minus 10 px, e.g. a 1080 px screen asks for 1070 px
        // ads; adNum(1) matches the listener, which reads only refs.get(0).
        if ( scene == null ) {
            int px_32 = 10;
            int mNativeWidth = CommonUtil.getScreenWidth(ctx) - px_32 ;
            scene = new KsScene.Builder(Long.parseLong(pid))
                    .width(mNativeWidth) //单位：PX
                    .adNum(1)     // 请求广告数量
                    .build();

        }

        KsLoadManager sdkManager = KsAdSDK.getLoadManager();
        if ( sdkManager == null ) {
            return false;
        }

        // Made here because the close-button delay in startShowAd posts to it.
        mHander = new Handler();

        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // onFinishClearCache nulls nativeAdListener, so it is restored from the final copy made
        // when the object was built; a later request can then still receive callbacks.
        if (nativeAdListener == null) {
            nativeAdListener = mNativeAdListener;
        }
        sdkManager.loadNativeAd(scene,nativeAdListener);

        return true;
    }


    /**
     * Builds the whole overlay and registers the clickable views; it does nothing if no ad is
     * stored or the activity is finishing. Each size is screen width × design px / 1080. For
     * example, on a 720 px screen the 994 px top bar becomes 662 px wide, and its height scales by
     * the same factor so the drawable keeps its aspect ratio.
     */
    private void initIntersView() {
        log(" initIntersView ");
        if ( mKsNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        intersRootView = new RelativeLayout( ctx );
        intersRootView.setBackgroundColor( Color.argb( 180, 30, 30, 30 ) );

        // Consuming every touch keeps the activity underneath from reacting while the overlay is
        // up.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                //拦截按钮事件
                return true;
            }
        });

        // The screen width in pixels, the base for every size and margin below.
        float rate = BaseActivityHelper.getScreenWidth(ctx );
        Drawable containerDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_container"));
        float px_1080 = 1080;
        // This reduces to rate / intrinsic width, so the container spans the full screen width;
        // e.g. a 1000×1500 drawable on a 720 px screen gives 720×1080.
        float containerScale = rate *1080 / px_1080 / containerDrawable.getIntrinsicWidth();

        Size containerSize = new Size();
        containerSize.width = (int)(containerScale * containerDrawable.getIntrinsicWidth());
        containerSize.height = (int)(containerScale * containerDrawable.getIntrinsicHeight());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerSize.width,containerSize.height);
        params.addRule( RelativeLayout.CENTER_IN_PARENT,-1);
        float px_30 = 30;
        int marginTop = (int)(rate * px_30 / px_1080);
        params.setMargins(0,marginTop, 0, 0);
        FrameLayout container = new FrameLayout(ctx);
        container.setBackground(containerDrawable);
        intersRootView.addView(container,params);

        Drawable topDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_top"));
        float px_994 = 994;
        Size topSize = new Size();
        float topScale  = rate * px_994 / px_1080 / topDrawable.getIntrinsicWidth();
        topSize.width = (int)(topScale * topDrawable.getIntrinsicWidth());
        topSize.height = (int)(topScale * topDrawable.getIntrinsicHeight());
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(topSize.width,topSize.height);
        topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        float px_224 = 224;
        int topMarginTop = (int)(rate * px_224 / px_1080);
        topParams.setMargins(0,topMarginTop, 0, 0);
        FrameLayout top = new FrameLayout(ctx);
        top.setBackground(topDrawable);
        container.addView(top,topParams);

        LogUtil.LogDByDebug(  TAG + " request success mKsNativeAd.getProductName() : "+mKsNativeAd.getProductName());
        // Fallback text, used when the SDK gives no product name.
        String productName = "游戏使人快乐";
        if ( mKsNativeAd.getProductName() != null ) {
            productName = mKsNativeAd.getProductName();
            // Names longer than six characters are cut to the first five, e.g. "ABCDEFGH" becomes
            // "ABCDE"; a name of exactly six characters is kept whole.
            if(productName.length() > 6){
                productName = productName.substring( 0, 5 );
            }
        }
        TextView appName = new TextView(ctx);
        appName.setSingleLine();
        appName.setEllipsize(TextUtils.TruncateAt.END);
        appName.setText(productName);
        appName.setTextSize(42);

        appName.setTextColor(Color.rgb(255,255,255));

        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.gravity = Gravity.CENTER;
        float px_40 = 40;
        float namemargin = rate * px_40 / px_1080;
        nameParams.setMargins(0,0,0,(int)namemargin);
        top.addView(appName,nameParams);


        Drawable bannerDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_adback"));
        float px_800 = 800;
        float bannerScale= rate * px_800 / px_1080 / bannerDrawable.getIntrinsicWidth();
        Size bannerSize = new Size();
        bannerSize.width = (int)(bannerScale * bannerDrawable.getIntrinsicWidth());
        bannerSize.height = (int)(bannerScale * bannerDrawable.getIntrinsicHeight());
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(bannerSize.width,bannerSize.height);
        bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
        float px_555 = 555;
        int topMarginbanner = (int)(rate * px_555 / px_1080);
        bannerParams.setMargins(0,topMarginbanner, 0, 0);
        FrameLayout banner = new FrameLayout(ctx);
        banner.setBackground(bannerDrawable);
        container.addView(banner,bannerParams);

        Size videoSize = new Size();
        // 素材类型 1 为视频
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null ) {
            float px_simple_bannerwidth = 790;
            float rateVideoW = rate * px_simple_bannerwidth / px_1080;
            videoSize.width = (int) rateVideoW;
            // The video box is 790/1080 of the screen wide and 16:9; on a 1080 px screen that is
            // 790×444, since 7110/16 is 444.375 and is truncated.
            videoSize.height = videoSize.width * 9/16 ;

            log("视频控件宽高 :"+videoSize.width +"   "+videoSize.height);
            FrameLayout.LayoutParams  videoLayoutParams = new FrameLayout.LayoutParams(videoSize.width,videoSize.height);
            videoLayoutParams.gravity = Gravity.CENTER;

            banner.addView(mediaView,videoLayoutParams);

        } else {
            float simple_bannerwidth = mImgBitmap.getWidth();
            float simple_bannerheight = mImgBitmap.getHeight();
            float px_simple_bannerwidth = 790;
            float px_simple_bannerheight = 592;
            float rateImgW = rate * px_simple_bannerwidth / px_1080 / simple_bannerwidth;
            float rateImgH = rate * px_simple_bannerheight / px_1080 / simple_bannerheight;
            // The smaller scale fits the bitmap inside a 790×592 design box without distortion.
            // E.g. a 1280×720 bitmap on a 1080 px screen: width ratio 0.617 against height ratio
            // 0.822, so 0.617 is used, giving 790×444.
            float scaleBitmap = rateImgW < rateImgH ? rateImgW : rateImgH;
            videoSize.width = (int) (simple_bannerwidth * scaleBitmap);
            videoSize.height = (int) (simple_bannerheight * scaleBitmap);
            FrameLayout.LayoutParams  videoLayoutParams = new FrameLayout.LayoutParams(videoSize.width,videoSize.height);
            videoLayoutParams.gravity = Gravity.CENTER;

            ImageView videoImg = new ImageView(ctx);
            videoImg.setImageBitmap(mImgBitmap);
            banner.addView(videoImg,videoLayoutParams);

        }
        TextView adTip = new TextView(ctx);
        adTip.setBackgroundColor( Color.argb( 180, 30, 30, 30 ) );
        adTip.setTextColor(Color.rgb(180,180,180));
        adTip.setTextSize(9);
        adTip.setText("广告");
        FrameLayout.LayoutParams adTipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adTipParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
        float px_10 = 10;
        int marginadtip = (int)(rate * px_10 / px_1080);
        adTipParams.setMargins(marginadtip,0,0,marginadtip);
        banner.addView(adTip,adTipParams);

        Drawable logoDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","ks_logo_gray"));
        Size logoSize = new Size();
        // Scaling by namemargin / intrinsic width makes the logo exactly namemargin wide (40
        // design px, so about 26 px on a 720 px screen), with its height following its aspect
        // ratio.
        float scallogo = namemargin / (1.0f *logoDrawable.getIntrinsicWidth());
        logoSize.width = (int)(scallogo * logoDrawable.getIntrinsicWidth());
        logoSize.height = (int)(scallogo * logoDrawable.getIntrinsicHeight());
        ImageView ksLogo = new ImageView(ctx);
        ksLogo.setImageDrawable(logoDrawable);
        ksLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(logoSize.width,logoSize.height);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        float px_16 = 16;
        int margin = (int)(rate * px_16 / px_1080);

        logoParams.setMargins(0,0,margin,margin);
        banner.addView(ksLogo,logoParams);

        LogUtil.LogDByDebug(  TAG + " request success mKsNativeAd.getAdDescription() : "+mKsNativeAd.getAdDescription());
        TextView desc = new TextView(ctx);

        desc.setText(mKsNativeAd!=null ? mKsNativeAd.getAdDescription() : "");
        desc.setTextSize(16);
        desc.setTextColor(Color.rgb(88,36,129));
        desc.setEllipsize(TextUtils.TruncateAt.END);
        // The description is as wide as the banner minus the container's top margin (30 design
        // px).
        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(bannerSize.width-marginTop, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        float px_1200 = 1200;
        int topMarginDesc = (int)(rate * px_1200 / px_1080);
        descParams.setMargins(0,topMarginDesc, 0, 0);
        container.addView(desc,descParams);

        Drawable actionDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_bottom"));
        Size actionSize = new Size();
        float px_simple = 512;
        float rateAction = rate * px_simple / px_1080 / actionDrawable.getIntrinsicWidth();
        actionSize.width = (int)(actionDrawable.getIntrinsicWidth() * rateAction);
        actionSize.height = (int)(actionDrawable.getIntrinsicHeight() * rateAction);

        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(actionSize.width,actionSize.height);
        actionParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        float px_bottom = 89;
        int bottomMarginbanner = (int)(rate * px_bottom / px_1080);
        actionParams.setMargins(0,0, 0, bottomMarginbanner);
        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(actionDrawable);
        container.addView(action,actionParams);

        LogUtil.LogDByDebug(  TAG + " request success mKsNativeAd.getActionDescription() : " + mKsNativeAd.getActionDescription());
        String adActionDescription = "点击安装";
        if ( mKsNativeAd.getActionDescription() != null ) {
            adActionDescription = mKsNativeAd.getActionDescription();
            // Button text longer than four characters is cut to its first three; shorter text, or
            // the fallback, is kept.
            if(adActionDescription.length() > 4){
                adActionDescription = adActionDescription.substring( 0, 3 );
            }
        }
        TextView actionDes = new TextView(ctx);
        actionDes.setSingleLine();
        actionDes.setEllipsize(TextUtils.TruncateAt.END);
        actionDes.setText(adActionDescription);
        actionDes.setTextSize(24);
        actionDes.setTextColor(Color.rgb(255,255,255));
        FrameLayout.LayoutParams actionDesParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionDesParams.gravity = Gravity.CENTER;
        float px_4 = 4;
        int bottomadtip = (int)(rate * px_4 / px_1080);
        actionDesParams.setMargins(0,0,0,bottomadtip);
        action.addView(actionDes,actionDesParams);



        Drawable closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_close"));
        float px_32 = 32;
        float closeScale = rate * px_32 / px_1080 / closeDrawable.getIntrinsicWidth();
        Size closeSize = new Size();
        closeSize.width = (int)(closeScale * closeDrawable.getIntrinsicWidth());
        closeSize.height = (int)(closeScale * closeDrawable.getIntrinsicHeight());
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize.width,closeSize.height);
        // nextInt(2) yields 0 or 1, putting the close button at random in the top-left (0) or
        // top-right (1) corner, 79 design px in and 311 down.
        Random random = new Random();
        int d = random.nextInt(2);
        log(" initView  d : "+d);
        if(d == 0){
            float px_79 = 79;
            int marginCloseLeft = (int)(px_79 * rate / px_1080);
            float px_311 = 311;
            int marginCloseTop = (int)(px_311 * rate / px_1080);
            closeParams.setMargins(marginCloseLeft,marginCloseTop, 0, 0);
        }else{
            closeParams.gravity = Gravity.RIGHT;
            float px_311 = 311;
            int marginCloseTop = (int)(px_311 * rate / px_1080);
            float px_79 = 79;
            int marginCloseRight = (int)(px_79 * rate / px_1080);
            closeParams.setMargins(0,marginCloseTop, marginCloseRight, 0);
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closeDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                closeAd();
            }
        });
        container.addView(closeImg,closeParams);
        // Hidden at first; startShowAd makes it visible after the configured delay.
        closeImg.setVisibility(View.GONE);

        // Taps on these four views are handed to the SDK; the logo, the "广告" tip and the close
        // button are left out.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(banner);
        clickViews.add(action);
        clickViews.add(top);
        clickViews.add(desc);

        if ( mKsNativeAd != null ) {
            // The SDK watches intersRootView for exposure and the views in the list for clicks;
            // onAdClicked is the only callback here that reaches the host, through notifyClickAd.
            mKsNativeAd.registerViewForInteraction(intersRootView, clickViews, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow( KsNativeAd ad ) {
                    log(" onAdShow 展示 ");
                }

                @Override
                public boolean handleDownloadDialog( DialogInterface.OnClickListener onClickListener ) {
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
                public void onAdClicked( View view, KsNativeAd ad ) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();
                }
            });
        }
    }

    /**
     * Detaches the overlay, tells the host, and clears the flag so isLoaded reports false until
     * another load succeeds.
     */
    private void closeAd(){
        if(intersRootView != null){
            ((ViewGroup)intersRootView.getParent()).removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Builds the view on the calling thread, then attaches it on the UI thread only if a load has
     * succeeded; otherwise nothing is shown or notified.
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        initIntersView();
        final Activity activity = (Activity) ctx;
        if ( activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : "+isRquestSuccess);
                if ( isRquestSuccess ) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Detaching first avoids adding a view that already has a parent, which
                    // Android rejects, for example when the overlay is shown again.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if ( parent != null) {
                        parent.removeView(intersRootView);
                    }
                    activity.addContentView( intersRootView, lp);

                    notifyShowAd();

                    //关闭按钮显示
                    int time1 = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);
                    // The delay in seconds comes from the online key "inters_closebtn_delaytime",
                    // with 2 passed as the parser's default, and is multiplied by 1000 for
                    // postDelayed.
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, time1 * 1000);

                    //按钮缩放动画
                    ObjectAnimator animY = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1f);
                    ObjectAnimator animX = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1f);

                    // Each axis goes 1 → 0.5 → 1 over 2000 ms and runs 201 times in all (one plus
                    // 200 repeats), reversing direction each time, so the button pulses for
                    // roughly 400 s.
                    animY.setDuration( 2000 );
                    animY.setRepeatCount( 200 );
                    animY.setRepeatMode(ObjectAnimator.REVERSE);
                    animY.start();

                    animX.setDuration( 2000 );
                    animX.setRepeatCount( 200 );
                    animX.setRepeatMode(ObjectAnimator.REVERSE);
                    animX.start();
                }
            }
        } );
    }

    /**
     * A timeout ends the adapter through finish(); the listener callbacks check isTimeOut so that
     * late results are ignored.
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    /**
     * Cancels a pending image download and drops the listener reference; startRequestAd puts the
     * listener back from mNativeAdListener.
     */
    @Override
    public void onFinishClearCache() {
        if(nativeAdListener != null){
            nativeAdListener = null;
        }

        if(mImageRequest != null){
            mImageRequest.cancel();
        }
    }
    /**
     * Load callbacks from the SDK. Both paths stop early once the request has timed out or the
     * activity is finishing, so no notification follows.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError( int code, String msg ) {

            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            isRquestSuccess = false;
            String errorMessage = "onError code:  " + code + "  msg:  " + msg;
            log(errorMessage);
            notifyRequestAdFail(errorMessage);

        }

        @Override
        public void onNativeAdLoad( @Nullable List<KsNativeAd> refs ) {

            // An empty or null list is reported as a failure ("广告数据为空").
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            if ( refs == null || refs.isEmpty() ) {
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");

                return;
            }
            log("广告成功  refs.size() : "+refs.size());

            // Only the first ad is used, which fits adNum(1) in the scene.
            mKsNativeAd = refs.get(0);

            // Video plays muted and does not start by itself off Wi-Fi.
            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false) //静音播放
                    .dataFlowAutoStart(false) //非wifi流量环境不自动播放
                    .build();

            // Asked for every ad; it is null when the ad carries no video.
            mediaView = mKsNativeAd.getVideoView(ctx, videoPlayConfig);
            // When images exist, success waits for the first image to download, even if a video
            // view is also present; the flag is set in onResponse.
            if ( mKsNativeAd.getImageList() !=null && mKsNativeAd.getImageList().size() > 0 ) {
                KsImage adImage = mKsNativeAd.getImageList().get( 0 );

                // An invalid or null first image ends the callback without success or failure
                // being reported.
                if (adImage == null || !adImage.isValid()) {
                    return;
                }
                String url = adImage.getImageUrl();
                if(!TextUtils.isEmpty(url)){
                    // Width and height of 0 ask Volley for the image at full size; RGB_565 drops
                    // alpha and halves memory per pixel compared with ARGB_8888.
                    mImageRequest = new ImageRequest(url,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                                        return;
                                    }
                                    log(" onResponse bitmap : "+bitmap);
                                    if(bitmap != null){
                                        log("网络图片请求成功");
                                        // The flag and the notify come before the bitmap is
                                        // stored; the layout code reads mImgBitmap only later,
                                        // from startShowAd.
                                        isRquestSuccess = true;
                                        notifyRequestAdSuccess();

                                        mImgBitmap = bitmap;

                                    }else{
                                        notifyRequestAdFail("请求图片错误");
                                    }
                                }
                            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    notifyRequestAdFail("请求图片失败");
                                }
                            });
                    singleton.addToRequestQueue(mImageRequest);
                }else{
                    log("图片url为空");
                    notifyRequestAdFail("图片url为空");
                }
            }else{
                // With no images, only a non-null video view counts as success; if it is null,
                // neither success nor failure is reported here.
                if(mediaView != null){
                    isRquestSuccess = true;
                    notifyRequestAdSuccess();
                    log(" 视频请求成功");
                }
            }
        }
    };

    /**
     * Fields initialise in text order, so this holds the listener created above and survives
     * onFinishClearCache nulling the other field.
     */
    private final KsLoadManager.NativeAdListener mNativeAdListener = nativeAdListener;

    /**
     * Rebuilds the static TAG from adPlatConfig.platId on every call, so log lines carry the
     * configured platform id rather than ADPLAT_ID.
     */
    private void log(String msg){
        TAG = adPlatConfig.platId+"------KS Native Inter new3 ";
        LogUtil.LogDByDebug(  TAG + msg);
    }

    /**
     * Plain width/height holder in pixels for the computed view sizes.
     */
    class Size {
        public int width;
        public int height;
    }
}
