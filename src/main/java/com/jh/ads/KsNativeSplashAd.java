/*
 * Loads one native ad through KsAdSDK and turns it into a splash screen inside the host's
 * rootView. startRequestAd reads an app id and a placement id from adPlatConfig.adIdVals, builds a
 * KsScene once and starts an asynchronous load. On that result, nativeAdListener either downloads
 * the first image through the Volley queue or falls back to the SDK video view, and only then
 * calls notifyRequestAdSuccess and initSplashView. initSplashView stacks the media, texts, ad tag,
 * logo and action button on a gradient panel with a white app-branding panel below it, and
 * registers the click targets with the SDK. An optional skip countdown shares countTimer with
 * closeAd and onFinishClearCache, so any of them can stop it.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.weltaria.game.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class KsNativeSplashAd extends AdAdapterBase {

    /**
     * Gradient panel holding the ad content and the skip button; it is created in initSplashView,
     * added to rootView and handed to registerViewForInteraction as the ad container.
     */
    private RelativeLayout splashRootView;
    /**
     * Overwritten on every log call with the configured platId, so this initial prefix is only
     * used until the first message is logged.
     */
    private static String TAG = "720------KS Native Splash ";
    public static final int ADPLAT_ID = 720;
    /**
     * Built on the first request only and reused afterwards, so later requests keep the first
     * placement id and width even if adIdVals changes.
     */
    private KsScene scene;
    /**
     * First ad of the most recent successful load; reset at the start of each request and read
     * throughout initSplashView.
     */
    private KsNativeAd mKsNativeAd;
    /**
     * Size chosen by getPictureParams for the image branch, e.g. 864 x 432 for a 600 x 300 bitmap
     * on a 1080-pixel-wide screen.
     */
    private PictureSize picSize;
    /**
     * Seconds left on the skip countdown, shown in the skip button and decremented once per tick
     * on the UI thread; reaching zero closes the ad.
     */
    private int timeNumber = 5;
    private VolleySingleton singleton;
    /**
     * Kept as a field so onFinishClearCache can cancel a download that is still pending.
     */
    ImageRequest imageRequest;
    /**
     * Video view returned by the SDK for the loaded ad; it is used as the media only when the
     * material type is 1 or the ad has no images.
     */
    private View mediaView;
    /**
     * Timer of the countdown currently on screen; a tick compares its own timer with this field
     * and does nothing once closeAd or onFinishClearCache has cleared it or a newer timer has
     * replaced it.
     */
    private Timer countTimer;

    /**
     * Hands every argument to AdAdapterBase; nothing is loaded until startRequestAd is called.
     */
    public KsNativeSplashAd(ViewGroup viewGroup, Context context, SplashConfig splashConfig, final AdPlatDistribConfig adPlatConfig,
                            final AdCallback adCallback) {
        super(viewGroup, context, splashConfig, adPlatConfig, adCallback);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals holds the app id and the placement id separated by a comma, e.g. "123,456"
        // gives appId 123 and codeId 456. Extra parts are ignored, and "123," splits into a single
        // element because trailing empty strings are dropped, so it returns false.
        String[] splits = adPlatConfig.adIdVals.split(",");
        if (splits.length < 2) {
            return false;
        }
        String appId = splits[0];
        String codeId = splits[1];
        log("appid : " + appId);
        log("pid : " + codeId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            return false;
        }

        // ctx is cast to Activity here and in every later check, so the adapter needs an Activity
        // context to get past this point.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // SDK initialisation with the parsed app id comes before the load manager is read further
        // down.
        KsInitManager.getInstance().initSDK(ctx, appId);

        // Drops the ad from an earlier request so a stale ad cannot be rendered while the new load
        // is in flight.
        if (mKsNativeAd != null) {
            mKsNativeAd = null;
        }

        if (scene == null) {
            // Width is the screen width minus 10 pixels, e.g. 1080 becomes 1070. Long.parseLong
            // throws NumberFormatException for a non-numeric codeId, and nothing here catches it.
            int expressAdWidth = CommonUtil.getScreenWidth(ctx) - 10;
            scene = new KsScene.Builder(Long.parseLong(codeId))
                    .width(expressAdWidth)
                    .adNum(1).build();                 //一次拉取的广告数
        }

        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }

        // The Volley queue is fetched from the application context before the load starts, because
        // the image branch of the listener queues its request on it.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        // Returns immediately; success or failure is reported later from nativeAdListener or from
        // the image request it starts.
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);

        return true;
    }

    /**
     * Held in a field so that onFinishClearCache can drop the adapter's reference to it.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {

        @Override
        public void onError(int paramInt, String paramString) {
            // Once the base class has flagged a timeout, a late failure from the SDK is ignored.
            if (isTimeOut) {
                return;
            }

            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);

        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> refs) {

            if (isTimeOut) {
                return;
            }

            // The ad is not used if the activity is already finishing, since every view built
            // later needs a live Activity.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // Only the first element is used, which matches the adNum(1) requested in the scene.
            if (refs != null && !refs.isEmpty() && refs.get(0) != null) {
                log("广告成功  refs.size() : " + refs.size());
                mKsNativeAd = refs.get(0);

                // The video config turns sound off and disables dataFlowAutoStart for the view
                // created on the next line.
                KsAdVideoPlayConfig videoConfig = new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(false)
                        .dataFlowAutoStart(false)
                        .build();

                // The video view is requested for every ad, including image ads; initSplashView
                // decides from the material type whether to show it.
                mediaView = mKsNativeAd.getVideoView(ctx, videoConfig);

                // Whenever the ad has at least one image, the image path is taken even if a video
                // view exists, and success is reported only after that bitmap has downloaded.
                if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                    KsImage adImage = mKsNativeAd.getImageList().get(0);

                    if (adImage != null && adImage.isValid()) {
                        String imageUrl = adImage.getImageUrl();
                        if (!TextUtils.isEmpty(imageUrl)) {

                            // A max width and height of 0 make Volley decode the bitmap at full
                            // size; RGB_565 stores two bytes per pixel instead of four.
                            imageRequest = new ImageRequest(
                                    imageUrl,
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            // A bitmap that arrives after the timeout is
                                            // discarded, so the splash is never built late.
                                            if (isTimeOut) {
                                                return;
                                            }

                                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                                return;
                                            }
                                            log(" onResponse bitmap : " + bitmap);
                                            if (bitmap != null) {
                                                log("网络图片请求成功");

                                                // Success is reported before the views are built, so
                                                // the host hears about success first and about the
                                                // later show and click events afterwards.
                                                notifyRequestAdSuccess();
                                                initSplashView(bitmap);

                                            } else {
                                                notifyRequestAdFail("请求图片错误");
                                            }
                                        }
                                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            // Any Volley error, such as a network or decode
                                            // failure, is reported as a request failure.
                                            notifyRequestAdFail("请求图片失败");

                                        }
                                    });
                            // The request is queued only if startRequestAd has already fetched the
                            // queue.
                            if (singleton != null) {
                                singleton.addToRequestQueue(imageRequest);
                            }
                        } else {
                            log("图片url为空");
                            notifyRequestAdFail("图片url为空");
                        }
                    }
                } else if (mediaView != null) {
                    notifyRequestAdSuccess();
                    initSplashView(null);
                    log(" 视频请求成功");
                }


            } else {
                // Covers a null list, an empty list and a null first element alike.
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
            }
        }
    };

    /**
     * Builds the splash in a fixed order because later RelativeLayout rules refer to ids set on
     * earlier views (1001 or 100125 for the media, 1002 for the title, 1009 for the panel). Once
     * the panel is attached to rootView, the views are registered with the SDK so that show and
     * click events reach notifyShowAd and notifyClickAd.
     */
    private void initSplashView(Bitmap bitmap) {
        if (rootView == null || ctx == null || ((Activity) ctx).isFinishing()) {
            notifyRequestAdFail("rootView null");
            return;
        }
        splashRootView = new RelativeLayout(ctx);
        // The id lets the white bottom panel be placed BELOW this panel inside rootView.
        splashRootView.setId(1009);

        // The display metrics read here supply the height used to size the panel to 87 percent
        // near the end of the method.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metric);

        // 获取屏幕尺寸
        if (ctx == null) {
            return;
        }
        int screenWidth = CommonUtil.getScreenWidth(ctx);
        int screenHeight = CommonUtil.getScreenHeight(ctx);

        ImageView pictureImageView = null;

        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) { //视频广告
            mediaView.setId(100125);
            // Video media is the screen width minus 20 at a 3:2 ratio, e.g. 1080 gives 1060 x 706.
            // The top margin is a fifth of the screen height, e.g. 384 for 1920.
            RelativeLayout.LayoutParams picparams = new RelativeLayout.LayoutParams(screenWidth - 20, (screenWidth - 20) * 2 / 3);
            picparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            picparams.setMargins(0, screenHeight / 5, 0, 0);
            if (splashRootView != null) {
                splashRootView.addView(mediaView, picparams);
            }
        } else if (bitmap != null) {
            // Scales the bitmap so its longer side is 80 percent of the screen width; FIT_XY then
            // fills exactly that box.
            picSize = getPictureParams(ctx, bitmap);
            pictureImageView = new ImageView(ctx);

            pictureImageView.setId(1001);
            pictureImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pictureImageView.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams picparams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
            picparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            picparams.setMargins(0, screenHeight / 5, 0, 0);
            if (splashRootView != null) {
                splashRootView.addView(pictureImageView, picparams);
            }
        }

        // The app name is preferred and the product name used only when it is null; if both are
        // null, the concatenation gives the text "null".
        String name = "";
        if (mKsNativeAd.getAppName() == null) {
            name += mKsNativeAd.getProductName();
        } else {
            name = mKsNativeAd.getAppName();
        }
        // Prefixing an empty string turns a null description into the text "null" instead of
        // passing null to setText.
        String msg = "" + mKsNativeAd.getAdDescription();
        if (ctx == null) {
            return;
        }
        TextView titleTextView = new TextView(ctx);

        titleTextView.setId(1002);
        titleTextView.setText(name);
        titleTextView.setTextSize(24);
        titleTextView.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams lpName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpName.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The title sits under whichever media view was added, or at the top of the panel when
        // none was.
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) { //视频广告
            lpName.addRule(RelativeLayout.BELOW, mediaView.getId());
        } else if (pictureImageView != null) {
            lpName.addRule(RelativeLayout.BELOW, pictureImageView.getId());
        }

        lpName.setMargins(0, 30, 0, 20);

        if (splashRootView != null) {
            splashRootView.addView(titleTextView, lpName);
        }

        if (ctx == null) {
            return;
        }
        TextView descTextView = new TextView(ctx);
        descTextView.setId(1003);
        descTextView.setText(msg);
        descTextView.setTextSize(14);
        descTextView.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams lpDesc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lpDesc.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The description is anchored below the title's id 1002, so the title must be added first.
        lpDesc.addRule(RelativeLayout.BELOW, titleTextView.getId());
        lpDesc.setMargins(0, 10, 0, 0);

        if (splashRootView != null) {
            splashRootView.addView(descTextView, lpDesc);
        }

        if (ctx == null) {
            return;
        }
        TextView adTagTextView = new TextView(ctx);
        adTagTextView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTagTextView.setTextColor(Color.WHITE);
        adTagTextView.setTextSize(12);
        adTagTextView.setText("广告");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout treats any non-zero value for ALIGN_PARENT_BOTTOM and ALIGN_PARENT_END as
        // true, so the tag is pinned to the bottom end corner of splashRootView itself and the
        // media id only makes the rule non-zero.
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) { //视频广告
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mediaView.getId());
            lp.addRule(RelativeLayout.ALIGN_PARENT_END, mediaView.getId());
        } else if (pictureImageView != null) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, pictureImageView.getId());
            lp.addRule(RelativeLayout.ALIGN_PARENT_END, pictureImageView.getId());
        }

        lp.setMargins(4, 0, 4, 4);
        adTagTextView.setLayoutParams(lp);
        if (splashRootView != null) {
            splashRootView.addView(adTagTextView, lp);
        }

        if (ctx == null) {
            return;
        }
        // The logo drawable is looked up by resource name through CtUrlHelper.getIdByName, not
        // through a compiled R id.
        Drawable adLogoDrawable = ctx.getResources().getDrawable(
                CtUrlHelper.getIdByName("drawable", "ks_logo_gray")
        );

        ImageView adLogoView = new ImageView(ctx);
        adLogoView.setImageDrawable(adLogoDrawable);
        adLogoView.setScaleType(ImageView.ScaleType.FIT_XY);

        // A square 20 dp logo, converted to pixels with CommonUtil.dip2px.
        RelativeLayout.LayoutParams logoLP = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(UserApp.curApp(), 20), CommonUtil.dip2px(UserApp.curApp(), 20));
        // As with the ad tag, these parent-alignment rules put the logo at the bottom start corner
        // of the panel, opposite the tag.
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) { //视频广告
            logoLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mediaView.getId());
            logoLP.addRule(RelativeLayout.ALIGN_PARENT_START, mediaView.getId());
        } else if (pictureImageView != null) {
            logoLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, pictureImageView.getId());
            logoLP.addRule(RelativeLayout.ALIGN_PARENT_START, pictureImageView.getId());
        }

        logoLP.setMargins(4, 0, 5, 4);

        if (splashRootView != null) {
            splashRootView.addView(adLogoView, logoLP);
        }

        // A null action text falls back to a fixed label; an empty string is kept and shows an
        // empty button.
        String action = "";
        if (mKsNativeAd.getActionDescription() == null) {
            action = "立即查看";
        } else {
            action = mKsNativeAd.getActionDescription();
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.BLACK);
        gd.setCornerRadius(50f);

        TextView mTvAction = new TextView(ctx);
        mTvAction.setBackground(gd);
        mTvAction.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(action)) {
            mTvAction.setText(action);
        } else {
            mTvAction.setText("");
        }
        log("native banner action: " + action);
        // Single line with an end ellipsis keeps a long action text from growing the 42 dp button.
        mTvAction.setSingleLine();
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvAction.setEllipsize(TextUtils.TruncateAt.END);
        mTvAction.setTextSize(24);

        if (ctx == null) {
            return;
        }
        // Half of the shorter screen side, so the button width matches in both orientations, e.g.
        // 1080 x 1920 and 1920 x 1080 both give 540.
        int width = 0;    //设置 layout 的width 参数。
        if (CommonUtil.getScreenWidth(ctx) > CommonUtil.getScreenHeight(ctx)) {
            width = CommonUtil.getScreenHeight(ctx) / 2;
        } else {
            width = CommonUtil.getScreenWidth(ctx) / 2;
        }

        int height = CommonUtil.dip2px(ctx, 42);
        RelativeLayout.LayoutParams btlp = new RelativeLayout.LayoutParams(width, height);
        // The non-zero values act as true here as well, so the button sits centred at the bottom
        // of the panel, 10 pixels above its edge.
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) { //视频广告
            btlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mediaView.getId());
            btlp.addRule(RelativeLayout.CENTER_HORIZONTAL, mediaView.getId());
        } else if (pictureImageView != null) {
            btlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, pictureImageView.getId());
            btlp.addRule(RelativeLayout.CENTER_HORIZONTAL, pictureImageView.getId());
        }

        btlp.setMargins(0, 0, 0, 10);

        if (splashRootView != null) {
            splashRootView.addView(mTvAction, btlp);
        }

        int[] red = new int[]{Color.rgb(251, 127, 127), Color.rgb(251, 87, 87), Color.rgb(249, 56, 56)};//红色
        int[] blue = new int[]{Color.rgb(68, 151, 243), Color.rgb(49, 124, 255), Color.rgb(35, 101, 195)};//蓝色
        int[] orange = new int[]{Color.rgb(255, 129, 9), Color.rgb(254, 116, 25), Color.rgb(253, 106, 36)};//橙色
        int[] green = new int[]{Color.rgb(102, 205, 152), Color.rgb(78, 193, 139), Color.rgb(60, 185, 129)};//绿色

        // One of the four palettes is chosen at random for each splash, so the background colour
        // varies between shows.
        Random random = new Random();
        // nextInt(4) + 1 yields 1 to 4; 4 picks green, 3 orange, 2 blue, and 1 red.
        int randomNum = random.nextInt(4) + 1;
        int[] gradientColors = null;
        switch (randomNum) {
            case 4:
                gradientColors = green;
                break;
            case 3:
                gradientColors = orange;
                break;
            case 2:
                gradientColors = blue;
                break;
            default:
                gradientColors = red;
                break;
        }

        // The three shades of the chosen palette run from top to bottom across the whole panel.
        GradientDrawable rotationDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);

        if (splashRootView != null) {
            splashRootView.setBackgroundDrawable(rotationDrawable);
        }

        log(" 跳过按钮 : " + ((SplashConfig) adzConfig).skipBtn);

        // The skip button is added after every other child, so it is drawn on top of them in the
        // top-right corner.
        if (((SplashConfig) adzConfig).skipBtn == 1) { //显示跳过按钮
            showSkipButton();
        }

        // The ad panel takes 87 percent of the display height, e.g. 1920 gives 1670 pixels; the
        // white bottom panel fills what is left.
        int height2 = metric.heightPixels;
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) ((float) height2 * 0.87f));
        if (rootView != null) {
            rootView.addView(splashRootView, layout);
        }

        // With doublePop equal to 1, only the action button reports clicks; otherwise a tap
        // anywhere on the panel counts.
        List<View> clickView = new ArrayList<>();
        log(" doublePop:" + adPlatConfig.doublePop);
        if (adPlatConfig.doublePop == 1) { //开启双跳时仅底部按钮可点击
            clickView.add(mTvAction);
        } else {
            clickView.add(splashRootView);
        }

        if (mKsNativeAd == null) {
            return;
        }

        // The SDK watches splashRootView for the show event and clickView for clicks, and reports
        // them through the listener below.
        mKsNativeAd.registerViewForInteraction(
                splashRootView,
                clickView,
                new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd adInfo) {
                        log(" onAdClicked 点击 ");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdShow(KsNativeAd adInfo) {
                        log(" onAdShow 展示 ");
                        notifyShowAd();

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
                    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                        log(" handleDownloadDialog ");
                        // Returns false without showing any dialog itself; the two tip callbacks
                        // above only log.
                        return false;
                    }

                });

        if (ctx == null) {
            return;
        }
        // The white panel's BELOW rule relies on id 1009 and takes effect only when rootView lays
        // out its children as a RelativeLayout.
        RelativeLayout bottomLayout = new RelativeLayout(ctx);
        bottomLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        blp.addRule(RelativeLayout.BELOW, splashRootView.getId());
        if (rootView != null) {
            rootView.addView(bottomLayout, blp);
        }

        if (ctx == null) {
            return;
        }

        RelativeLayout innerLayout = new RelativeLayout(ctx);

        RelativeLayout.LayoutParams inlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The icon and name group is centered in the white panel.
        inlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomLayout.addView(innerLayout, inlp);

        if (ctx == null) {
            return;
        }

        // getAppIcon returns null on any failure; the icon view is then created but not added, and
        // the name drops its left margin.
        Drawable iconDrawable = getAppIcon(ctx);
        ImageView iconImageView = null;
        if (ctx == null) {
            return;
        }
        iconImageView = new ImageView(ctx);
        iconImageView.setId(1006);
        if (iconDrawable != null) {

            iconImageView.setImageDrawable(iconDrawable);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 50),
                    CommonUtil.dip2px(ctx, 50));

            innerLayout.addView(iconImageView, lp2);

        }

        if (ctx == null) {
            return;
        }

        TextView textView = new TextView(ctx);
        textView.setText(getAppName(ctx));
        textView.setTextSize(24);
        textView.setTextColor(Color.BLACK);
        // Id 1008 lets the description below align its left edge with this name.
        textView.setId(1008);

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (iconDrawable != null) {
            lp3.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
            lp3.setMargins(30, 0, 0, 0);
        } else {
            lp3.setMargins(0, 0, 0, 0);
        }

        innerLayout.addView(textView, lp3);

        if (ctx == null) {
            return;
        }
        // The fixed description is placed under the app name and aligned with its left edge, not
        // with the icon.
        TextView textView2 = new TextView(ctx);
        textView2.setTextSize(16);
        textView2.setText(getAppDesc());

        RelativeLayout.LayoutParams lp32 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp32.addRule(RelativeLayout.ALIGN_LEFT, textView.getId());
        lp32.addRule(RelativeLayout.BELOW, textView.getId());
        innerLayout.addView(textView2, lp32);
    }

    /**
     * Adds a tappable skip area to the top-right of splashRootView and starts a one-second
     * countdown from timeNumber; it has to run after splashRootView exists for the area to be
     * attached.
     */
    private void showSkipButton() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        final TextView countText = new TextView(ctx);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Density converts the dp paddings and margins below into pixels.
        float density = dm.density;

        // 创建跳过按钮
        Drawable countBgDrawable = ctx.getResources().getDrawable(
                R.drawable.ic_ad_skip
        );
        RelativeLayout skipLayout = new RelativeLayout(ctx);
        skipLayout.setBackgroundDrawable(countBgDrawable);
        skipLayout.setPadding(0, 0, 0, 0);

        // The intrinsic size of the skip drawable sets the visible button box, and the text
        // margins below are derived from it.
        int skipBgW = countBgDrawable.getIntrinsicWidth();
        int skipBgH = countBgDrawable.getIntrinsicHeight();

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(skipBgW, skipBgH);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout skipClickL = new RelativeLayout(ctx);
        skipClickL.setOnClickListener(skipClickListener);

        // The click area is larger than the drawable by 20 dp horizontally and 40 dp vertically,
        // e.g. at density 3 a 150 x 60 drawable gives a 210 x 180 area.
        RelativeLayout.LayoutParams lpSkipSPC
                = new RelativeLayout.LayoutParams(skipBgW + (int) (20 * density), skipBgH + (int) (40 * density));

        lpSkipSPC.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lpSkipSPC.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        skipClickL.addView(skipLayout, layoutParam);
        // The margins are 10 dp from the top and 20 dp from the right, e.g. 30 and 60 pixels at
        // density 3.
        lpSkipSPC.setMargins(0, (int) (10 * density), (int) (20 * density), 0);
        if (splashRootView != null) {
            splashRootView.addView(skipClickL, lpSkipSPC);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The count and the label sit 15 percent of the drawable width in from each side, e.g. 22
        // pixels for a 150-pixel drawable.
        int leftMarin = (int) (skipBgW * 0.15f);
        lp.setMargins(leftMarin, 0, 0, 0);

        countText.setText(Integer.toString(timeNumber));
        countText.setTextSize(16);

        skipLayout.addView(countText, lp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp2.setMargins(0, 0, leftMarin, 0);

        // A local final copy is captured by the task, so each tick can tell whether it still
        // belongs to the current countTimer.
        final Timer timer = new Timer();
        countTimer = timer;

        // The first tick fires one second after scheduling and then every second; the task keeps
        // running until the count reaches zero, the ad closes or the activity is finishing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once the activity is finishing, the tick cancels the timer and returns without
                // posting any UI work, so no views of a dead screen are touched.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    timer.cancel();
                    return;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks already queued on the UI thread do nothing once the timer has been
                        // cleared or replaced, so the count never moves after a close.
                        if (countTimer != timer) {
                            return;
                        }

                        // Starting from 5, the text shows 4, 3, 2, 1 and 0, and the fifth tick,
                        // about five seconds after scheduling, closes the ad.
                        timeNumber--;
                        countText.setText(String.valueOf(timeNumber));

                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }

                    }
                });
            }
        }, 1000, 1000);

        TextView skipText = new TextView(ctx);
        skipText.getPaint().setFakeBoldText(true);
        skipText.setText("跳过");
        skipText.setTextSize(16);
        skipText.setTextColor(Color.WHITE);
        skipLayout.addView(skipText, lp2);

        // The label and the enlarged outer area share skipClickListener, so a tap on either closes
        // the ad immediately.
        skipText.setOnClickListener(skipClickListener);
    }

    /**
     * Skip taps go straight to closeAd, which also stops the countdown.
     */
    View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            log(" tv_skip onClick");
            closeAd();
        }
    };

    /**
     * Loads the launcher icon of the package named by UserApp.getAppPkgName; any exception is
     * printed and turned into null, which the caller treats as having no icon.
     */
    public static Drawable getAppIcon(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            String packageName = UserApp.getAppPkgName(ctx);
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return info.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the label of the package named by UserApp.getAppPkgName, shown in the white bottom
     * panel.
     */
    private String getAppName(Context ctx) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ctx.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(UserApp.getAppPkgName(ctx), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Picks one of two fixed slogans depending on whether the current app is flagged as a game.
     */
    private String getAppDesc() {
        String appDesc = UserApp.curApp().isGameApp() ? "游戏创造快乐" : "完美应用，您的生活助手";

        return appDesc;
    }


    /**
     * Clears and hides rootView before notifying, so the splash views are gone when the close is
     * reported. Stops the countdown, then does nothing more once the activity is finishing.
     */
    private void closeAd() {//关闭广告
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }

        log(" 关闭广告");
        notifyCloseAd();
    }

    /**
     * Plain holder for the pixel size that getPictureParams computes.
     */
    static class PictureSize {
        public int width;
        public int height;
    }

    /**
     * Scales by the longer side, so it ends up at 80 percent of the screen width. On a 1080-pixel
     * screen, 600 x 300 uses 864 / 600 = 1.44 and gives 864 x 432, while 400 x 800 uses 864 / 800
     * = 1.08 and gives 432 x 864; a square bitmap takes the width branch.
     */
    private PictureSize getPictureParams(Context context, Bitmap bitmap) {

        float screenWidth = (float) BaseActivityHelper.getScreenWidth(context);
        float picWidth = bitmap.getWidth();
        float picHeight = bitmap.getHeight();

        float scale = screenWidth * 0.8f / picWidth;
        if (picWidth < picHeight) {
            scale = screenWidth * 0.8f / picHeight;
        }
        PictureSize rePictureSize = new PictureSize();
        rePictureSize.width = (int) (picWidth * scale);
        rePictureSize.height = (int) (picHeight * scale);

        return rePictureSize;

    }

    /**
     * No pause handling; the countdown timer keeps running while the activity is paused.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Cancels the pending image download and stops the countdown. Clearing countTimer also makes
     * any tick already queued on the UI thread return without acting.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (imageRequest != null) {
            imageRequest.cancel();
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }

        // Drops this adapter's own reference to the load listener.
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }
    }

    /**
     * On timeout, only the base class finish is called; the isTimeOut flag checked in the
     * callbacks comes from the base class.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * The prefix is rebuilt from adPlatConfig.platId on every call, so log lines carry the
     * configured platform id instead of the fixed 720.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------KS Native Splash ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
