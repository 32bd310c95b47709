/*
 * Shows a native ad as a full-screen interstitial overlay built by hand from drawables and text
 * views. startRequestAd reads an app id and a placement id from the config and asks the ad SDK for
 * one ad. The listener then reports success at once for image ads, or only after a Volley download
 * of the icon for video ads (pattern type 2). startShowAd builds the overlay on the UI thread,
 * binds the ad to its clickable views, attaches it to the activity, and schedules the close button
 * and the optional button animation. The isRquestSuccess flag gates both isLoaded and showing;
 * closeAd and onFinishClearCache tear the state down, and a new startRequestAd is needed before
 * the next show.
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
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdPlatListener;
import com.jh.utils.LogUtil;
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

public class GdtNativeInters3 extends InterstitialAdBase {
    /**
     * log() overwrites TAG with adPlatConfig.platId on every call, so messages printed through log
     * carry the configured platform id rather than this constant.
     */
    public static final int ADPLAT_ID = 771;// 平台id号
    private static String TAG = ADPLAT_ID + "------GDT Native 2.0 Inters New3 ";

    /**
     * Kept in a field so that onFinishClearCache can cancel an icon download that is still
     * pending.
     */
    private ImageRequest imageRequest = null;
    private VolleySingleton singleton;
    /**
     * Set in startRequestAd and used only to log how long loading took.
     */
    private long time = 0; // 请求开始时间
    /**
     * True only once a load has fully succeeded: an image ad has arrived, or a video ad's icon has
     * downloaded. Cleared by a new request, a failure, closeAd and onFinishClearCache.
     */
    private boolean isRquestSuccess = false;
    /**
     * A plain width and height pair that records scaled sizes in initIntersView; the frame size is
     * read back for the description width, and the close-button size for its layout params.
     */
    class SizeHolder{
        public int width;
        public int height;
    }

    /**
     * QQ 参数配置
     */
    private NativeUnifiedAD mAdManager;
    /**
     * The first ad of the loaded batch; used for layout text, click binding, video binding, resume
     * and destroy.
     */
    private NativeUnifiedADData mAdData;
    /**
     * Created only for video ads in initIntersView, and bound later in bindMediaView once the
     * overlay is attached.
     */
    private MediaView mMediaView;
    // 构造
    public GdtNativeInters3(Context ctx, InterstitialConfig adPlatConfig, AdPlatDistribConfig adPlatConfig3, AdPlatListener adViewListener) {
        super(ctx, adPlatConfig, adPlatConfig3, adViewListener);
    }

    /**
     * Each callback first returns if the request has timed out or the activity is finishing, so a
     * late answer sends no success or failure notification.
     */
    private final NativeADUnifiedListener unifiedAdListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // An empty or null batch counts as a failed request.
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                isRquestSuccess = false;
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            // loadData(1) asks for a single ad, so only index 0 is used.
            mAdData = ads.get(0);
            final String url ;

            // 视频素材
            if (mAdData.getAdPatternType() == 2) {
                url = mAdData.getIconUrl();
                log("广告成功  视频 IconUrl: " + url);
                // 网络请求图片,回调成功后
                imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;

                                if (response != null) {
                                    log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                                    isRquestSuccess = true;
                                    notifyRequestAdSuccess(); // 请求成功
                                }
                            }
                        },
                        0,
                        0,
                        ImageView.ScaleType.FIT_XY,
                        Bitmap.Config.RGB_565,
                        new Response.ErrorListener() { // 网络图片请求失败
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
                                log("网络图片请求失败");
                                isRquestSuccess = false;
                                notifyRequestAdFail("网络图片请求失败");
                            }
                        });
                // Goes to the shared Volley queue obtained in startRequestAd, so that method must
                // run first.
                singleton.addToRequestQueue(imageRequest);

            } else { // 图文素材
                // Image ads succeed at once; their picture is fetched later by bindImageViews
                // during showing.
                log("图文素材请求成功，耗时：" + (System.currentTimeMillis() - time));
                isRquestSuccess = true;
                notifyRequestAdSuccess(); // 请求成功
            }
        }

        @Override
        public void onNoAD(AdError error) { // 广告请求失败
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK error code and message are joined into one string, which becomes the failure
            // reason passed to the base class.
            String msg = String.format("fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(msg);
            isRquestSuccess = false;
            notifyRequestAdFail(msg);
        }
    };

    /**
     * Points at the same listener object; onFinishClearCache nulls it and startRequestAd assigns
     * it again.
     */
    NativeADUnifiedListener adListener = unifiedAdListener;

    /**
     * The bottom install button. It is registered as an ad click target and scaled by the optional
     * animation.
     */
    private FrameLayout action; // 变的action
    private ImageView closeImg; // 关闭按钮
    /**
     * Created in startRequestAd and used by startShowAd to reveal the close button, so showing
     * relies on a prior request.
     */
    private Handler mHander; // 延时关闭 按钮
    /**
     * Root of the overlay. Rebuilt by initIntersView on each show and set back to null by
     * onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // 屏蔽广告
        if (CountryUtils.isTablet(ctx)) {
            log( "屏蔽平板广告请求");
            return false;
        }
        // Reset before a new load so that isLoaded reports false while it runs.
        isRquestSuccess = false;

        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();

        if (adIdVals.length < 2) {
            return false;
        }
        String appid = adIdVals[0];
        String placeId = adIdVals[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(placeId)) return false;

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The SDK is initialised with the app id before the NativeUnifiedAD is created.
        GdtAppPlatform.getInstance().initSDK(ctx, appid);
        log(" appid : " + appid);
        log(" pid : " + placeId);

        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        // Restored here because onFinishClearCache sets adListener to null.
        adListener = unifiedAdListener;
        mAdManager = new NativeUnifiedAD(ctx, placeId, adListener);
        mAdManager.loadData(1); //加载的广告条数

        return true;
    }

    /**
     * Builds the overlay view tree, but does nothing when there is no ad data or the activity is
     * gone; intersRootView then keeps its previous value. Every size and margin is given in units
     * of a 1080-wide design and converted as value * sWidth / 1080.
     */
    private void initIntersView() {
        log("网络图片请求成功");
        if(mAdData != null && ctx != null && !((Activity) ctx).isFinishing()) {
            intersRootView = new RelativeLayout(ctx);
            // Dark backdrop with alpha 180 of 255, so the game shows through dimmed.
            intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
            // Returning true consumes every touch, so views under the overlay get no input while
            // it is shown.
            intersRootView.setOnTouchListener(new View.OnTouchListener() { // 屏蔽事件
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            float sWidth = (float) BaseActivityHelper.getScreenWidth(ctx);
            // 左右布局容器 适配
            Drawable drawableBackground = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_container"));
            // The factor reduces to sWidth / intrinsic width, so the container spans the screen
            // width and keeps the drawable's aspect ratio. With sWidth 720 and a 1080x1500
            // drawable the factor is 0.667, giving 720x1000.
            float wScale = (float) (1080 * sWidth / 1080) / (float) drawableBackground.getIntrinsicWidth(); // 缩放系数
            int wtwidth = (int) (drawableBackground.getIntrinsicWidth() * wScale); // 实际宽高
            int wtheight = (int) (drawableBackground.getIntrinsicHeight() * wScale);
            RelativeLayout.LayoutParams containerViewGroupLypa = new RelativeLayout.LayoutParams(wtwidth, wtheight);
            containerViewGroupLypa.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // 30 design units, used as the container's top margin and also subtracted from the
            // description width below.
            int intersl_size = (int) (30 * sWidth / 1080);
            containerViewGroupLypa.setMargins(0, intersl_size, 0, 0);
            NativeAdContainer containerView = new NativeAdContainer(ctx);
            containerView.setBackground(drawableBackground);
            intersRootView.addView(containerView, containerViewGroupLypa);

            // 顶部 A 图片
            Drawable drawablea = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_top"));
            SizeHolder drawablea_height = new SizeHolder();
            // Top image is 994 design units wide with a 224-unit top margin; at sWidth 720 that is
            // about 662 px wide and 149 px down.
            float wScale_a = (float) (994 * sWidth / 1080) / (float) drawablea.getIntrinsicWidth(); // 缩放系数
            int wtwidth_a = (int) (drawablea.getIntrinsicWidth() * wScale_a); // 实际宽高
            int wtheight_a = (int) (drawablea.getIntrinsicHeight() * wScale_a);
            drawablea_height.width = wtwidth_a;
            drawablea_height.height = wtheight_a;
            int inters_size = 0;
            inters_size = (int) (224 * sWidth / 1080);
            FrameLayout.LayoutParams drawableaLypa = new FrameLayout.LayoutParams(wtwidth_a, wtheight_a);
            drawableaLypa.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            drawableaLypa.setMargins(0, inters_size, 0, 0);
            FrameLayout drawableaView = new FrameLayout(ctx);
            drawableaView.setBackground(drawablea);
            containerView.addView(drawableaView, drawableaLypa);

            // 游戏名称
            LogUtil.LogDByDebug(TAG + " request success mAdData.getTitle() : " + mAdData.getTitle());
            String title = "游戏使人快乐";
            if(mAdData.getTitle() != null){
                title = mAdData.getTitle();
                // Titles longer than six characters are cut to their first five, a six-character
                // title is kept whole, and a null title falls back to the default text.
                if (title.length() > 6) { // 限制标题字数显示
                    title = title.substring(0, 5);
                }
            }
            TextView gameNameText = new TextView(ctx);
            gameNameText.setSingleLine();
            gameNameText.setEllipsize(TextUtils.TruncateAt.END);
            gameNameText.setText(title);
            // setTextSize uses sp here, so text size does not follow the sWidth scaling applied to
            // the layout.
            gameNameText.setTextSize(42);
            gameNameText.setTextColor(Color.rgb(255, 255, 255));
            FrameLayout.LayoutParams gameNameTextlypa = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            gameNameTextlypa.gravity = Gravity.CENTER;
            gameNameTextlypa.setMargins(0, 0, 0, (int) (40 * sWidth / 1080));
            drawableaView.addView(gameNameText, gameNameTextlypa);

            // 素材 线框
            Drawable drawableFrame = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_adback"));
            SizeHolder drawableFrame_height = new SizeHolder();
            // The material frame is 800 design units wide and sits 555 units below the container
            // top.
            float wScale_f = (float) (800 * sWidth / 1080) / (float) drawableFrame.getIntrinsicWidth(); // 缩放系数
            int wtwidth_b = (int) (drawableFrame.getIntrinsicWidth() * wScale_f); // 实际宽高
            int wtheight_b = (int) (drawableFrame.getIntrinsicHeight() * wScale_f);
            drawableFrame_height.width = wtwidth_b;
            drawableFrame_height.height = wtheight_b;
            FrameLayout.LayoutParams drawableFrameLypa = new FrameLayout.LayoutParams(wtwidth_b, wtheight_b);
            drawableFrameLypa.gravity = Gravity.CENTER_HORIZONTAL;
            inters_size = (int) (555 * sWidth / 1080);
            drawableFrameLypa.setMargins(0, inters_size, 0, 0);
            FrameLayout drawableFrameView = new FrameLayout(ctx);
            drawableFrameView.setBackground(drawableFrame);
            containerView.addView(drawableFrameView, drawableFrameLypa);

            // 素材高宽
            int contentW = (int) (790 * sWidth / 1080);
            int contentH = (int) (592 * sWidth / 1080);
            SizeHolder contentWHs = new SizeHolder();
            contentWHs.width = contentW;
            contentWHs.height = contentH;

            // 素材展示
            if (mAdData.getAdPatternType() == 2) { // 视频素材
                log("视频控件宽高 :" + contentWHs.width + "   " + contentWHs.height);
                mMediaView = new MediaView(ctx);
                FrameLayout.LayoutParams videoLypa = new FrameLayout.LayoutParams(contentWHs.width, contentWHs.height);
                videoLypa.gravity = Gravity.CENTER;
                drawableFrameView.addView(mMediaView, videoLypa);
            } else {
                FrameLayout.LayoutParams imageLypa = new FrameLayout.LayoutParams(contentWHs.width, contentWHs.height);
                imageLypa.gravity = Gravity.CENTER;
                ImageView imageView = new ImageView(ctx);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // 将数据与控件绑定
                List<ImageView> clickableViews = new ArrayList<ImageView>();
                clickableViews.add(imageView);
                mAdData.bindImageViews(clickableViews, 0);

                drawableFrameView.addView(imageView, imageLypa);
            }

            // 广告标识
            TextView gameTypeText = new TextView(ctx);
            FrameLayout.LayoutParams gameTypeTextlypa = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            gameTypeTextlypa.gravity = Gravity.BOTTOM|Gravity.LEFT;

            gameTypeText.setBackgroundColor(Color.argb(180, 30, 30, 30));
            gameTypeText.setTextColor(Color.rgb(180, 180, 180));
            gameTypeText.setTextSize(9);
            gameTypeText.setText("广告");
            inters_size = (int) (10 * sWidth / 1080);
            gameTypeTextlypa.setMargins(inters_size, 0, 0, inters_size);
            drawableFrameView.addView(gameTypeText, gameTypeTextlypa);

            LogUtil.LogDByDebug(TAG + " request success mAdData.getDesc() : " + mAdData.getDesc());
            // 文字描述
            TextView desInfoText = new TextView(ctx);
            desInfoText.setText(mAdData != null ? mAdData.getDesc() : "");
            desInfoText.setTextSize(16);
            desInfoText.setTextColor(Color.rgb(88, 36, 129));
            desInfoText.setEllipsize(TextUtils.TruncateAt.END);
            // Width is the frame width minus the 30-unit inset; at sWidth 720 that is about 533 -
            // 20 = 513 px.
            FrameLayout.LayoutParams desInfoTextlypa = new FrameLayout.LayoutParams(drawableFrame_height.width - (int) intersl_size, FrameLayout.LayoutParams.WRAP_CONTENT);
            desInfoTextlypa.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Placed 1200 design units from the container top, below the material frame.
            inters_size = (int) (1200 * sWidth / 1080);
            desInfoTextlypa.setMargins(0, inters_size, 0, 0);
            containerView.addView(desInfoText, desInfoTextlypa);

            // 底部游戏文字 B图片
            Drawable drawableb = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_bottom"));
            SizeHolder drawableb_height = new SizeHolder();
            float wScale_b = (float) (512 * sWidth / 1080) / (float) drawableb.getIntrinsicWidth(); // 缩放系数
            int btwidth_b = (int) (drawableb.getIntrinsicWidth() * wScale_b); // 实际宽高
            int btheight_b = (int) (drawableb.getIntrinsicHeight() * wScale_b);
            drawableb_height.width = btwidth_b;
            drawableb_height.height = btheight_b;
            FrameLayout.LayoutParams drawablebLypa = new FrameLayout.LayoutParams(btwidth_b, btheight_b);
            drawablebLypa.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            drawablebLypa.setMargins(0, 0, 0, (int) (89 * sWidth / 1080));
            // Kept in a field so that startShowAd can animate it; clicks on it reach the ad
            // through the clickable list passed to bindAdToView.
            action = new FrameLayout(ctx);
            action.setClickable(false);
            action.setBackground(drawableb);
            containerView.addView(action, drawablebLypa);

            // 开始游戏文字
            TextView beginGameText = new TextView(ctx);
            beginGameText.setSingleLine();
            beginGameText.setEllipsize(TextUtils.TruncateAt.END);
            beginGameText.setText("点击安装");
            beginGameText.setTextSize(24);
            beginGameText.setTextColor(Color.rgb(255, 255, 255));
            FrameLayout.LayoutParams beginGameTextlypa = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            beginGameTextlypa.gravity = Gravity.CENTER;
            beginGameTextlypa.setMargins(0, 0, 0, (int) (4 * sWidth / 1080));
            action.addView(beginGameText, beginGameTextlypa);

            // 关闭按钮
            int closebtn_clicksize = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_clicksize_three"), 0);
            Drawable drawableclose = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_close"));
            SizeHolder drawableclose_height = new SizeHolder();
            float wScale_cf = (float) ((32 + closebtn_clicksize * 10) * sWidth / 1080) / (float) drawableclose.getIntrinsicWidth(); // 缩放系数
            int wtwidth_cf = (int) (drawableclose.getIntrinsicWidth() * wScale_cf); // 实际宽高
            int wtheight_cf = (int) (drawableclose.getIntrinsicHeight() * wScale_cf);
            drawableclose_height.width = wtwidth_cf;
            drawableclose_height.height = wtheight_cf;
            FrameLayout.LayoutParams drawablecloseLypa = new FrameLayout.LayoutParams(drawableclose_height.width, drawableclose_height.height);
            // With 0 the button always sits top-left. Any other value picks left or right at
            // random on each build via nextInt(2).
            int closebtn_location = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_three"), 0);
            if (closebtn_location != 0) {
                Random d = new Random();
                closebtn_location = (d.nextInt(2));
                log(" initView  d : " + closebtn_location);
                if (closebtn_location == 0) { // 关闭按钮位置随机0 左，1 右
                    // Left placement: 79 units from the left edge and 311 from the top.
                    drawablecloseLypa.setMargins((int) (79 * sWidth / 1080), (int) (311 * sWidth / 1080), 0, 0);
                } else {
                    drawablecloseLypa.gravity = Gravity.RIGHT;
                    drawablecloseLypa.setMargins(0, (int) (311 * sWidth / 1080), (int) (79 * sWidth / 1080), 0);
                }
            } else {
                drawablecloseLypa.setMargins((int) (79 * sWidth / 1080), (int) (311 * sWidth / 1080), 0, 0);
            }
            // CENTER_INSIDE keeps the icon's aspect ratio inside the computed box.
            closeImg = new ImageView(ctx);
            closeImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            closeImg.setImageDrawable(drawableclose);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            containerView.addView(closeImg, drawablecloseLypa);
            // Hidden until the delayed runnable in startShowAd makes it visible.
            closeImg.setVisibility(View.GONE);
            // These four views count as ad clicks. The close button is left out, so tapping it
            // only closes.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(drawableFrameView);
            clickableViews.add(action);
            clickableViews.add(drawableaView);
            clickableViews.add(desInfoText);

            // containerView is the SDK's NativeAdContainer and is passed as the root whose listed
            // children report clicks.
            mAdData.bindAdToView(ctx, containerView,null, clickableViews);
            mAdData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    log( "onADExposed");
                }

                @Override
                public void onADError(AdError adError) {
                    log( "onADError");
                }

                @Override
                public void onADClicked() {
                    // Only clicks reach the base class. Exposure and errors are just logged, and
                    // notifyShowAd is sent from startShowAd instead.
                    notifyClickAd();
                    log( "onADClicked");
                }

                @Override
                public void onADStatusChanged() {

                }
            });
        }
    }

    /**
     * 关闭广告
     */
    private void closeAd() {
        if (intersRootView != null) {
            ViewGroup parent = (ViewGroup)intersRootView.getParent();
            parent.removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }


    /**
     * Called only for video ads after the overlay is attached. The options ask for muted autoplay,
     * a cover image, a progress bar and a detail page, with user control off. The video callbacks
     * only log and change no ad state.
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
                log( " onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                log( " onVideoStart");
            }

            @Override
            public void onVideoPause() {
                log( " onVideoPause");
            }

            @Override
            public void onVideoResume() {
                log( " onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                log( " onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError adError) {
                log( " onVideoError");
            }

            @Override
            public void onVideoStop() {
                log( " onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                log( " onVideoClicked");
            }
        });

    }

    @Override
    public void startShowAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initIntersView();
                // The local ctx shadows the field and is checked only after the view has been
                // built.
                Activity ctx = (Activity) GdtNativeInters3.this.ctx;
                if (ctx == null || ctx.isFinishing()) return;
                if (intersRootView != null) {
                    if (isRquestSuccess) {
                        log(" 展示广告");
                        RelativeLayout.LayoutParams interstitalADParamsLy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // A View can have only one parent, and adding one that still has a parent
                        // throws IllegalStateException, so any old parent is removed first.
                        ViewGroup parent = (ViewGroup)intersRootView.getParent();
                        if (parent != null) {
                            parent.removeView(intersRootView);
                        }
                        notifyShowAd();// 广告展示回调
                        //添加到最上面（不会去影响上面的布局）
                        ctx.addContentView(intersRootView, interstitalADParamsLy);
                        /**
                         * QQ 开始绑定获取视频资源
                         */
                        if (mAdData.getAdPatternType() == 2) { // 视频素材
                            bindMediaView();
                        }
                        // 延时显示关闭按钮
                        int inters_closebtn_delaytime = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_three"), 0);
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeImg.setVisibility(View.VISIBLE);
                            }
                        }, inters_closebtn_delaytime * 1000);//延时n秒打开

                        // inters_actionbtn_animator             点击按钮动画  0 静止 1 动
                        int closebtn_ismove = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_three"), 0);
                        if (closebtn_ismove != 0) {
                            ObjectAnimator objectAnimatorActionY = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1f);
                            ObjectAnimator objectAnimatorActionX = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1f);
                            objectAnimatorActionY.setDuration(2000);
                            objectAnimatorActionY.setRepeatCount(200);
                            objectAnimatorActionY.setRepeatMode(ValueAnimator.REVERSE);//REVERSE往返循环
                            objectAnimatorActionY.start();

                            objectAnimatorActionX.setDuration(2000);
                            objectAnimatorActionX.setRepeatCount(200);
                            objectAnimatorActionX.setRepeatMode(ValueAnimator.REVERSE);//REVERSE往返循环
                            objectAnimatorActionX.start();
                        }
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
        log( " onFinishClearCache");
        isRquestSuccess = false;// 设置请求成功请恢复该值，以免出现请求成功返回，但未展示，再次请求无响应

        if (imageRequest != null) {
            imageRequest.cancel(); // 取消请求
        }
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup)intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
            intersRootView = null;
        }
        if (adListener != null) {
            // The listener is nulled after use. A later startRequestAd restores it before creating
            // a new NativeUnifiedAD.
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
            mAdData.resume(); // 原生广告恢复
        }
    }

    // 打印
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Inters New3 ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }

}
