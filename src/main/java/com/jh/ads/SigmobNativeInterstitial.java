/*
 * Shows native ads from the Sigmob WindAd SDK as an interstitial laid over the current Activity.
 * startRequestAd parses the comma-separated id config, initialises the SDK and loads a native ad
 * on the UI thread. adLoadListener reports the result to the base class, keeps the ad list and
 * starts a Volley download of the first ad's icon. startShowAd builds a WindNativeAdContainer,
 * connects the first ad to it through NativeAdViewRender and adds it as a full-screen content
 * view. The renderer draws the card in code, binds clicks, images or video, and reports exposure,
 * clicks and close; isloaded and isShowAd are the state shared across these steps.
 */
package com.jh.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConfigParser;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADData;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdContainer;
import com.sigmob.windad.natives.WindNativeAdRender;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter used by the interstitial base class: it must get startRequestAd, then isLoaded returning
 * true, before startShowAd has anything to draw.
 */
public class SigmobNativeInterstitial extends InterstitialPlatformBase {

    public static final int ADPLAT_ID = 779;
    /**
     * Prefix put in front of every message written through log().
     */
    private String TAG = ADPLAT_ID + "------Sigmob Native Interstitial ";
    /**
     * Becomes true only after a load returns at least one ad. It is cleared at the start of each
     * request and in onFinishClearCache.
     */
    private boolean isloaded = false;
    /**
     * Makes the exposure callback run its show notification and close-button timer once per
     * request. It is reset at each request and in onFinishClearCache.
     */
    private boolean isShowAd =false;
    /**
     * The request and unified ad are created on the first request. Later requests reuse them, only
     * updating the placement id before loading again.
     */
    private WindNativeAdRequest nativeAdRequest;
    private WindNativeUnifiedAd nativeUnifiedAd;
    /**
     * Ads returned by the last successful load; only the element at index 0 is ever shown.
     */
    private List<NativeADData> adDataList;
    private String mPid; // 广告位id
    private WindNativeAdContainer parentView;
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    /**
     * Filled in when the icon download finishes. It is handed to the renderer only if it is
     * already present when the ad is shown.
     */
    private Bitmap iconBitmap ;
    /**
     * Request start time, used only to log how long the load took.
     */
    private long mTime ;
    public SigmobNativeInterstitial(Context context, InterstitialConfig adPlatConfig2, AdPlatDistribConfig adPlatConfig3, AdPlatListener listener) {
        super(context, adPlatConfig2, adPlatConfig3, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 "+adPlatConfig.adIdVals+" SigmobNativeInterstitialAdapter "+this);
        isShowAd=false;
        isloaded=false;
        // adIdVals must hold "appid,appkey,placementId". For "a,b,c" the appid is a, the appkey is
        // b and mPid is c; parts after the third are ignored.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }
        String appid = adIds[0];
        String appkey = adIds[1];
        mPid = adIds[2];

        log("appid : " + appid);
        // The key is masked in logs; the log only shows whether it is present.
        log("appkey : " + (TextUtils.isEmpty(appkey) ? "" : "***"));
        log("mPid : " + mPid);

        // Any empty part of the three ids ends the request with false before the SDK is touched.
        if( TextUtils.isEmpty( appid )||TextUtils.isEmpty( appkey )||TextUtils.isEmpty( mPid )){
            return false;
        }
        // ctx is cast to Activity here and throughout, so the adapter assumes an Activity context;
        // a finishing Activity stops the request.
        if( ctx==null||((Activity)ctx).isFinishing() ){
            return false;
        }

        // The SDK is initialised with the application context on every request, before the ad
        // object that needs it is created.
        SigmobAdManager.getInstance().initSDK( UserApp.curApp(), appid,appkey );
        this.mTime = System.currentTimeMillis();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("nativeAdRequest " + nativeAdRequest + " nativeUnifiedAd " + nativeUnifiedAd);
                // The first run builds the request with an empty user_id and binds the unified ad
                // to this Activity. Later runs keep both objects and just reload.
                if( nativeAdRequest==null ||nativeUnifiedAd==null ){
                    Map<String, Object> options = new HashMap<>();
                    //userId 用户唯一标识
                    options.put("user_id", "");
                    nativeAdRequest = new WindNativeAdRequest(mPid, "", 1, options);
                    nativeUnifiedAd = new WindNativeUnifiedAd((Activity) ctx, nativeAdRequest);
                    nativeUnifiedAd.loadAd(adLoadListener);
                }else{
                    nativeAdRequest.setPlacementId(mPid);
                    nativeUnifiedAd.loadAd(adLoadListener);
                }
            }
        });
        // True only means the load was dispatched; success or failure arrives later through
        // adLoadListener.
        return true;
    }

    WindNativeUnifiedAd.NativeAdLoadListener adLoadListener = new WindNativeUnifiedAd.NativeAdLoadListener() {
        /**
         * 广告请求错误
         */
        @Override
        public void onError(WindAdError error, String s) {
            // Once the timeout flag is set, or the Activity is going away, late errors are dropped
            // without notifying.
            if( isTimeOut || ctx==null || ((Activity) ctx).isFinishing() ){
                log("onError isTimeOut"+isTimeOut);
                return;
            }
            notifyRequestAdFail( error.getMessage());

        }

        /**
         * 广告请求成功
         */
        @Override
        public void onFeedAdLoad(String adtype) {
            // Same late-result guard as onError, so a timed-out or finished request never reports
            // success.
            if( isTimeOut || ctx==null || ((Activity) ctx).isFinishing() ){
                log("onFeedAdLoad isTimeOut"+isTimeOut);
                return;
            }
            if(nativeUnifiedAd==null){
                return;
            }

            List<NativeADData> adDatas = nativeUnifiedAd.getNativeADDataList();
            // A load that succeeds but yields an empty or null list is reported as a failure.
            if( adDatas == null || adDatas.size() <=0 ){
                notifyRequestAdFail("广告数据为空");
            }else{
                log("请求成功 time "+(System.currentTimeMillis()-mTime));
                // Success is notified first, then the ads are stored and isloaded is set.
                notifyRequestAdSuccess();
                isloaded = true;
                adDataList = adDatas;
                // Only the first ad's icon is fetched. The download is asynchronous, so it may not
                // have finished by the time the ad is shown.
                String iconUrl = adDataList.get(0).getIconUrl();
                log("iconUrl " + iconUrl);
                if( !TextUtils.isEmpty(adDataList.get(0).getIconUrl()) ){
                    getIcon(iconUrl);
                }
            }

        }
    };

    /**
     * Queues a Volley ImageRequest with max width and height 0 (no downscaling) decoded as
     * RGB_565. On success the bitmap is stored in iconBitmap; on failure it is only logged, and
     * the ad is then shown without an icon.
     */
    private void getIcon(String url) {
        imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap response) {
                if( ctx==null || ((Activity)ctx).isFinishing() ){
                    return;
                }
                log(" onResponse Img bitmap : " + response);
                iconBitmap = response;
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(" 请求IMG图片失败 : ");

            }
        });

        // singleton is set in startRequestAd; without it the icon request is built but never sent.
        if (singleton != null)
            singleton.addToRequestQueue(imageRequest);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }


    @Override
    public void startShowAd() {
        log(" startShowAd 展示广告 ");
        if( ctx==null||((Activity)ctx).isFinishing() ){
            return;
        }
        // The container is built on the calling thread. Only attaching it to the window is posted
        // to the UI thread.
        initIntersView();
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( parentView==null||ctx==null||((Activity)ctx).isFinishing() ){
                    return;
                }
                // If initIntersView returned early, parentView may be the container from an
                // earlier show. A View that still has a parent can't be added again, so it is
                // detached first.
                ViewGroup parent = (ViewGroup) parentView.getParent();
                if (null != parent) {
                    parent.removeView(parentView);
                }
                ((Activity)ctx).addContentView(parentView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT ));
            }
        });

    }

    /**
     * 创建插屏广告视图
     */
    private void initIntersView(){
        // With no loaded ad this returns without touching parentView.
        if(adDataList ==null||adDataList.size() == 0||ctx==null){
            return;
        }
        NativeADData nativeADData = adDataList.get(0);
        log("initIntersView");
        // A fresh container is made for each show, so views from a previous ad are not reused.
        parentView = new WindNativeAdContainer((Activity)ctx);
        NativeAdViewRender nativeAdViewRender =  new NativeAdViewRender();
        // The icon is used only if the download has already completed.
        if( iconBitmap !=null ) {
            nativeAdViewRender.setIconBitmap(iconBitmap);
        }
        // Gives the SDK the container and the renderer. The SDK builds and fills the view through
        // the renderer's createView and renderAdView.
        nativeADData.connectAdToView((Activity)ctx,parentView,nativeAdViewRender);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if( ctx==null||((Activity)ctx).isFinishing() ){
            return;
        }
        // Clears both flags so the next request starts unloaded and can notify a show again; this
        // is skipped when the Activity is finishing.
        isShowAd = false;
        isloaded = false;
    }

    private void log(String msg){
        LogUtil.LogDByDebug(TAG+msg);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // finish() comes from the base class; after it, late load callbacks are ignored through
        // isTimeOut.
        finish();
    }

    /**
     * Builds the interstitial card entirely in code: a dim full-screen backdrop, a white centred
     * card with a media area, a logo, a label and a close button, and a row with icon, title,
     * description and action button.
     */
    class NativeAdViewRender implements WindNativeAdRender<NativeADData> {

        /**
         * Used only to delay showing the close button after exposure.
         */
        private Handler myHandler = new Handler();

        private RelativeLayout container;

        private ImageView imageView;
        private TextView titleView;
        private TextView descView;
        private Button dislikeBtn;
        private Button closeBtn;
        private FrameLayout frameLayout;
        private ImageView ad_logo;
        private Button tvAction;
        /**
         * Saved in createView so that renderAdView binds with the same context.
         */
        private Context context;
        private Bitmap iconBitmap;

        public View getMediaView() {
            return container;
        }

        public View getActionView() {
            return tvAction;
        }

        public Bitmap getIconBitmap() {
            return iconBitmap;
        }

        public void setIconBitmap(Bitmap iconBitmap) {
            this.iconBitmap = iconBitmap;
        }

        NativeAdViewRender() {}

        @SuppressLint("ResourceType")
        @Override
        public View createView(Context context, int patternType) {
            // With no context there is no view to build, and the SDK gets null.
            if (context == null) {
                return null;
            }
            log("---------createView----------" + patternType);

            this.context = context;

            container = new RelativeLayout(context);

            //设置整体背景
            container.setBackgroundColor(Color.argb(160, 0, 0, 0));
            // Consumes every touch so taps on the backdrop never reach the app below.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            //创建一个透明区域
            View headView = new View(context);
            container.addView(headView,new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT) );

            // For a 1080 px wide screen, medianWidth is 540. The card is 972 px wide and 54dp +
            // 540 px tall: the media area is half the screen width and the info row is 54dp.
            int screenWidth = CommonUtil.getScreenWidth( context );
            int medianWidth = screenWidth/2;
            //创建白色区域
            RelativeLayout relative = new RelativeLayout(context);
            relative.setBackgroundColor(Color.WHITE);
            // The ids here and below let RelativeLayout rules such as BELOW, RIGHT_OF and LEFT_OF
            // refer to sibling views.
            relative.setId(10);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth*9/10, CommonUtil.dip2px( context,54 ) + medianWidth );
            param.addRule( RelativeLayout.CENTER_IN_PARENT );
            container.addView(relative,param);

            /**
             * 视频区域
             */
            frameLayout = new FrameLayout(context);
            frameLayout.setId(11);
            relative.addView(frameLayout, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, medianWidth ));

            imageView = new ImageView(context);
            imageView.setId(102);
            frameLayout.addView(imageView,new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));


            /**
             * adlogo
             */
            ad_logo = new ImageView(context);
            ad_logo.setId(101);
            // The logo and the close button are both 15dp squares, in the top-left and top-right
            // corners of the card.
            int logoHeighWindth = CommonUtil.dip2px( context,15 );
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( logoHeighWindth, logoHeighWindth );
            layoutParams.setMargins( 10,10,0,0 );
            ad_logo.setLayoutParams( layoutParams );
            relative.addView(ad_logo);

            /**
             * 广告
             */
            TextView tvSign = new TextView(context);
            tvSign.setBackgroundColor(Color.argb(180, 30, 30, 30));
            tvSign.setTextColor(Color.WHITE);
            tvSign.setTextSize(11);
            tvSign.setText("广告");
            RelativeLayout.LayoutParams  layoutParams3 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            // The label sits just right of the logo: logo size plus 14 px left margin.
            layoutParams3.setMargins( logoHeighWindth+14,10,0,0 );
            relative.addView(tvSign,layoutParams3);

            /**
             * 关闭按钮
             */
            int close_ID = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
            // If the close drawable is not found by name, the card is returned without the close
            // button, icon row, action button or dislike button.
            if( close_ID==-1 ){
                return container;
            }
            Drawable drawable_close = context.getResources().getDrawable( close_ID);//获取右上角的 角标 的资源图片

            closeBtn = new Button( context );
            closeBtn.setBackgroundDrawable( drawable_close );
            closeBtn.setPadding( 0,0,0,0 );
            RelativeLayout.LayoutParams  layoutParams1 = new RelativeLayout.LayoutParams( logoHeighWindth,logoHeighWindth );
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,  RelativeLayout.TRUE);
            layoutParams1.setMargins( 0,10,10,0 );
            closeBtn.setLayoutParams( layoutParams1 );
            relative.addView(closeBtn);
            // The button stays hidden, but keeps its space, until the delayed task started in
            // onADExposed makes it visible.
            closeBtn.setVisibility(View.INVISIBLE);

            /**
             * 图标  标题 等等设置一个区域
             */
            RelativeLayout rl_content = new RelativeLayout(context);
            int iconHeight = CommonUtil.dip2px( context, 54 );
            RelativeLayout.LayoutParams param_rl_content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iconHeight);
            // The 54dp info row is placed directly under the media area, filling the rest of the
            // card.
            param_rl_content.addRule(RelativeLayout.BELOW, frameLayout.getId());
            relative.addView(rl_content,param_rl_content);


            ImageView mIconView = new ImageView(context);
            mIconView.setId(13);
            mIconView.setScaleType( ImageView.ScaleType.FIT_XY );
            // With a bitmap, the icon is scaled to the row height. Without one, the icon view is
            // added at 0x0 so the title and description still anchor RIGHT_OF it.
            if( getIconBitmap()!=null  ) {
                RelativeLayout.LayoutParams iconS = getPictureParams(context, getIconBitmap());
                iconS.setMargins(12, 0, 0, 0);
                mIconView.setImageBitmap( getIconBitmap() );
                mIconView.setLayoutParams(iconS);
                rl_content.addView(mIconView);

            }else {
                RelativeLayout.LayoutParams iconS1 = new RelativeLayout.LayoutParams( 0,0);
                iconS1.setMargins(12, 0, 0, 0);
                mIconView.setLayoutParams(iconS1);
                rl_content.addView(mIconView);
            }

            // Right margin of the action button, 5dp.
            int actionButWidth = CommonUtil.dip2px(ctx, 5);
            // 设置圆角弧度
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.BLACK);
            shape.setCornerRadius(5);
            tvAction = new Button(context);
            tvAction.setId(12);
            tvAction.setBackground(shape);
            tvAction.setGravity(Gravity.CENTER);
            tvAction.setTextColor(Color.WHITE);
            tvAction.setSingleLine();
            tvAction.setEllipsize(TextUtils.TruncateAt.END);
            tvAction.setTextSize(12);
            RelativeLayout.LayoutParams  layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT );
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,  RelativeLayout.TRUE);
            layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams2.setMargins( 0,0,actionButWidth,0 );
            rl_content.addView(tvAction,layoutParams2);


            titleView = new TextView(context);
            titleView.setTextSize(15);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Color.BLACK);
            titleView.getPaint().setFakeBoldText(true);
            // The title fills the top 25dp and the description the bottom 25dp of the row, both
            // between the icon and the action button and cut with an ellipsis.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(context,25));
            titleParams.addRule(RelativeLayout.RIGHT_OF, mIconView.getId());
            titleParams.addRule(RelativeLayout.LEFT_OF, tvAction.getId());
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
            titleView.setLayoutParams(titleParams);
            // The margin is set after setLayoutParams but on the same params object, so it still
            // applies.
            titleParams.setMargins( 12,0,0,0 );
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            rl_content.addView(titleView);

            descView = new TextView(context);
            descView.setTextSize(10);
            descView.setTextColor(Color.BLACK);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(context,25));
            descParams.addRule(RelativeLayout.RIGHT_OF, mIconView.getId());
            descParams.addRule(RelativeLayout.LEFT_OF, tvAction.getId());
            descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,  RelativeLayout.TRUE);
            descParams.setMargins( 12,0,0,0 );
            descView.setLayoutParams(descParams);
            descView.setGravity(Gravity.CENTER_VERTICAL);
            rl_content.addView(descView);


            // A 1 px button in the backdrop, passed to the SDK as the dislike view.
            dislikeBtn = new Button(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
            dislikeBtn.setLayoutParams(lp);
            container.addView(dislikeBtn);

            return container;
        }

        /**
         * Scales the bitmap so its height matches 54dp in pixels and keeps the aspect ratio. At
         * density 3, mh is 162.5; a 100x200 icon gets scale 0.8125 and becomes 81x162 after
         * truncation.
         */
        private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap) {
            int image_width = bitmap.getWidth();
            int image_height = bitmap.getHeight();
            log(" image_width : " + image_width);
            log(" image_height : " + image_height);

            // 按 54dp 的高度等比缩放图标
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float mh = 54 * dm.density + 0.5f;
            float scale1 = mh / (float) image_height;

            float scale = scale1;

            log(" scale : " + scale);


            image_width = (int) (image_width * scale);
            image_height = (int) (image_height * scale);
            log(" image_width : " + image_width);
            log(" image_height : " + image_height);
            RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(
                    image_width, image_height);
            pictureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            return pictureParams;
        }

        @Override
        public void renderAdView(View view, NativeADData nativeAd) {
            if( view == null || nativeAd == null ){
                return;
            }

            log("getTitle " + nativeAd.getTitle() + "  getDesc " + nativeAd.getDesc());

            // ad_logo is null if createView has not built the views, so there is nothing to fill.
            if(ad_logo == null){
                return;
            }
            if (nativeAd.getAdLogo() != null) {
                ad_logo.setVisibility(View.VISIBLE);
                ad_logo.setImageBitmap(nativeAd.getAdLogo());
            } else {
                ad_logo.setVisibility(View.GONE);
            }

            // An empty title or description is replaced with fixed fallback text, so the row is
            // never blank.
            if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                titleView.setText(nativeAd.getTitle());
            } else {
                titleView.setText("点开有惊喜");
            }

            if (!TextUtils.isEmpty(nativeAd.getDesc())) {
                descView.setText(nativeAd.getDesc());
            } else {
                descView.setText("听说点开它的人都交了好运!");
            }


            // Closing hides the container, removes it from its parent and reports the close to the
            // base class.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("点击关闭");
                    if( container!=null ){
                        container.setVisibility( View.GONE );
                        ViewGroup parent = (ViewGroup) container.getParent();
                        if (null != parent) {
                            parent.removeView(container);
                        }
                    }
                    notifyCloseAd();
                }
            });

            // The whole ad view is always clickable and the action button is registered as the
            // creative view. The media image is added for pattern types 1, 2 and 3.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(view);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(tvAction);
            List<ImageView> imageViews = new ArrayList<>();
            int patternType = nativeAd.getAdPatternType();
            log("patternType " + patternType);
            if (patternType == 1 || patternType == 2) {
                clickableViews.add(imageView);
                imageViews.add(imageView);
            } else if (patternType == 3) {
                clickableViews.add(imageView);
                imageViews.add(imageView);
            }
            nativeAd.bindViewForInteraction(context, view, clickableViews, creativeViews, dislikeBtn, new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            log("onADExposed: ");
                            // The SDK may report exposure more than once. The isShowAd check makes
                            // the show notification and close-button timer happen only once per
                            // request.
                            if( !isShowAd ){
                                notifyShowAd();
                                // The delay in seconds comes from online config and defaults to
                                // "1" when empty. It is multiplied by 1000 for postDelayed, so "3"
                                // shows the close button 3000 ms after exposure.
                                String delay_show_closebutton = BaseActivityHelper.getOnlineConfigParams(context, "delay_show_closebutton");
                                log(" delay_show_closebutton "+delay_show_closebutton);
                                if( TextUtils.isEmpty(delay_show_closebutton) ){
                                    delay_show_closebutton ="1";
                                    log(" delay_show_closebutton "+"默认值"+delay_show_closebutton);
                                }
                                int delay_show_closebut= ConfigParser.toInt(delay_show_closebutton, 0);
                                if(myHandler != null){
                                    myHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(closeBtn!=null){
                                                closeBtn.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    },delay_show_closebut*1000);
                                }
                                isShowAd=true;
                            }
                        }

                        @Override
                        public void onADClicked() {
                            log("onADClicked: ");
                            notifyClickAd();
                        }

                        @Override
                        public void onADError(WindAdError windAdError) {
                            log("onADError error code :" + windAdError.toString());
                        }

                        @Override
                        public void onADStatusChanged(String status) {
                            // Status text from the SDK replaces the action button label through
                            // updateAdAction.
                            if( context==null ||((Activity)context).isFinishing() ){
                                return;
                            }
                            log("onADStatusChanged: " + status);
                            updateAdAction(status);
                        }
                    }
            );

            // Image patterns bind the ad images into imageView. Pattern 4 hides imageView and
            // plays media in frameLayout; its listener only logs. Any other pattern binds neither.
            if (!imageViews.isEmpty()) {
                nativeAd.bindImageViews(context, imageViews, 0);
            } else {
                if (patternType == 4) {
                    imageView.setVisibility(View.GONE);
                    //视频广告
                    nativeAd.bindMediaView(context, frameLayout, new NativeADData.NativeADMediaListener() {
                        @Override
                        public void onVideoStart() {
                            log("onVideoStart: ");
                        }

                        @Override
                        public void onVideoPause() {
                            log("onVideoPause: ");
                        }

                        @Override
                        public void onVideoResume() {
                            log("onVideoResume: ");
                        }

                        @Override
                        public void onVideoCompleted() {
                            log("onVideoCompleted: ");
                        }

                        @Override
                        public void onVideoError(WindAdError windAdError) {
                            log("onVideoError: " + windAdError.toString());
                        }

                        @Override
                        public void onVideoLoad() {
                            log("onVideoLoad: ");
                        }
                    });
                }
            }
            String ctaText = nativeAd.getCTAText();
            log("ctaText:" + ctaText);
            // The call-to-action text sets the button label at render time; later status changes
            // overwrite it.
            updateAdAction(ctaText);

        }

        /**
         * A non-empty label shows the button. An empty one makes it INVISIBLE, so it still
         * reserves space and the title and description stay in place.
         */
        private void updateAdAction(String action) {
            if (tvAction == null) {
                return;
            }
            if (!TextUtils.isEmpty(action)) {
                tvAction.setText(action);
                tvAction.setVisibility(View.VISIBLE);
            } else {
                tvAction.setVisibility(View.INVISIBLE);
            }
        }

    }
}
