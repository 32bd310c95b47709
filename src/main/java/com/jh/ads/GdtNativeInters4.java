/*
 * Loads one native ad through the qq.e ad SDK and shows it as a full-screen interstitial overlay
 * on the host activity. startRequestAd checks the config and starts the load. The unified listener
 * then keeps the ad data, downloads the icon bitmap for video ads, and reports success or failure
 * to the base class. startShowAd then, on the UI thread, builds the overlay with initIntersView,
 * attaches it, registers clickable views and, for video, binds the player. isRquestSuccess is the
 * shared loaded flag: the callbacks set it, and the close button and onFinishClearCache reset it.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.text.TextUtils;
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
import com.weltaria.common.utils.CountryUtils;
import com.weltaria.game.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeInters4 extends InterstitialAdBase{

    public final static int ADPLAT_ID = 667;//平台id号
    private static String TAG = "667------GDT Native 2.0 Inters ";
    
    /**
     * Start time of the current request, set in startRequestAd and used only to log elapsed
     * milliseconds when loading completes.
     */
    private long time = 0;
    private NativeUnifiedAD mAdManager;
    private MediaView mMediaView;
    private RelativeLayout intersRootView = null;
    private NativeUnifiedADData mAdData;
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    private ImageView picView = null;
    private NativeAdContainer mContainer;
    private PicSize picSize;
    /**
     * Loaded flag read by isLoaded and gating startShowAd; it becomes true only once the ad, and
     * for video its icon, has arrived, and it is cleared on failure, close and cache clearing.
     */
    private boolean isRquestSuccess = false;
    /**
     * Filled by the resource lookup in startRequestAd; -1 means the resource was not found and
     * stops the request.
     */
    private int closePicId = -1;
    private Bitmap mIconImgBitmap;  // 广点通视频图标资源

    public GdtNativeInters4(Context ctx, InterstitialConfig platConfig, AdPlatDistribConfig adConfig
            , AdPlatListener adplatlistener) {
        super(ctx, platConfig, adConfig, adplatlistener);

    }

    /**
     * Returns false without loading in these cases: on a tablet, when the close resource is
     * missing, when adIdVals has fewer than two comma-separated parts or either of the first two
     * is empty, or when the activity is finishing. A true result only means loading started; the
     * outcome arrives later through adListener.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");

        if (CountryUtils.isTablet(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        isRquestSuccess = false;
        closePicId = CtUrlHelper
                .getAndroidResourceIdOfURL("res://drawable//ic_ad_close");
        if (-1 == closePicId) {
            log("未找到关闭按钮");
            return false;
        }

        // adIdVals is read as app id then native id, separated by a comma; for example "a,b" gives
        // app id a and native id b, and any further parts are ignored.
        String[] valueArray = adPlatConfig.adIdVals.split(",");
        // Recorded before the checks so the success logs measure from the start of this call.
        time = System.currentTimeMillis();
        if (valueArray.length < 2) {
            return false;
        }

        String appid = valueArray[0];
        String nativeid = valueArray[1];

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(nativeid)) {
            return false;
        }

        // ctx is cast to Activity here and throughout the class, so it has to be an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised with the app id before NativeUnifiedAD is created with the native
        // id.
        GdtAppPlatform.getInstance().initSDK(ctx, appid);
        log( " appid : " + appid);
        log( " pid : " + nativeid);

        singleton = VolleySingleton.getInstance(UserApp.curApp());
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        // onFinishClearCache nulls adListener, so a later request restores it from mAdListener,
        // which still holds the original listener.
        if (adListener == null) {
            adListener = mAdListener;
        }
        mAdManager = new NativeUnifiedAD(ctx, nativeid, adListener);
        // Asks for a single ad; onADLoaded uses only the first entry of the list.
        mAdManager.loadData(1);
        return true;

    }
 
    /**
     * Runs on the UI thread because it creates and attaches views. The overlay is rebuilt from
     * mAdData on every call, so a completed load must come first. It is attached only while
     * isRquestSuccess is true, and any earlier copy is detached from its parent beforehand so the
     * view is never added twice.
     */
    @Override
    public void startShowAd() {
     ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
          initIntersView(mIconImgBitmap);
          Activity activity = ((Activity) ctx);
          if (activity == null || activity.isFinishing()
                  || intersRootView == null) {
              return;
          }
          if (isRquestSuccess) {
              log(" 展示广告");

              RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
              ViewGroup rootView = (ViewGroup) intersRootView.getParent();

              if(rootView != null){
                  rootView.removeView(intersRootView);
              }

                notifyShowAd();

              activity.addContentView(intersRootView, lp2);
             // Click registration needs mContainer already filled by initIntersView. The player is
             // bound only for pattern type 2, the video case, after the overlay is attached.
             addClickView();
             if (mAdData.getAdPatternType() == 2) {
                 // 绑定视频资源
                 bindMediaView();
             }
          }
            }
        });
    
    }
    
    /**
     * Registers every direct child of mContainer as clickable. For image ads that is the picture;
     * for video ads it is the media view, icon, title and description. Clicks are passed to the
     * base class through notifyClickAd; the other events are only logged.
     */
    private void addClickView() {
        List<View> clickableViews = new ArrayList<View>();
        ViewGroup rootView = mContainer;
        for (int i = 0; i < rootView.getChildCount(); i++) {
            clickableViews.add(rootView.getChildAt(i));
        }
        mAdData.bindAdToView(ctx, mContainer, null, clickableViews); // 需要把可点击的view 传入
        mAdData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                log("onADExposed");
            }

            @Override
            public void onADError(AdError arg0) {
                log("onADError");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }
 
    /**
     * Reports the shared flag, so the result turns false again after close or cache clearing.
     */
    @Override
    public boolean isLoaded() {
       
        return isRquestSuccess;
    }
    
    /**
     * Builds the whole overlay: a dimmed root, the ad container centred in it, a close button and
     * a countdown badge. Image ads show picView at the size from getPictureParams. Video ads get a
     * media view of that size, with icon, title and description stacked below it, and the
     * container then wraps its content. The parameter is the icon bitmap downloaded in onADLoaded.
     */
    private void initIntersView(Bitmap mIconImgBitmap) {
        log("网络图片请求成功");
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch on the backdrop, so nothing beneath the overlay
        // receives input while the ad is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; 
            }
        });

        picSize = getPictureParams(ctx, false);
        log("图片尺寸："+picSize.width + "  " + picSize.height);
        int pictureWidth = picSize.width;
        int pictureHeight = picSize.height;

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(pictureWidth,
                pictureHeight);
        lp3.addRule(RelativeLayout.CENTER_IN_PARENT);

        picView = new ImageView(ctx);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);

        List<ImageView> customClickableViews = new ArrayList<ImageView>();
        customClickableViews.add(picView);
        // picView is bound before the container exists; for video ads it is bound but never added
        // to the container.
        mAdData.bindImageViews(customClickableViews, 0); //需要把可点击的view 传入

        mContainer = new NativeAdContainer(ctx);
        // The fixed id lets the close button and countdown badge position themselves against the
        // container with RelativeLayout rules.
        mContainer.setId(1000);
        
        // 2 为视频广告
        if (mAdData.getAdPatternType() == 2) {
            mMediaView = new MediaView(ctx);
            mContainer.setBackgroundColor(Color.WHITE);
            picSize = getPictureParams(ctx, false);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    picSize.width,
                    picSize.height);
            mContainer.addView(mMediaView, lp);

            ImageView iconImg = new ImageView(ctx);
            iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
            iconImg.setImageBitmap(mIconImgBitmap);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    CommonUtil.dip2px(ctx, 50f), CommonUtil.dip2px(ctx, 50f));
            // The rows below the media view are placed by top margins counted from the media
            // height. The icon sits at height+10 px and the title at height+15 px. The description
            // sits 20dp lower still. Both text views are shifted right by the 50dp icon width plus
            // 10 px.
            lp1.topMargin = picSize.height + 10;
            lp1.bottomMargin = 10;
            mContainer.addView(iconImg, lp1);

            TextView titleTxt = new TextView(ctx);
            titleTxt.setText(mAdData.getTitle());
            titleTxt.setTextColor(Color.BLACK);
            titleTxt.setMaxLines(1);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp2.topMargin = picSize.height + 15;
            lp2.leftMargin = CommonUtil.dip2px(ctx, 50f) + 10;
            mContainer.addView(titleTxt, lp2);

            TextView descTxt = new TextView(ctx);
            descTxt.setText(mAdData.getDesc());
            descTxt.setTextColor(Color.BLACK);
            descTxt.setMaxLines(1);
            FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp4.topMargin = picSize.height + 15
                    + CommonUtil.dip2px(ctx, 20f);
            lp4.leftMargin = iconImg.getWidth();
            lp4.leftMargin = CommonUtil.dip2px(ctx, 50f) + 10;
            mContainer.addView(descTxt, lp4);

            // For video, the container grows to fit its stacked children instead of taking the
            // fixed picture size used for image ads.
            lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.CENTER_IN_PARENT);

        }else {
            mContainer.addView(picView);
        }


        
        if (intersRootView != null) {
          intersRootView.addView(mContainer, lp3);
        }
        // Image ads use the outside-view close image; video ads use ic_ad_close, looked up by
        // name.
        Drawable closeDrawable = ctx.getResources().getDrawable(
                R.drawable.ic_ad_close_outview);
        if (mAdData != null
                && mAdData.getAdPatternType() == 2) {
            closeDrawable = ctx.getResources().getDrawable(
                    CtUrlHelper.getIdByName("drawable", "ic_ad_close"));
        }
        int closeWidth = closeDrawable.getIntrinsicWidth();
        int closeHeight = closeDrawable.getIntrinsicHeight();
        // The button is 1.5 times the drawable's intrinsic size, truncated; a 40x40 drawable gives
        // a 60x60 button.
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                (int) (closeWidth * 1.5), (int) (closeHeight * 1.5));
        // For video, the button sits inside the container's top-right corner with 10dp margins,
        // the same spot as the countdown badge. For image ads it sits above the container,
        // right-aligned with it.
        if (mAdData != null
                && mAdData.getAdPatternType() == 2) {
            lp4.addRule(RelativeLayout.ALIGN_TOP, mContainer.getId());
            lp4.setMargins(0, CommonUtil.dip2px(ctx, 10f),
                    CommonUtil.dip2px(ctx, 10f), 0);
        } else {
            lp4.addRule(RelativeLayout.ABOVE, mContainer.getId());
        }
        lp4.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());
        final Button closeButton = new Button(ctx);

        closeButton.setBackgroundDrawable(closeDrawable);
        closeButton.setId(2);
        // Closing detaches the overlay, tells the base class, and clears the loaded flag, so
        // isLoaded stays false until a new request succeeds.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intersRootView != null) {
                     ViewGroup rootView = (ViewGroup) intersRootView.getParent();
                     rootView.removeView(intersRootView);
                }

                notifyCloseAd();

                isRquestSuccess = false;
            }
        });

        if (intersRootView != null) {
                 intersRootView.addView(closeButton, lp4);
        }
        // 右上角倒计时view
        final TextView countDownView = new TextView(ctx);
        OvalShape ovalShape = new OvalShape();
        final ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        countDownView.setBackground(shapeDrawable);
        countDownView.setId(20);
        countDownView.setTextSize(14);
        countDownView.setTextColor(Color.BLACK);
        countDownView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams countDownLp = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 40), CommonUtil.dip2px(ctx, 40));
        countDownLp.addRule(RelativeLayout.ALIGN_TOP, mContainer.getId());
        countDownLp.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());
        countDownLp.setMargins(0, CommonUtil.dip2px(ctx, 10f),
                CommonUtil.dip2px(ctx, 10f), 0);
        if (intersRootView != null) {
                 intersRootView.addView(countDownView, countDownLp);
        }
        // Video ads keep the close button hidden until the countdown ends; image ads show it at
        // once and hide the badge.
        if (mAdData != null
                && mAdData.getAdPatternType() == 2) {
            closeButton.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            // Created on the UI thread inside startShowAd's runnable, so each tick runs there and
            // may change the views.
            final Handler handler = new Handler();
            // countDown is read once from getCountDown when the runnable is created and drops by
            // one per tick. While it is positive, each tick shows it and posts the next tick one
            // second later. With 3, the badge shows 3, 2, 1; on the fourth tick, about three
            // seconds in, it is swapped for the close button. The int cast truncates, so 2.5 shows
            // 2, 1, 0.
            Runnable runnable = new Runnable() {
                double countDown = getCountDown();
                @Override
                public void run() {
                    if (countDown > 0) {
                        countDownView.setText((int) countDown + "");
                        handler.postDelayed(this, 1000);
                    } else {
                        countDownView.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    countDown--;

                }
            };
            // The first tick runs right away, so a number appears as soon as the overlay is built.
            handler.post(runnable);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.GONE);
        }
    }

    
    /**
     * 绑定视频资源
     */
    private void bindMediaView() {
        // Must follow initIntersView, which creates mMediaView. The options are fixed, and every
        // player callback only logs.
        VideoOption.Builder builder = new VideoOption.Builder();
        //必须设置：设置视频是否自动播放（WIFI下自动播放、 4G状态手动播放、所有网络不自动播放）
        builder.setAutoPlayPolicy(1);
        //可选设置：视频是否静音
        builder.setAutoPlayMuted(true);

        //可选设置：设置播放器是否带封面
        builder.setNeedCoverImage(true);
        //可选设置：设置进度条是否显示
        builder.setNeedProgressBar(true);
        //可选设置：设置视频播放结束后是否显示详情页
        builder.setEnableDetailPage(true);
        //可选设置：设置视频播放是否显示控制视图
        builder.setEnableUserControl(false);
        VideoOption videoOption = builder.build();
        mAdData.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                log(" onVideoInit");
            }
            @Override
            public void onVideoLoading() {
                log(" onVideoLoading");
            }
            @Override
            public void onVideoReady() {
                log(" onVideoReady");
            }
            @Override
            public void onVideoLoaded(int videoDuration) {
                log(" onVideoLoaded");
            }
            @Override
            public void onVideoStart() {
                log(" onVideoStart");
            }
            @Override
            public void onVideoPause() {
                log(" onVideoPause");
            }
            @Override
            public void onVideoResume() {
                log(" onVideoResume");
            }
            @Override
            public void onVideoCompleted() {
                log(" onVideoCompleted");
            }
            @Override
            public void onVideoError(AdError adError) {
                log(" onVideoError");
            }
            @Override
            public void onVideoStop() {
                log(" onVideoStop");
            }
            @Override
            public void onVideoClicked() {
                log(" onVideoClicked");
            }
        });
    }

    
    /**
     * Receives load results. The isTimeOut, ctx and finishing checks drop callbacks that arrive
     * after a timeout or once the activity is closing, so a late result reports neither success
     * nor failure.
     */
    NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads == null || ads.size() == 0) {
                log( " ads is null or size = 0");
                isRquestSuccess = false;
                notifyRequestAdFail( "ads is null or size = 0");
                return;
            }

            log( "广告成功  ads.size() : " + ads.size());
            // Only the first ad is used. A video ad reports success only after its icon bitmap has
            // downloaded, because initIntersView draws that bitmap. A failed download fails the
            // whole request, and a null bitmap is dropped without any report. Other ads report
            // success at once.
            mAdData = ads.get(0);
            if (mAdData.getAdPatternType() == 2) {
                String IconUrl = mAdData.getIconUrl();
                log( "广告成功  视频 IconUrl: " + IconUrl);
                // Max width and height of 0 let Volley keep the decoded size, and RGB_565 decodes
                // without alpha; the request runs on the shared queue from startRequestAd.
                imageRequest = new ImageRequest(IconUrl, new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || bitmap == null) {
                            return;
                        }
                        log( "网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                        isRquestSuccess = true;
                        notifyRequestAdSuccess();
                        mIconImgBitmap = bitmap;
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY
                        , Bitmap.Config.RGB_565, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log( "网络图片请求失败");
                        isRquestSuccess = false;
                        notifyRequestAdFail( "网络图片请求失败");
                    }
                });
                singleton.addToRequestQueue(imageRequest);
            } else  {
                log( "图文素材请求成功，耗时：" + (System.currentTimeMillis() - time));
                isRquestSuccess = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The code and message are formatted into one string that is both logged and passed to
            // notifyRequestAdFail.
            String err = String.format("fail code:%s, msg:%s", error.getErrorCode(),error.getErrorMsg());
            log(err);
            isRquestSuccess = false;
            notifyRequestAdFail(err);
        }

    };

    /**
     * Declared after adListener, so field initialisation copies the listener already built; this
     * reference survives the nulling in onFinishClearCache.
     */
    private final NativeADUnifiedListener mAdListener = adListener;
    
    /**
     * 根据广告大图的尺寸确定显示尺寸，按高度缩放时预留50dp
     * 非全屏时最大尺寸为屏幕宽度（width） X 屏幕高度（height) x 90%
     *
     */
    private PicSize getPictureParams(Context context, boolean full) {
        float screenWidth = BaseActivityHelper.getScreenWidth(context);
        float screenHeight = BaseActivityHelper.getScreenHeight(context);
        float pictureWidth = mAdData.getPictureWidth();
        float pictureHeight = mAdData.getPictureHeight();
        float proportion = 0.9f;
        float maxScreenWidth = screenWidth * proportion;
        float maxScreenHeight = screenHeight * proportion;
        if (full) {
            maxScreenWidth = screenWidth;
            maxScreenHeight = screenHeight;
        }
        float widthProportion = maxScreenWidth / pictureWidth;
        float heightProportion = maxScreenHeight / pictureHeight;
        float zoomProportion;
        // 以宽度还是高度缩放原始图片，要根据预留图标控件区域决定
        if (heightProportion > widthProportion) {
            zoomProportion = widthProportion;
        } else {
            float buttonHeightMargin = CommonUtil.dip2px(context, 50);
            zoomProportion = (maxScreenHeight - buttonHeightMargin) / pictureHeight;
        }
        float layoutPictureWidth = pictureWidth * zoomProportion;
        float pictureHeightP = pictureHeight * zoomProportion;
        PicSize picSize = new PicSize();
        picSize.width = (int) layoutPictureWidth;
        picSize.height = (int) pictureHeightP;
        return picSize;

    }

    /**
     * Plain holder for the pixel size computed by getPictureParams.
     */
    class PicSize {
        public int width;
        public int height;
    }
    
    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        isRquestSuccess = false;
        if (imageRequest != null) {
            imageRequest.cancel();
        }
        if (intersRootView != null) {
            intersRootView.removeAllViews();

                ViewGroup rootView = (ViewGroup) intersRootView.getParent();
                if (rootView != null) {
                    rootView.removeView(intersRootView);
                }



            intersRootView = null;
        }
        if (adListener != null) {
            adListener = null;
        }
        if (mAdData != null) {
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }
        if (mAdManager != null) {
            mAdManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            mAdData.resume();
        }

    }
    
    /**
     * The tag is rebuilt from the configured platform id on every call, so messages carry that id
     * rather than the initial static prefix.
     */
    private void log(String msg){
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }
}
