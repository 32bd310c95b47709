/*
 * Wraps a feed ad from the ad SDK as an interstitial: it requests one feed ad, checks that it has
 * a usable creative, and later draws a full-screen card for it over the current activity. A
 * request starts in startRequestAd, which moves to the UI thread and calls loadAd; the SDK then
 * answers through feedAdListener. The listener either keeps the SDK's video view or downloads the
 * first image with Volley, and only then marks the ad as loaded. startShowAd builds the card in
 * initIntersView from mTTFeedAd plus videoView or mImgBitmap, so a successful load must come
 * first. Closing and clearing reset the shared fields so the next request starts empty.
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

public class TTNativeInters extends InterstitialAdBase {

    /** 广告平台标识  平台id*/
    public static final int ADPLAT_ID = 766;

    /**
     * Rebuilt by log on every call from adPlatConfig.platId, so after the first log line this
     * prefix shows the configured platform id rather than ADPLAT_ID.
     */
    private static String TAG = ADPLAT_ID+"------TTAd Native Inters New1 ";

    //请求是否成功
    private boolean isRquestSuccess = false;

    /**
     * Full-screen overlay holding the whole card; it is null until initIntersView runs and is set
     * back to null on the UI thread by onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;

    /**
     * Holds the SDK's ad view when the ad uses one of the video image modes; when it is non-null,
     * initIntersView shows it instead of mImgBitmap.
     */
    private View videoView = null;

    ImageRequest imageRequest;

    /**
     * The one feed ad taken from the last load; initIntersView returns early while it is null.
     */
    private TTFeedAd mTTFeedAd;

    /**
     * Decoded image for non-video ads, set only by a successful Volley response; initIntersView
     * reads its size whenever videoView is null.
     */
    private Bitmap mImgBitmap;

    private VolleySingleton singleton;

    /**
     * Bottom button frame, kept as a field so startShowAd can animate its scale after the card is
     * shown.
     */
    private FrameLayout action;

    /**
     * Close button, created hidden and made visible by the delayed task that startShowAd posts.
     */
    private ImageView closeImg;

    /**
     * Created in loadAd on the UI thread, so startShowAd can post its delayed close-button task
     * only after a request has been made.
     */
    private Handler mHander;

    public TTNativeInters(Context context, InterstitialConfig adPlatConfig2, AdPlatDistribConfig adPlatConfig3, AdPlatListener adPlatListener) {
        super(context, adPlatConfig2, adPlatConfig3, adPlatListener);
    }


    /**
     * Plain width and height pair used to carry each scaled size in initIntersView.
     */
    class SizeHolder {
        public int width;
        public int height;
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;

        // adIdVals is split on commas; the first part is the app id and the second the slot id, so
        // "a,b" gives appid "a" and pid "b", and any parts after the second are ignored.
        String ids = adPlatConfig.adIdVals;
        String[] sids = ids.split(",");
        log("ids.length : " + sids.length);
        // With fewer than two parts there is no slot id, so the request is refused before the SDK
        // is touched.
        if (sids.length < 2) {
            return false;
        }

        final String appid = sids[0];
        final String pid = sids[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid))
            return false;

        // ctx is cast to Activity here and in many later steps, so this class only works when the
        // context is an Activity.
        if (ctx == null || ((Activity)ctx).isFinishing())
            return false;

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });
        // True only means the load was started; success or failure comes later through
        // feedAdListener.
        return true;
    }

    private void loadAd(String appid, String pid) {
        // Handler and Volley queue are set up here, on the UI thread, because startShowAd and the
        // image download both depend on them.
        mHander  = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // The app id picks the ad client and the slot id goes into the AdSlot, so the two parts of
        // adIdVals play different roles.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        log("adNative : "+adNative);
        //二次弹窗
        int doublePop = adPlatConfig.doublePop;
        // doublePop comes from the config and is passed to the SDK as the download type in
        // getAdSlot.
        log(" 二次弹窗："+doublePop);
        adNative.loadFeedAd(getAdSlot(pid,doublePop),feedAdListener);
    }

    /**
     * Receives the SDK's answer to loadFeedAd; each callback first drops the result if the
     * inherited timeout flag is set or the activity is gone, so a late reply cannot report after a
     * timeout.
     */
    TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
        @Override
        public void onError(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing())
                return ;
            String msg = "paramInt : " + i + " paramString : " + s;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing())
                return ;
            log(" 请求成功  ");

            // An empty or null list returns here with neither a success nor a failure
            // notification.
            if (list == null || list.size() < 1 || list.get(0) == null) {
                return ;
            }

            //先取一条
            mTTFeedAd = list.get(0);

            String title = mTTFeedAd.getTitle();
            String deString = mTTFeedAd.getDescription();
            String reString = mTTFeedAd.getSource();
            int mode = mTTFeedAd.getImageMode();

            // 视频播放（横屏 / 竖屏视频模式）
            if (mode == 5 || mode == 15) {
                // For the two modes that the comment above marks as video, the SDK's ad view is
                // used directly and no image is downloaded; if that view is null the code falls
                // through to the image path.
                videoView = mTTFeedAd.getAdView();
                if (videoView != null) {
                    isRquestSuccess = true;
                    log(" 请求视频素材成功");
                    notifyRequestAdSuccess();
                    return;
                }
            }
            // Non-video ads need at least one image; a null or empty list, or a null first entry,
            // is reported as a failure.
            if (mTTFeedAd.getImageList() == null || mTTFeedAd.getImageList().size() < 1 || mTTFeedAd.getImageList().get(0) == null) {
                notifyRequestAdFail(" 图片为空");
                return ;
            }

            // 非视频播放
            String imageUri = mTTFeedAd.getImageList().get(0).getImageUrl();

            log(" title : " + title);
            log(" deString : " + deString);
            log(" reString : " + reString);
            log(" imageUri : " + imageUri);
            log(" mode : " + mode);

            // An empty image URL ends the handler with no notification, in the same way as an
            // empty ad list.
            if (!TextUtils.isEmpty(imageUri)) {
                // 下载图片
                imageRequest = new ImageRequest(imageUri,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // Checks mTTFeedAd because onFinishClearCache may have cleared it
                                // while the download was still running.
                                if (mTTFeedAd == null || ctx == null || ((Activity)ctx).isFinishing())
                                    return ;
                                log(" onResponse bitmap : " + response);
                                // The success flag is set before mImgBitmap is assigned, but both
                                // happen in the same callback before the listener returns.
                                if (response != null) {
                                    isRquestSuccess = true;
                                    notifyRequestAdSuccess();
                                    mImgBitmap = response;
                                } else {
                                    notifyRequestAdFail("请求图片错误");
                                }
                            }
                        },
                        0, // 最大宽度
                        0, // 最大高度
                        ImageView.ScaleType.FIT_XY,
                        Bitmap.Config.RGB_565,
                        new Response.ErrorListener(){

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any Volley error, such as a network or decode failure, becomes a
                                // request failure.
                                notifyRequestAdFail("请求图片失败");
                            }
                        });
                // singleton is set in loadAd and nulled by onFinishClearCache, so the download is
                // only queued while a request is active.
                if (singleton != null) {
                    singleton.addToRequestQueue(imageRequest);
                }
            }
        }
    };

    /**
     * Builds the card tree: a dimmed root, then a background frame with a top banner and title, a
     * media panel with an ad label and logo, a description line, an action button and a close
     * button. Each size is the screen width times a length taken from a 1080-wide layout, divided
     * by 1080, and each drawable keeps its aspect ratio.
     */
    private void initIntersView() {

        log(" initIntersView ");
        if (mTTFeedAd == null || ctx == null ||((Activity)ctx).isFinishing())
            return;

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch on the dim backdrop, so the activity below gets no
        // input while the card is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        // Multiplying and dividing by 1080 cancel, so the card background is exactly one screen
        // width wide.
        float basisScale = ((float)screenWidth* 1080f/1080f);

        Drawable d1 = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_container"));
        // Scaling by width alone keeps the aspect ratio: a drawable with intrinsic size 540x600 on
        // a 1080-wide screen gives scale 2 and a 1080x1200 frame.
        float scale1 = basisScale / d1.getIntrinsicWidth();
        SizeHolder size1 = new SizeHolder();
        size1.width = (int)(d1.getIntrinsicWidth()*scale1);
        size1.height = (int)(d1.getIntrinsicHeight()*scale1);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(size1.width, size1.height);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        int margin1 = (int)(screenWidth* 30f/1080f);
        lp1.setMargins(0, 0, 0, margin1);
        FrameLayout frame1 = new FrameLayout(ctx);
        frame1.setBackground(d1);
        intersRootView.addView(frame1, lp1);

        Drawable d2 = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_top"));
        SizeHolder size2 = new SizeHolder();
        // On a 720-wide screen the top banner becomes 720*800/1080 = 533 pixels wide, with its
        // height scaled by the same factor.
        float basisScale2 = ((float)screenWidth* 800f/1080f);
        float scale2 = basisScale2 / d2.getIntrinsicWidth();
        size2.width =  (int)(d2.getIntrinsicWidth()*scale2);
        size2.height = (int)(d2.getIntrinsicHeight()*scale2);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(size2.width, size2.height);
        lp2.gravity = Gravity.CENTER|Gravity.TOP;

        FrameLayout frame2 = new FrameLayout(ctx);
        frame2.setBackground(d2);
        frame1.addView(frame2, lp2);

        LogUtil.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTFeedAd.getTitle());
        TextView title = new TextView(ctx);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        String strTitle = "游戏使人快乐";
        if (mTTFeedAd.getTitle() != null) {
            strTitle = mTTFeedAd.getTitle();
            // Titles longer than six characters are cut to their first five; a seven-character
            // title ends with five, while a six-character one is kept whole.
            if (strTitle.length() > 6) {
                strTitle = strTitle.substring(0, 5);
            }
        }
        title.setText(strTitle);
        title.setTextSize(30f);
        title.setTextColor(Color.rgb(62, 0, 2));
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER;
        lp3.setMargins(0, 0, 0, (int)(screenWidth*26f/1080f));
        frame2.addView(title, lp3);

        Drawable d4 = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_adback"));
        float basisScale4 = ((float)screenWidth* 642f/1080f);
        float scale4 = basisScale4 / d4.getIntrinsicWidth();
        SizeHolder size4 = new SizeHolder();
        size4.width = (int)(d4.getIntrinsicWidth()*scale4);
        size4.height = (int)(d4.getIntrinsicHeight()*scale4);
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(size4.width, size4.height);
        lp4.gravity = Gravity.CENTER_HORIZONTAL;
        // The media panel is pushed down from the top of the card by 547/1080 of the screen width,
        // which is 547 px on a 1080-wide screen.
        int img4MarginTop = (int)(screenWidth*547f/1080f);
        lp4.setMargins(0, img4MarginTop, 0, 0);
        FrameLayout frame4 = new FrameLayout(ctx);
        frame4.setBackground(d4);
        frame1.addView(frame4, lp4);

        SizeHolder img3Size = new SizeHolder();
        if (videoView != null) {
            // The video box is 626/1080 of the screen width and 16:9; on a 1080-wide screen that
            // is 626 by 626*9/16 = 352 after integer division.
            int maxW = (int)(screenWidth* 626f/1080f);
            int maxH = maxW * 9 / 16;
            img3Size.width = maxW;
            img3Size.height = maxH;

            log("视频控件宽高 :"+ img3Size.width + "   " + img3Size.height);
            FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(img3Size.width, img3Size.height);
            lp6.gravity = Gravity.CENTER;
            frame4.addView(videoView, lp6);
        } else {
            float imgW = mImgBitmap.getWidth();
            float imgH = mImgBitmap.getHeight();
            // Two candidate scales fit the image to a 626x444 design box; the smaller one is used
            // so both sides fit. For a 1000x500 image on a 1080 screen, sW = 0.626 and sH = 0.888,
            // so the image becomes 626x313.
            float sW = (float)(screenWidth* 626f/1080f)/imgW;
            float sH = (float)(screenWidth* 444f/1080f)/imgH;
            float scaleb = sW;
            if (sW > sH) {
                scaleb = sH;
            }

            img3Size.width = (int)(imgW*scaleb);
            img3Size.height = (int)(imgH*scaleb);

            FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(img3Size.width, img3Size.height);
            lp7.gravity = Gravity.CENTER;
            ImageView img3 = new ImageView(ctx);
            img3.setImageBitmap(mImgBitmap);
            frame4.addView(img3, lp7);
        }

        TextView adTv = new TextView(ctx);
        adTv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTv.setTextColor(Color.rgb(180, 180, 180));
        adTv.setTextSize(9.0f);
        adTv.setText("广告");
        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp7.gravity = Gravity.BOTTOM | Gravity.LEFT;
        int margin7 = (int)(screenWidth* 16f/1080f);
        lp7.setMargins(margin7, 0, 0, margin7);
        frame4.addView(adTv, lp7);

        Drawable ttAdLogo = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));

        SizeHolder logoSize = new SizeHolder();
        // The logo is scaled to 40/1080 of the screen width, with its height following the
        // drawable's aspect ratio.
        float scale = (screenWidth* 40f/1080f) / ttAdLogo.getIntrinsicWidth();
        logoSize.width = (int) (ttAdLogo.getIntrinsicWidth()*scale);
        logoSize.height = (int) (ttAdLogo.getIntrinsicHeight()*scale);

        ImageView logoImg = new ImageView(ctx);
        logoImg.setImageDrawable(ttAdLogo);
        logoImg.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp22 = new FrameLayout.LayoutParams(logoSize.width, logoSize.height);
        lp22.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp22.setMargins(0, 0, margin7, margin7);
        frame4.addView(logoImg, lp22);

        LogUtil.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mTTFeedAd.getDescription());
        TextView txt = new TextView(ctx);
        txt.setText(mTTFeedAd != null ? mTTFeedAd.getDescription() : "");
        txt.setTextSize(14);
        txt.setTextColor(Color.rgb(255, 233, 203));
        txt.setEllipsize(TextUtils.TruncateAt.END);
        // The description is narrowed by margin1 so it stays inside the media panel's width; long
        // text is ellipsized at the end.
        FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(size4.width - margin1, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp5.gravity = Gravity.CENTER_HORIZONTAL;
        int img5MarginTop = (int)(screenWidth*1030f/1080f);
        lp5.setMargins(0, img5MarginTop, 0, 0);
        frame1.addView(txt, lp5);

        Drawable d5 = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_bottom"));

        float basisScale5 = ((float)screenWidth* 586f/1080f);
        float scale5 = basisScale5 / d5.getIntrinsicWidth();
        SizeHolder size5 = new SizeHolder();
        size5.width = (int)(d5.getIntrinsicWidth()*scale5);
        size5.height = (int)(d5.getIntrinsicHeight()*scale5);

        FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(size5.width, size5.height);
        lp8.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;

        action = new FrameLayout(ctx);
        // The button frame does not take clicks itself.
        action.setClickable(false);
        action.setBackground(d5);
        frame1.addView(action, lp8);

        LogUtil.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTFeedAd.getButtonText());
        TextView btn = new TextView(ctx);
        btn.setSingleLine();
        btn.setEllipsize(TextUtils.TruncateAt.END);
        String strBtn = "点击安装";
        // Button text longer than four characters is cut to four; a null button text keeps the
        // default label.
        if (mTTFeedAd.getButtonText() != null) {
            strBtn = mTTFeedAd.getButtonText();
            if (strBtn.length() > 4) {
                strBtn = strBtn.substring(0, 4);
            }
        }
        btn.setText(strBtn);
        btn.setTextSize(20f);
        btn.setTextColor(Color.rgb(145, 11, 0));
        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp6.gravity = Gravity.CENTER;
        lp6.setMargins(0, 0, 0, (int)(screenWidth*10f/1080f));
        action.addView(btn, lp6);

        Drawable d6 = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_close"));
        float basisScale6 = ((float)screenWidth* 96f/1080f);
        float scale6 = basisScale6 / d6.getIntrinsicWidth();
        SizeHolder size6 = new SizeHolder();
        size6.width = (int)(d6.getIntrinsicWidth()*scale6);
        size6.height = (int)(d6.getIntrinsicHeight()*scale6);
        FrameLayout.LayoutParams lp9 = new FrameLayout.LayoutParams(size6.width, size6.height);

        // 关闭按钮位置：在线参数开启时随机放在左侧或右侧
        String openType = BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_one");
        // A zero from the online parameter keeps the close button at the left position; any other
        // value chooses the left or right side at random for each show.
        int type = ConfigParser.toInt(openType, 0);
        if (type != 0) {
            int side = new Random().nextInt(2);
            log(" initView  d : " + side);
            if (side == 0) {
                // Left placement: 150/1080 of the screen width from the left and 210/1080 from the
                // top of the card frame.
                lp9.setMargins((int) (screenWidth * 150f / 1080f), (int)(screenWidth* 210f/1080f), 0, 0);
            } else {
                lp9.gravity = Gravity.RIGHT;
                int img6MarginTop = (int)(screenWidth* 210f/1080f);
                int img6Margin = (int)(screenWidth* 150f/1080f);
                lp9.setMargins(0, img6MarginTop, img6Margin, 0);
            }
        } else {
            lp9.setMargins((int) (screenWidth * 150f / 1080f), (int)(screenWidth* 210f/1080f), 0, 0);
        }

        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(d6);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        frame1.addView(closeImg, lp9);
        // Hidden at first; startShowAd posts the task that shows it after the configured delay.
        closeImg.setVisibility(View.GONE);

        /**
         * 注册视图交互 回调
         */
        if (mTTFeedAd != null)
            mTTFeedAd.registerViewForInteraction(intersRootView, frame1, new TTNativeAd.AdInteractionListener() {
                // The SDK watches the overlay as the container and the card frame as the clicked
                // view; showing is only logged, since startShowAd already reports it.
                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {
                    log(" onAdShow 展示 ");
                }

                // Both click callbacks report a click, so one tap that fires both is reported
                // twice.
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

    /**
     * Takes the overlay off the screen at once, then clears state, tells the listener about the
     * close, and resets the flag so isLoaded returns false.
     */
    private void closeAd() {
        if (intersRootView != null) {
            // Assumes the overlay is still attached; startShowAd adds it before the close button
            // can become visible.
            ViewGroup viewGroup = (ViewGroup)intersRootView.getParent();
            viewGroup.removeView(intersRootView);
        }

        onFinishClearCache();
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Builds a one-ad request for the slot id, with deep links allowed, doublePop as the download
     * type and an accepted image size of 1080x1920.
     */
    private AdSlot getAdSlot(String pid,int doublePop) {
        BaseActivityHelper.getScreenWidth(ctx);
        BaseActivityHelper.getScreenHeight(ctx);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid) //广告位id
                .setSupportDeepLink(true)
                .setDownloadType(doublePop)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(1) //请求广告数量
                .build();
        return adSlot;
    }

    /**
     * 展示插屏广告(showAd)
     */
    @Override
    public void startShowAd() {
        // The card is built first so the null check below can tell whether building failed, for
        // example when no ad is held.
        initIntersView();

        final Activity activity = (Activity)ctx;
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : "+isRquestSuccess);
                // The overlay is only attached when a load succeeded; otherwise the built views
                // are left unattached.
                if (isRquestSuccess){
                    RelativeLayout.LayoutParams lp =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Detaching from any earlier parent first prevents the error Android raises
                    // when adding a view that already has a parent.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, lp);
                    notifyShowAd();

                    // The online delay is in seconds; a value of 3 shows the close button after
                    // 3000 ms, and 0 shows it on the next handler pass.
                    String data = BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_one");
                    int time = ConfigParser.toInt(data, 0);
                    int delay = time;
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, delay * 1000);

                    // A zero from this parameter leaves the action button still; any other value
                    // starts the pulse below.
                    String data2 = BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_one");
                    int order = ConfigParser.toInt(data2, 0);
                    if (order == 0) {
                        return;
                    }

                    // Each animator scales the button from 1 to 0.5 and back to 1 over 2000 ms;
                    // with REVERSE and 200 repeats, it runs 201 passes that alternate direction.
                    ObjectAnimator scaleY= ObjectAnimator.ofFloat(action, "scaleY",1f,0.5f,1f);
                    ObjectAnimator scaleX= ObjectAnimator.ofFloat(action, "scaleX",1f,0.5f,1f);
                    scaleY.setDuration(2000);
                    scaleY.setRepeatCount(200);
                    scaleY.setRepeatMode(ValueAnimator.REVERSE);
                    scaleY.start();

                    scaleX.setDuration(2000);
                    scaleX.setRepeatCount(200);
                    scaleX.setRepeatMode(ValueAnimator.REVERSE);
                    scaleX.start();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Becomes true only after a video view or a decoded image is in hand, and false again
        // after a new request, a close or a clear.
        return isRquestSuccess;
    }

    /**
     * Cancels any pending image download and drops the ad, video view and Volley queue at once,
     * while removing the overlay is posted to the UI thread. As a result the view may still be
     * attached for a moment after the fields are cleared.
     */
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
                // Children are removed before the root is detached, so the SDK's video view can be
                // added to a new card later.
                if (intersRootView != null) {
                    intersRootView.removeAllViews();
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) {
                        parent.removeView(intersRootView);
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
        if (singleton != null) {
            singleton = null;
        }
    }

    /**
     * 请求超时的处理
     */
    @Override
    public void requestTimeOut() {
        // A timeout only ends the ad through the inherited finish; late SDK answers are dropped by
        // the timeout checks in feedAdListener.
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // The prefix is rebuilt from the config on each call because the static TAG is shared by
        // every instance.
        TAG = adPlatConfig.platId+"------TTAd Native Inters New1 ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
