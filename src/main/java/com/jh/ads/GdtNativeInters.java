/*
 * Loads one native ad through NativeUnifiedAD and, when asked to show it, draws it as a self-built
 * full-screen interstitial. startRequestAd checks the comma-separated app and placement ids and
 * starts the load. adListener then reports success or failure; for video ads it first fetches the
 * icon image through Volley and only reports success once that arrives. startShowAd builds the
 * view tree on the UI thread, attaches it over the activity content, binds video playback and
 * schedules the close button. isRquestSuccess is the shared ready flag read by isLoaded and
 * startShowAd, and onFinishClearCache tears the view and ad data down, so startRequestAd must run
 * again before another show.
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
import android.view.ViewParent;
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
import com.weltaria.common.utils.ConfigParser;
import com.weltaria.common.utils.CountryUtils;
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
import java.util.Random;

public class GdtNativeInters extends InterstitialAdBase {
    public final static int ADPLAT_ID = 770; //广点通自渲染插屏
    /**
     * Reassigned on every log() call from the configured platId, so this initial value only holds
     * until the first log line.
     */
    private static String TAG = ADPLAT_ID + "------GDT Native 2.0 Inters New2 ";

    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private Handler mHander;
    /**
     * Wall-clock start of the latest request, used only to log how long loading took.
     */
    private long time = 0;

    private RelativeLayout intersRootView = null;
    /**
     * Ready flag: set true only when a load fully succeeds, and reset on a new request, on any
     * failure, on close and on cache clearing; startShowAd attaches the view only while it is
     * true.
     */
    private boolean isRquestSuccess = false;
    private VolleySingleton singleton;
    /**
     * Kept so onFinishClearCache can cancel an icon fetch that is still in flight.
     */
    private ImageRequest imageRequest;

    /**
     * Created only for video ads in initIntersView and bound to the ad later by bindMediaView.
     */
    private MediaView mMediaView;
    /**
     * Built hidden; startShowAd reveals it after the configured delay.
     */
    private ImageView closeImg;
    /**
     * Install-button frame, which startShowAd may pulse by scaling.
     */
    private FrameLayout action;

    public GdtNativeInters(Context context, InterstitialConfig adPlatConfig, AdPlatDistribConfig adPlatConfig3, AdPlatListener adPlatListener) {
        super(context, adPlatConfig,adPlatConfig3, adPlatListener);
    }

    //广告开始
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Tablets are refused before any state changes, so the ready flag keeps its previous
        // value.
        if (CountryUtils.isTablet(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        isRquestSuccess = false;

        // adIdVals is read as "appid,pid"; entries after the second are ignored, and fewer than
        // two makes the request fail at once.
        String[] adIds = adPlatConfig.adIdVals.split(",");

        time = System.currentTimeMillis();

        if (adIds.length < 2) {
            return false;
        }
        String appid = adIds[0];
        String pid = adIds[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        } else if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        GdtAppPlatform.getInstance().initSDK(ctx, appid);
        log(" appid : " + appid);
        log(" pid : " + pid);

        // The Handler binds to the calling thread's looper; startShowAd posts the close-button
        // reveal through it, so a request must come before any show.
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // onFinishClearCache nulls adListener; restoring it from mAdListener, which holds the same
        // object, lets this instance request again.
        if (adListener == null) {
            adListener = mAdListener;
        }
        mAdManager = new NativeUnifiedAD(ctx, pid, adListener);
        // Asks for a single ad; the result arrives in adListener.
        mAdManager.loadData(1);

        return true;
    }

    //界面控件初始化
    private void initIntersView() {
        log("网络图片请求成功");

        // Without ad data or a live activity nothing is built and intersRootView keeps its old
        // value, which startShowAd then checks.
        if (mAdData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        //广告根容器
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Consumes every touch on the backdrop so taps never reach the activity underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Sizes below are given against a 1080-pixel-wide reference and scaled by
        // screenWidth/1080; on a 720-pixel screen a value of 800 becomes 533 pixels.
        float screenWidth= BaseActivityHelper.getScreenWidth(ctx);
        Drawable drawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_container"));
        // This simplifies to screenWidth divided by the drawable's width, so the container spans
        // the screen and keeps the drawable's aspect: a 540x800 drawable on a 720 screen gives
        // scale 1.333 and a 720x1066 container.
        float scal = 1080.0f * screenWidth / 1080 / drawable.getIntrinsicWidth();

        SizeHolder size = new SizeHolder();
        size.width = (int) (drawable.getIntrinsicWidth() * scal);
        size.height = (int) (drawable.getIntrinsicHeight() * scal);

        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(size.width, size.height);
        mlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mlp.setMargins(0, 0, 0, (int) (100.0f * screenWidth / 1080));

        NativeAdContainer nativeAdContainer = new NativeAdContainer(ctx);
        nativeAdContainer.setBackground(drawable);
        intersRootView.addView(nativeAdContainer, mlp);

        Drawable mbg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_top"));
        size = new SizeHolder();
        scal = 800.0f * screenWidth / 1080 / mbg.getIntrinsicWidth();
        size.width = (int) (mbg.getIntrinsicWidth() * scal);
        size.height = (int) (mbg.getIntrinsicHeight() * scal);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(size.width, size.height);
        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        FrameLayout layout = new FrameLayout(ctx);
        layout.setBackground(mbg);
        nativeAdContainer.addView(layout, flp);

        // Fallback title shown when the ad has none.
        String title = "游戏使人快乐";
        LogUtil.LogDByDebug(TAG + " request success mAdData.getTitle() : " + mAdData.getTitle());

        if (mAdData.getTitle() != null) {
            title = mAdData.getTitle();
            // Titles longer than six characters are cut to their first five: a seven-character
            // title shows five, while one of exactly six is kept whole.
            if (title.length() > 6) {
                title = title.substring(0, 5);
            }
        }

        TextView titleTex = new TextView(ctx);
        titleTex.setSingleLine();
        titleTex.setEllipsize(TextUtils.TruncateAt.END);
        titleTex.setText(title);
        titleTex.setTextSize(32);
        titleTex.setTextColor(Color.rgb(62, 0, 2));

        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        flp.setMargins(0, (int) (24.0f * screenWidth / 1080), 0, 0);

        layout.addView(titleTex, flp);

        mbg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_adback"));
        size = new SizeHolder();

        // l holds the 654-reference width shared by the media frame here and the install button
        // below.
        float l = 654.0f * screenWidth / 1080;
        scal = l / mbg.getIntrinsicWidth();
        size.width = (int) (mbg.getIntrinsicWidth() * scal);
        size.height = (int) (mbg.getIntrinsicHeight() * scal);

        flp = new FrameLayout.LayoutParams(size.width, size.height);
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        flp.setMargins(0, (int) (445.0f * screenWidth / 1080), 0, 0);

        FrameLayout adLayout = new FrameLayout(ctx);
        adLayout.setBackground(mbg);
        nativeAdContainer.addView(adLayout, flp);

        // The media area is 638x460 reference pixels, slightly inside the 654-wide frame around
        // it.
        SizeHolder mediaSize = new SizeHolder();
        mediaSize.width = (int) (638.0f * screenWidth / 1080);
        mediaSize.height = (int) (460.0f * screenWidth / 1080);

        // 2 = video pattern
        if (mAdData.getAdPatternType() == 2) {
            log("视频控件宽高 :" + mediaSize.width + "   " + mediaSize.height);
            //视频
            mMediaView = new MediaView(ctx);
            flp = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);
            flp.gravity = Gravity.CENTER;
            adLayout.addView(mMediaView, flp);
        } else {
            flp = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);
            flp.gravity = Gravity.CENTER;

            ImageView adView = new ImageView(ctx);
            adView.setScaleType(ImageView.ScaleType.FIT_XY);
            List<ImageView> aImageViews = new ArrayList<ImageView>();

            aImageViews.add(adView);
            // Hands the ImageView to the ad data so the ad's picture is shown in it.
            mAdData.bindImageViews(aImageViews, 0);

            adLayout.addView(adView, flp);
        }

        //广告标识控件
        TextView adTax = new TextView(ctx);
        adTax.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTax.setTextColor(Color.rgb(180, 180, 180));
        adTax.setTextSize(9);
        adTax.setText("广告");

        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        int m = (int) (16.0f * screenWidth / 1080);
        flp.setMargins(m, 0, 0, m);

        adLayout.addView(adTax, flp);

        LogUtil.LogDByDebug(TAG + " request success mAdData.getDesc() : " + mAdData.getDesc());

        //介绍控件
        TextView desTex = new TextView(ctx);
        desTex.setText((mAdData != null) ? mAdData.getDesc() : "");
        desTex.setTextSize(14);
        desTex.setTextColor(Color.rgb(250, 227, 175));
        desTex.setEllipsize(TextUtils.TruncateAt.END);
        m = (int) (30.0f * screenWidth / 1080);

        // size still holds the media frame's dimensions here, so the description is the frame
        // width less 30 reference pixels.
        flp = new FrameLayout.LayoutParams(size.width - m, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        flp.setMargins(0, (int) (970.0f * screenWidth / 1080), 0, 0);

        nativeAdContainer.addView(desTex, flp);

        //点击安装控件
        mbg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_bottom"));
        size = new SizeHolder();
        scal = l / mbg.getIntrinsicWidth();
        size.width = (int) (mbg.getIntrinsicWidth() * scal);
        size.height = (int) (mbg.getIntrinsicHeight() * scal);

        flp = new FrameLayout.LayoutParams(size.width, size.height);
        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        flp.setMargins(0, 0, 0, (int) (176.0f * screenWidth / 1080));

        action = new FrameLayout(ctx);
        // Taps on it are handled through the clickableViews list passed to bindAdToView.
        action.setClickable(false);
        action.setBackground(mbg);
        nativeAdContainer.addView(action, flp);

        TextView tex = new TextView(ctx);
        tex.setSingleLine();
        tex.setEllipsize(TextUtils.TruncateAt.END);
        tex.setText("点击安装");
        tex.setTextSize(32);
        tex.setTextColor(Color.rgb(145, 11, 0));

        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;

        m = (int) (10.0f * screenWidth / 1080);
        flp.setMargins(0, 0, 0, m);

        action.addView(tex, flp);

        //关闭按钮
        Drawable adclose = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_close"));
        size = new SizeHolder();

        l = 38.0f * screenWidth / 1080;
        scal = l / adclose.getIntrinsicWidth();
        size.width = (int) (adclose.getIntrinsicWidth() * scal);
        size.height = (int) (adclose.getIntrinsicHeight() * scal);

        flp = new FrameLayout.LayoutParams(size.width, size.height);
        // Online parameter inters_closebtn_location_two: 0, the default passed to toInt, keeps the
        // button top-left; any other value picks left or right at random, each with even odds.
        int btnlocation =
                ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_two"), 0);
        if (btnlocation != 0) {
            int d = new Random().nextInt(2);
            log(" initView  d : " + d);
            if (d == 0) {
                flp.setMargins((int) (58.0f * screenWidth / 1080),
                        (int) (405.0f * screenWidth / 1080), 0,
                        0);
            } else {
                // Right gravity mirrors the left placement by moving the 58-reference margin to
                // the right side.
                flp.gravity = Gravity.RIGHT;
                flp.setMargins(0, (int) (405.0f * screenWidth / 1080),
                        (int) (58.0f * screenWidth / 1080), 0);
            }
        } else {
            flp.setMargins((int) (58.0f * screenWidth / 1080),
                    (int) (405.0f * screenWidth / 1080), 0,
                    0);
        }

        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(adclose);
        // Closing is handled locally; the close button is not in clickableViews, so tapping it is
        // never reported as an ad click.
        closeImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeAd();
            }
        });

        nativeAdContainer.addView(closeImg, flp);
        closeImg.setVisibility(View.GONE);

        // These four views forward taps to the ad; the backdrop and the close button are left out.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(adLayout);
        clickableViews.add(action);
        clickableViews.add(layout);
        clickableViews.add(desTex);
        mAdData.bindAdToView(ctx, nativeAdContainer, null, clickableViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                log("onADExposed");
            }


            @Override
            public void onADError(AdError adError) {
                log("onADError");
            }


            @Override
            public void onADClicked() {
                // Only clicks are forwarded to the base listener; exposure and errors are just
                // logged.
                notifyClickAd();
                log("onADClicked");
            }


            @Override
            public void onADStatusChanged() {

            }
        });

    }

    /**
     * 关闭广告
     */
    private void closeAd() {
        // Detaches the whole interstitial from its parent; the view tree itself is dropped only by
        // onFinishClearCache.
        if (intersRootView != null) {
            ((ViewGroup) (intersRootView.getParent())).removeView(intersRootView);
        }
        notifyCloseAd();
        // Clearing the flag makes isLoaded false, so the same ad cannot be shown twice without a
        // new request.
        isRquestSuccess = false;
    }

    /**
     * Binds the video to the MediaView built by initIntersView, muted with autoplay policy 1,
     * cover image and progress bar, the detail page on and user control off, while the listener
     * only logs; it must run after initIntersView has created mMediaView for a video ad.
     */
    private void bindMediaView() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);

        VideoOption option = builder.build();
        mAdData.bindMediaView(mMediaView, option, new NativeADMediaListener() {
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
            public void onVideoLoaded(int i) {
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
     * Receives load results from NativeUnifiedAD; it is not final because onFinishClearCache nulls
     * it and startRequestAd restores it from mAdListener.
     */
    NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {

            // Results that arrive after a timeout or once the activity is finishing are dropped
            // without notifying anyone.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                isRquestSuccess = false;
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            // Only the first ad is used, matching the loadData(1) request.
            mAdData = ads.get(0);

            // For video ads success waits on the icon image; the decoded bitmap is not stored and
            // only gates the success notice.
            if (mAdData.getAdPatternType() == 2) {
                String imgUrl = mAdData.getIconUrl();
                log("广告成功  视频 IconUrl: " + imgUrl);

                imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(final Bitmap bitmap) {
                        // A null bitmap is ignored without a failure notice, leaving the outcome
                        // to the error path or the timeout.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || bitmap == null) {
                            return;
                        }

                        log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));

                        isRquestSuccess = true;
                        notifyRequestAdSuccess();
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log("网络图片请求失败");
                        isRquestSuccess = false;
                        notifyRequestAdFail("网络图片请求失败");
                    }
                });
                singleton.addToRequestQueue(imageRequest);
            }else{
                log("图文素材请求成功，耗时：" + (System.currentTimeMillis() - time));
                // Image and text ads report success at once; their picture is attached later by
                // bindImageViews.
                isRquestSuccess = true;
                notifyRequestAdSuccess();
            }

        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK's error code and message are passed on as the failure reason.
            String failError = String.format("fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(failError);
            isRquestSuccess = false;
            notifyRequestAdFail(failError);
        }
    };

    /**
     * Captures the same listener object at construction; it must stay declared after adListener,
     * since field initializers run in textual order and an earlier position would capture null.
     */
    private final NativeADUnifiedListener mAdListener = adListener;

    @Override
    public void startShowAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is rebuilt on every show and before the checks, so a show without a
                // ready ad still builds the tree but never attaches it.
                initIntersView();
                Activity activity = (Activity) ctx;

                if (activity == null || activity.isFinishing()) {
                    return;
                } else if (intersRootView == null) {
                    return;
                }

                //展示广告
                if (isRquestSuccess) {
                    log(" 展示广告");
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);

                    ViewParent root = intersRootView.getParent();

                    // A view that already has a parent cannot be added again, so any earlier
                    // attachment is removed first.
                    if (root != null) {
                        ((ViewGroup) root).removeView(intersRootView);
                    }
                    notifyShowAd();
                    // FILL_PARENT makes the backdrop cover the whole content area above the
                    // activity's own layout.
                    activity.addContentView(intersRootView, lp);

                    // Video is bound only now that its MediaView is attached.
                    if (mAdData.getAdPatternType() == 2) {
                        bindMediaView();
                    }

                    // Delay in seconds from online config, default 0; this local shadows the
                    // request-time field. With a value of 3, the close button appears 3000 ms
                    // after the show.
                    int time =
                            ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_two"), 0);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, time * 1000);

                    int animatorID =
                            ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_two"),
                                    0);
                    // Any nonzero value of inters_actionbtn_animator_two turns on the pulse.
                    if (animatorID != 0) {
                        // Each run shrinks the button to half size and back over 2000 ms; the
                        // first run plus 200 repeats keep it pulsing for about 402 seconds.
                        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1f);
                        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1f);

                        animScaleY.setDuration(2000);
                        animScaleY.setRepeatCount(200);
                        animScaleY.setRepeatMode(ValueAnimator.REVERSE);
                        animScaleY.start();

                        animScaleX.setDuration(2000);
                        animScaleX.setRepeatCount(200);
                        animScaleX.setRepeatMode(ValueAnimator.REVERSE);
                        animScaleX.start();
                    }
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
        // Dropping the flag first keeps isLoaded false while the rest is torn down.
        isRquestSuccess = false;
        if (imageRequest != null) {
            imageRequest.cancel();
        }

        if (intersRootView != null) {
            // Children are removed and the root detached and dropped, so the next show builds a
            // fresh tree.
            intersRootView.removeAllViews();
            ViewParent root = intersRootView.getParent();
            if (root != null) {
                ((ViewGroup) root).removeView(intersRootView);
            }
            intersRootView = null;
        }

        // The listener is dropped here and restored before a new NativeUnifiedAD is built later in
        // this instance.
        if (adListener != null) {
            adListener = null;
        }

        if (mAdData != null) {
            // Detaches the event listener, whose click handler calls notifyClickAd, before the ad
            // data is destroyed.
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }

        if (mAdManager != null) {
            // The manager is only dropped; the next startRequestAd builds a new one.
            mAdManager = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only video ads are resumed; picture ads have no playback.
        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            mAdData.resume();
        }
    }

    //log日志
    private void log(String msg) {
        // The tag is rebuilt from the configured platId on each call, so logs show that id rather
        // than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Inters New2 ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Mutable pixel width and height pair used while scaling each drawable.
     */
    class SizeHolder{
        public int width;
        public int height;
    }
}
