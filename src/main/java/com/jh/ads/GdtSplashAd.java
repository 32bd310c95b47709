/*
 * Shows a full-screen splash built from a native ad. startRequestAd refuses tablets, initialises
 * the SDK and asks NativeUnifiedAD for one ad. adLoadListener then downloads that ad's image with
 * Volley, and the image response reports success and builds the layout in initSplashView. The
 * layout is the image on a random gradient in the top 87% of the screen, a white strip with the
 * app icon and name below it, and an optional countdown skip button. addClickView binds the ad
 * data to the filled container so the SDK can report exposure and clicks. The countdown or skip
 * tap ends in closeAd, and onFinishClearCache cancels the timer and the download and destroys the
 * ad data.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.CountryUtils;
import com.weltaria.game.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GdtSplashAd extends AdAdapterBase {
    public final static int ADPLAT_ID = 667;
  private static String TAG = "667------GDT Native 2.0 Splash ";
  private NativeUnifiedADData mAdData;
  private VolleySingleton singleton;
  private ImageRequest imageRequest;
  /**
   * The task is kept so onFinishClearCache can cancel it; cancelling the TimerTask stops its
   * further runs.
   */
  private TimerTask skipTimerTask;// 定时器，跳过按钮需要的，判断是否自动关闭广告的定时器
  private NativeUnifiedAD mAdManager;
  private NativeAdContainer mContainer;
  /**
   * Set when the request starts and used to log how long the ad and image took to arrive.
   */
  private long time = 0;
  /**
   * Seconds left on the countdown; the default is replaced from showMaxTime when the skip button
   * is built.
   */
  private int timeNumber = 5;

  public GdtSplashAd(ViewGroup rootView, Context ctx, SplashConfig adzConfig, AdPlatDistribConfig adPlatConfig, AdCallback adCallback) {
      super(rootView, ctx, adzConfig, adPlatConfig, adCallback);
  }

  @Override
  public boolean startRequestAd() {
        log("广告开始");
        //是否可以请求广告
        if (CountryUtils.isTablet(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        // adIdVals is read as "appId,placementId"; only the first two parts are used.
        String[] adIdArray = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();

        if (adIdArray.length < 2) {
            return false;
        }

        String app_id = adIdArray[0];
        String pl_id = adIdArray[1];
        if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(pl_id) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //初始化
        GdtAppPlatform.getInstance().initSDK(ctx, app_id);
        //2.0原生广告初始化

        log(" appid : " + app_id);
        log(" pid : " + pl_id);


        singleton = VolleySingleton.getInstance(UserApp.curApp());
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        mAdManager = new NativeUnifiedAD(ctx, pl_id, adLoadListener);
        // One ad is requested; the result comes back through adLoadListener.
        mAdManager.loadData(1);

        // true means the load started, not that an ad is available.
        return true;
    }


    /**
     * Called only after the ad image has downloaded; mAdData must already be set because
     * addClickView binds it at the end.
     */
    private void initSplashView(Bitmap mBitmap) {
        ImageView pic = new ImageView(ctx);
        pic.setId(1);
        pic.setScaleType(ImageView.ScaleType.FIT_XY);
        pic.setImageBitmap(mBitmap);

        FrameLayout.LayoutParams FParams = getPictureParams(ctx, mBitmap);
        mContainer = new NativeAdContainer(ctx);
        // The container's id is what the bottom strip's BELOW rule refers to.
        mContainer.setId(1000);
        mContainer.addView(pic, FParams);

        //创建GradientDrawable对象
        GradientDrawable gd = null;

        //数组样式
        int[] colorRed = {
                Color.rgb(251, 127, 127),
                Color.rgb(251, 87, 87),
                Color.rgb(249, 56, 56)
        };
        int[] colorBlue = {
                Color.rgb(68, 151, 243),
                Color.rgb(49, 124, 255),
                Color.rgb(35, 101, 195)
        };
        int[] colorOrange = {
                Color.rgb(255, 129, 9),
                Color.rgb(254, 116, 25),
                Color.rgb(253, 106, 36)
        };

        int[] colorGreen = {
                Color.rgb(102, 205, 152),
                Color.rgb(78, 193, 139),
                Color.rgb(60, 185, 129)
        };

        // nextInt(4) + 1 yields 1 to 4, one case each.
        int type = new Random().nextInt(4) + 1;

        switch (type) {
            case 1:
                gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorRed);
                break;
            case 2:
                gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorBlue);
                break;
            case 3:
                gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorOrange);
                break;
            case 4:
                gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorGreen);
                break;
            default:
                gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorRed);
                break;
        }

        if (mContainer != null) {
            mContainer.setBackgroundDrawable(gd);
        }

        if (rootView != null) {
            int screenHeight = CommonUtil.getScreenHeight(ctx);
            // The ad area is 87% of screen height, for example 1740 px on a 2000 px screen; the
            // bottom strip below it fills the rest. These RelativeLayout rules only take effect if
            // rootView is a RelativeLayout.
            ViewGroup.LayoutParams topParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.87f));
            rootView.addView(mContainer, topParams);
        }

        RelativeLayout rlBottom = new RelativeLayout(ctx);
        rlBottom.setBackgroundColor(Color.WHITE);
        // The icon and name are looked up by resource name; the icon bounds are half its minimum
        // size, for example 192x192 gives 96x96, because setCompoundDrawables draws at the bounds
        // given.
        Drawable iconDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "app_icon"));
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth() / 2, iconDrawable.getMinimumHeight() / 2);

        TextView tvAppName = new TextView(ctx);
        String result = ctx.getResources().getString(CtUrlHelper.getIdByName("string", "app_name"));
        tvAppName.setText(result);
        tvAppName.setTextSize(30);
        tvAppName.setTextColor(Color.BLACK);
        tvAppName.setCompoundDrawables(iconDrawable, null, null, null);

        RelativeLayout.LayoutParams appNameParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        appNameParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rlBottom.addView(tvAppName, appNameParams);

        RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        rlBottomParams.addRule(RelativeLayout.BELOW, mContainer.getId());
        if (rootView != null) {
            rootView.addView(rlBottom, rlBottomParams);
        }

        // Without skipBtn == 1 there is no countdown, and this class never calls closeAd on its
        // own.
        if (((SplashConfig) adzConfig).skipBtn == 1) {
            showSkipButton();
        }

        // Must run after the image has been added, because the click views are collected from the
        // container's children.
        addClickView();

    }

    private void addClickView() {
        List<View> clickViews = new ArrayList<View>();
        ViewGroup tempRoot = mContainer;
        // Only direct children are collected, which here is just the ad image.
        for (int i = 0; i < tempRoot.getChildCount(); i++) {
            View child = tempRoot.getChildAt(i);
            clickViews.add(child);
        }

        // The container is the view the SDK watches for exposure; the click views are what it
        // treats as clickable.
        mAdData.bindAdToView(ctx, mContainer, null, clickViews);//必填
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }

            @Override
            public void onADExposed() {
                notifyShowAd();
                log("onADExposed");
            }

            @Override
            public void onADError(AdError error) {
                log("onADError");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
            }
        });
    }


    private void showSkipButton() {

        final TextView tv_time = new TextView(ctx);
        Drawable skipbg = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);

        RelativeLayout lin_time = new RelativeLayout(ctx);
        lin_time.setBackgroundDrawable(skipbg);
        lin_time.setPadding(0, 0, 0, 0);
        // The button is sized from the background drawable's intrinsic size and placed 20 px from
        // the top and 40 px from the right.
        int lin_time_wh = skipbg.getIntrinsicWidth();
        int lin_time_hi = skipbg.getIntrinsicHeight();
        RelativeLayout.LayoutParams lin_time_lp = new RelativeLayout.LayoutParams(lin_time_wh, lin_time_hi);
        lin_time_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lin_time_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lin_time_lp.setMargins(0, 20, 40, 0);
        if (rootView != null) {
            rootView.addView(lin_time, lin_time_lp);
        }

        RelativeLayout.LayoutParams mTop = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mTop.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mTop.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        mTop.setMargins((int) (lin_time_wh * 0.15f), 0, 0, 0);
        // showMaxTime is truncated, so 5.9 becomes 5 seconds.
        timeNumber = new Double(((SplashConfig) adzConfig).showMaxTime).intValue();
        tv_time.setText(Integer.toString(timeNumber));
        tv_time.setTextSize(16);
        tv_time.setTextColor(Color.WHITE);
        lin_time.addView(tv_time, mTop);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.setMargins(0, 0, (int) (lin_time_wh * 0.14f), 0);

        final Timer timer = new Timer();
        skipTimerTask = new TimerTask() {
            @Override
            public void run() {

                // Timer ticks run off the UI thread, so each decrement and text update is posted
                // to the UI thread; once the Activity is finishing, the timer is cancelled.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The count is changed on the UI thread; this is the only tick-driven
                            // path to closeAd.
                            timeNumber--;
                            if (tv_time != null) {
                                tv_time.setText(String.valueOf(timeNumber));
                            }
                            // With showMaxTime 5, the label shows 5, then 4 at 1 s, and so on down
                            // to 0 at 5 s, when the timer stops and the ad closes.
                            if (timeNumber <= 0) {
                                timer.cancel();
                                closeAd();
                            }
                        }
                    });

                } else {
                    // If the Activity is gone, the timer stops without closing anything.
                    timer.cancel();
                    return;
                }

            }
        };

        // The first tick comes one second after scheduling, and then one tick every second.
        timer.schedule(skipTimerTask, 1000, 1000);

        TextView tv_skip = new TextView(ctx);
        tv_skip.getPaint().setFakeBoldText(true);
        tv_skip.setText("跳过");
        tv_skip.setTextSize(16);
        tv_skip.setTextColor(Color.WHITE);
        lin_time.addView(tv_skip, params);

        // Tapping skip stops the countdown first, so closeAd is not triggered again by a later
        // tick.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" tv_skip onClick");
                timer.cancel();
                closeAd();
            }
        });
    }

    private void closeAd() {
        // Does nothing once the Activity is finishing, so a close that comes too late is not
        // reported.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        if (rootView != null) {
            // Clears and hides the root before notifying the base class of the close.
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }

        log(" 关闭广告");
        notifyCloseAd();
    }

    // 按屏幕宽度缩放图片，超出屏幕高度时按高度缩放，并居中显示
    private FrameLayout.LayoutParams getPictureParams(Context context,
                                          Bitmap mBitmap) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        float widthPixels = metrics.widthPixels;
        float heightPixels = metrics.heightPixels;

        float bmWidth = mBitmap.getWidth();
        float bmHeight = mBitmap.getHeight();


        // The image fits the screen width unless that makes it at least as tall as the screen;
        // then it fits the height. For a 1080x1920 screen and a 540x1200 bitmap, width scale 2
        // gives a height of 2400, which is at least 1920, so the scale becomes 1.6 and the size
        // 864x1920.
        float widthScale = widthPixels / bmWidth;
        float currentScale = widthScale;
        if (bmHeight * currentScale >= heightPixels) {
            currentScale = heightPixels / bmHeight;
        }
        FrameLayout.LayoutParams pictureParams = new FrameLayout.LayoutParams(
                (int) (bmWidth * currentScale),
                (int) (bmHeight * currentScale));
        pictureParams.gravity = Gravity.CENTER;
        return pictureParams;

    }

    NativeADUnifiedListener adLoadListener = new NativeADUnifiedListener() {// 数据加载监听
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // Each load, image and error callback returns early after a timeout or once the
            // Activity is finishing.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }


            // An empty or null list is reported as a failure, not ignored.
            if (ads == null || ads.size() == 0) {
                String errorMsg = " ads is null or size = 0";
                log(errorMsg);
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }

            log("广告成功  ads.size() : " + ads.size());
            // Only the first ad is used, matching loadData(1).
            mAdData = ads.get(0);
            String imageUrl = mAdData.getImgUrl();

            // Max width and height of 0 ask Volley for no downscaling; RGB_565 decoding halves
            // memory compared with ARGB_8888.
            imageRequest =  new ImageRequest(
                    imageUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    if (response != null) {// 开屏显示图片
                        log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                        // Success is reported before the views are built; a null bitmap reports
                        // neither success nor failure.
                        notifyRequestAdSuccess();
                        initSplashView(response);
                    }

                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log("网络图片请求失败");
                            notifyRequestAdFail("网络图片请求失败");
                        }
                    });
            singleton.addToRequestQueue(imageRequest);

        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The failure message carries the SDK error code and message.
            String errorMsg = String.format(TAG + "fail code:%s, msg:%s",
                    error.getErrorCode(), error.getErrorMsg());
            log(errorMsg);
            notifyRequestAdFail(errorMsg);
        }
    };

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (skipTimerTask != null) {
            skipTimerTask.cancel();
            skipTimerTask = null;
        }

        // A cancelled Volley request does not deliver its response, so initSplashView cannot run
        // after cleanup.
        if(imageRequest != null){
            imageRequest.cancel();
        }

        if(rootView != null){
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }

        if(adLoadListener != null){
            adLoadListener = null;
        }

        // The event listener is detached before destroy, so no exposure or click notifications
        // follow cleanup.
        if (mAdData != null) {
          mAdData.setNativeAdEventListener(null);
          mAdData.destroy();
        }

        if (mAdManager != null) {
          mAdManager = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // 请求超时
        log(" requestTimeOut");
        // A timeout ends the adapter through finish.
        finish();
    }

    private void log(String msg) {
        // TAG is static and rebuilt on every call, so each message carries the current instance's
        // platId.
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Splash ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
