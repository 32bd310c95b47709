/*
 * Loads one native feed ad through the ad SDK and draws it as a custom splash screen inside the
 * host's root view. startRequestAd reads an app id and a placement id from the config and posts
 * loadAd to the UI thread. loadAd requests a single ad, and feedAdListener takes the first ad and
 * downloads its first image through Volley. When the image arrives, initSplashView reports
 * success, builds the image, title and description over a random gradient, registers the views for
 * interaction, and adds a white bottom bar with the app icon, name and tagline. An optional skip
 * button runs a one-second countdown, and its expiry or a tap calls closeAd; onFinishClearCache
 * cancels the pending image request and the countdown timer.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Describe: 穿山甲信息流加载开屏
 */
public class TTSplashAdapter extends AdAdapterBase {
    /**
     * log rebuilds TAG from adPlatConfig.platId on every call, so the default TAG value is
     * replaced before anything is printed.
     */
    public static final int ADPLAT_ID = 682;
    private static String TAG = "682------TTAd Native with Splash ";
    /**
     * Set in initSplashView from getPictureParams and used only as the ImageView's width and
     * height in pixels.
     */
    private ImageSize picSize;

    /**
     * The first ad of the last successful load. The image callback and initSplashView read it, and
     * initSplashView registers the views against it, so it must be set before the image request
     * completes.
     */
    private TTFeedAd mTTFeedAd;


    /**
     * Built in initSplashView. showSkipButton adds its button to this container, so the button
     * only appears because initSplashView creates the container before calling showSkipButton.
     */
    private RelativeLayout splashRootView;
    /**
     * Seconds left on the skip countdown, decremented once per timer tick on the UI thread. It is
     * never reset, so it counts down from 5 only once per adapter instance.
     */
    private int timeNumber = 5;

    private VolleySingleton singleton;
    /**
     * Kept so onFinishClearCache can cancel a download that is still in flight.
     */
    ImageRequest imageRequest;
    /**
     * Kept so onFinishClearCache can stop the countdown even when no tick has run yet.
     */
    private Timer skipTimer;

    /**
     * Adds no state of its own; rootView, ctx, adzConfig and adPlatConfig come from the base
     * class.
     */
    public TTSplashAdapter(ViewGroup viewGroup, Context context, SplashConfig splashConfig, AdPlatDistribConfig adPlatConfig, AdCallback adCallback) {
        super(viewGroup, context, splashConfig, adPlatConfig, adCallback);

    }

    /**
     * adIdVals must hold "appId,placementId", for example "123,456" gives appId "123" and pid
     * "456". Any parts after the second are ignored. Fewer than two parts, an empty part, or a
     * missing or finishing Activity returns false and sends no request. ctx is cast to Activity
     * throughout, so it must be one.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String ids[] = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }

        final String appId = ids[0];
        final String pid = ids[1];
        log("appid : " + appId);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The Volley queue is obtained before posting, so it is already set when the feed listener
        // later queues the image request.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appId, pid);
            }
        });

        return true;
    }

    /**
     * 加载信息流广告
     */
    private void loadAd(String appID, String codeId) {
        // Checked again because the posted runnable may run after the activity has started
        // finishing. A new native loader is created for every request from the app id, and
        // doublePop is passed to getAdSlot as the download type.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appID);
        int doublePop = adPlatConfig.doublePop;
        log(" 二次弹窗：" + doublePop);
        mTTAdNative.loadFeedAd(getAdSlot(codeId, doublePop), feedAdListener);
    }


    /**
     * 请求广告 回调
     */
    TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {

        // Does nothing once isTimeOut is set, so a failure that arrives after the timeout is not
        // reported a second time.
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut == true) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);

        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> paramList) {
            // The same timeout and activity guard applies. A result that arrives late, or after
            // the activity is gone, is dropped without any notification.
            if (isTimeOut == true || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");

            // A null or empty list returns without calling notifyRequestAdFail.
            if (paramList == null || paramList.size() < 1) {
                return;
            }

            log("TTNativeAd size:" + paramList.size());
            // Only the first ad is used, which matches the ad count of 1 requested in getAdSlot.
            mTTFeedAd = paramList.get(0);

            String title = mTTFeedAd.getTitle();//标题

            String deString = mTTFeedAd.getDescription();//描述

            String reString = mTTFeedAd.getSource();//来源

            // An ad without images cannot be drawn by this layout, so it is reported as a failure.
            if (mTTFeedAd.getImageList().size() == 0) {
                notifyRequestAdFail(" image null");
                return;
            }

            String imageUri = mTTFeedAd.getImageList().get(0).getImageUrl();//图片地址

            int mode = mTTFeedAd.getImageMode();

            log(" title : " + title);
            log(" deString : " + deString);
            log(" reString : " + reString);
            log(" imageUri : " + imageUri);
            log(" mode : " + mode);
            log(" adview : " + mTTFeedAd.getAdView());


            // An empty image URL leaves the method without queuing a request and without notifying
            // anything.
            if (!TextUtils.isEmpty(imageUri)) {
                // In Volley's ImageRequest, a max width and height of 0, 0 means the bitmap is
                // decoded at full size. RGB_565 uses 2 bytes per pixel and drops alpha.
                imageRequest = new ImageRequest(imageUri,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // Volley delivers on the main thread, so the views can be built
                                // here directly. mTTFeedAd and the activity are checked again
                                // because the download may finish after the screen has gone.
                                if (mTTFeedAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                log(" onResponse bitmap : " + bitmap);
                                if (bitmap != null) {
                                    initSplashView(bitmap);
                                } else {
                                    notifyRequestAdFail("请求图片错误");
                                }
                            }
                        }, 0, 0,
                        ImageView.ScaleType.FIT_XY,
                        Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        notifyRequestAdFail("请求图片失败");
                    }
                });
                // singleton is always assigned in startRequestAd before loadAd is posted, so this
                // check only matters if the flow is entered some other way.
                if (singleton != null) {
                    singleton.addToRequestQueue(imageRequest);
                }
            }
        }

    };


    /**
     * Reports success before any view is built, then fills rootView with a container that takes
     * 87% of the screen height and a white bottom bar below it. The ids set on views are the
     * anchors for the RelativeLayout BELOW and RIGHT_OF rules further down.
     */
    private void initSplashView(Bitmap bitmap) {

        if (rootView == null || bitmap == null || ctx == null || ((Activity) ctx).isFinishing()) {
            notifyRequestAdFail("rootView null");
            return;
        }
        log(" 广告请求成功..");
        notifyRequestAdSuccess();

        splashRootView = new RelativeLayout(ctx);
        splashRootView.setId(1009);
        DisplayMetrics d = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(d);

        // Scales the bitmap to 80% of the screen width on its longer side, as traced in
        // getPictureParams.
        picSize = getPictureParams(ctx, bitmap);

        if (ctx == null) {
            return;
        }
        //创建了一个ImageView并将ImageBitmap填充到ImageView, RelativeLayout.LayoutParams参数指定大小
        ImageView mImageView = new ImageView(ctx);
        mImageView.setId(1001);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setImageBitmap(bitmap);
        // 广告容器全屏，根据屏幕分辨率来设置图片的大小。
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(d);
        // Screen height in pixels, not a ratio. One fifth of it becomes the image's top margin,
        // for example 1920 gives 384 px.
        float scale =  d.heightPixels;

        RelativeLayout.LayoutParams mImageViewlp = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        mImageViewlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mImageViewlp.setMargins(0, (int) (scale / 5), 0, 0);
        if (splashRootView != null) {
            splashRootView.addView(mImageView, mImageViewlp);
        }

        String title = mTTFeedAd.getTitle();//标题
        String deString = mTTFeedAd.getDescription();//描述

        if (ctx == null) {
            return;
        }
        TextView title_tv = new TextView(ctx);
        title_tv.setId(1002);
        title_tv.setText(title == null ? "" : title);
        title_tv.setTextSize(24);
        title_tv.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Stacks the views vertically: the title goes below the image (id 1001), and the
        // description goes below the title (id 1002).
        titleParam.addRule(RelativeLayout.BELOW, mImageView.getId());
        titleParam.setMargins(0, 30, 0, 20);
        if (splashRootView != null) {
            splashRootView.addView(title_tv, titleParam);
        }

        if (ctx == null) {
            return;
        }
        TextView desc_tv = new TextView(ctx);
        desc_tv.setId(1003);
        desc_tv.setText(deString == null ? "" : deString);
        desc_tv.setTextSize(14);
        desc_tv.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams descParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descParam.addRule(RelativeLayout.BELOW, title_tv.getId());
        descParam.setMargins(0, 10, 0, 0);
        if (splashRootView != null) {
            splashRootView.addView(desc_tv, descParam);
        }

        if (ctx == null) {
            return;
        }
        TextView adTv = new TextView(ctx);
        adTv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTv.setTextColor(Color.WHITE);
        adTv.setTextSize(12);
        adTv.setText("广告");
        RelativeLayout.LayoutParams adTvlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For ALIGN_PARENT_* verbs, RelativeLayout treats any non-zero subject as true. The "广告"
        // label therefore sits at the bottom end corner of splashRootView, not of the image.
        adTvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mImageView.getId());
        adTvlp.addRule(RelativeLayout.ALIGN_PARENT_END, mImageView.getId());
        adTvlp.setMargins(4, 0, 5, 4);
        adTv.setLayoutParams(adTvlp);
        if (splashRootView != null) {
            splashRootView.addView(adTv, adTvlp);
        }

        if (ctx == null) {
            return;
        }
        ImageView adLogoView = new ImageView(ctx);
        // The platform logo is added only when the ad supplies one. It is fixed at 12dp high and
        // placed in the container's bottom start corner.
        Bitmap adLogo = mTTFeedAd.getAdLogo();
        if (adLogo != null) {
            adLogoView.setImageBitmap(adLogo);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    CommonUtil.dip2px(UserApp.curApp(), 12));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mImageView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, mImageView.getId());
            layoutParams.setMargins(4, 0, 5, 4);
            if (splashRootView != null) {
                splashRootView.addView(adLogoView, layoutParams);
            }
        }


        // Four three-stop gradient sets. The red set is the default background, and the random
        // pick below may replace it.
        int[] statusbar_colors = {Color.rgb(251, 127, 127), Color.rgb(251, 87, 87), Color.rgb(249, 56, 56)};
        int[] statusbar_colors1 = {Color.rgb(68, 151, 243), Color.rgb(49, 124, 255), Color.rgb(35, 101, 195)};
        int[] statusbar_colors2 = {Color.rgb(255, 129, 9), Color.rgb(254, 116, 25), Color.rgb(253, 106, 36)};
        int[] statusbar_colors3 = {Color.rgb(102, 205, 152), Color.rgb(78, 193, 139), Color.rgb(60, 185, 129)};

        GradientDrawable bgGradientDrawable =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, statusbar_colors);


        // nextInt(4) + 1 yields 1 to 4: 1 keeps the red gradient set above, 2 to 4 replace it.
        int random = new Random().nextInt(4) + 1;
        switch (random) {
            case 0:
                break;
            case 1:

                break;
            case 2:
                bgGradientDrawable =
                        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, statusbar_colors1);
                break;
            case 3:
                bgGradientDrawable =
                        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, statusbar_colors2);

                break;
            case 4:
                bgGradientDrawable =
                        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, statusbar_colors3);
                break;
        }


        if (splashRootView != null) {
            splashRootView.setBackgroundDrawable(bgGradientDrawable);
        }

        log(" 跳过按钮 : " + ((SplashConfig) adzConfig).skipBtn);

        // The skip button is added only when skipBtn is 1, and before the container is attached,
        // so it becomes one of the click views collected below.
        if (((SplashConfig) adzConfig).skipBtn == 1) {
            showSkipButton();
        }
        RelativeLayout.LayoutParams splashParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (d.heightPixels * 0.87f));
        if (rootView != null) {
            rootView.addView(splashRootView, splashParam);
        }


        // Every child present at this point becomes a click view, which includes the skip button's
        // container when it is shown.
        List<View> clickViews = new ArrayList<>();
        for (int i = 0; i < splashRootView.getChildCount(); i++) {
            clickViews.add(splashRootView.getChildAt(i));
        }
        List<View> creatives = new ArrayList<>();
        creatives.add(splashRootView);
        if (mTTFeedAd == null) {
            return;
        }
        // The SDK reports impressions through onAdShow, which maps to notifyShowAd. Both creative
        // clicks and normal clicks map to the same notifyClickAd.
        mTTFeedAd.registerViewForInteraction(splashRootView, clickViews, creatives, new TTNativeAd.AdInteractionListener() {

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                log(" onAdShow 展示 ");
                notifyShowAd();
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


        if (ctx == null) {
            return;
        }
        // Placed below splashRootView through its id 1009, filling what is left of rootView.
        RelativeLayout bottombar = new RelativeLayout(ctx);
        bottombar.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, splashRootView.getId());
        if (rootView != null) {
            rootView.addView(bottombar, lp);
        }

        if (ctx == null) {
            return;
        }
        // A wrap-content group centred in the bottom bar that holds the icon, name and tagline.
        RelativeLayout rl = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams wrapParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        wrapParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottombar.addView(rl, wrapParam);


        if (ctx == null) {
            return;
        }
        // getAppIcon returns null when the lookup throws. In that case no icon is added, and the
        // name is laid out without the RIGHT_OF rule or the left margin.
        Drawable drawable = getAppIcon(ctx);
        if (ctx == null) {
            return;
        }
        ImageView appIcon = new ImageView(ctx);
        appIcon.setId(1006);
        if (drawable != null) {
            appIcon.setImageDrawable(drawable);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 50), CommonUtil.dip2px(ctx, 50));
            rl.addView(appIcon, lp1);
        }

        if (ctx == null) {
            return;
        }
        TextView appName = new TextView(ctx);
        appName.setText(getAppName(ctx));
        appName.setTextSize(24);
        appName.setTextColor(Color.BLACK);
        appName.setId(1008);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (drawable != null) {
            lp2.addRule(RelativeLayout.RIGHT_OF, appIcon.getId());
            lp2.setMargins(30, 0, 0, 0);
        } else {
            lp2.setMargins(0, 0, 0, 0);
        }

        rl.addView(appName, lp2);

        if (ctx == null) {
            return;
        }
        TextView appDes = new TextView(ctx);
        appDes.setTextSize(16);
        appDes.setText(getAppDesc());
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The tagline lines up with the left edge of the app name and sits below it, whether or
        // not an icon precedes the name.
        lp3.addRule(RelativeLayout.ALIGN_LEFT, appName.getId());
        lp3.addRule(RelativeLayout.BELOW, appName.getId());
        rl.addView(appDes, lp3);


    }


    /**
     * Builds a button from the ic_ad_skip drawable holding the countdown number on its left and
     * "跳过" on its right, pins it to the top-right of splashRootView, and starts the timer. Both
     * the outer container and the "跳过" label close the ad when tapped.
     */
    private void showSkipButton() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        final TextView textView = new TextView(ctx);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // 获取资源图片
        Drawable myDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        RelativeLayout rly = new RelativeLayout(ctx); // 新建RelativeLayout用来存放跳转按钮。
        rly.setBackgroundDrawable(myDrawable);
        rly.setPadding(0, 0, 0, 0);
        int w = myDrawable.getIntrinsicWidth();
        int h = myDrawable.getIntrinsicHeight();

        android.widget.RelativeLayout.LayoutParams mbl = new android.widget.RelativeLayout.LayoutParams(w, h);
        mbl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout relativeLayout = new RelativeLayout(ctx);

        relativeLayout.setOnClickListener(skipClickListener);
        // Margins in dp converted to pixels, for example density 3 gives ll = 60 and tt = 30. The
        // outer tappable area is then w + 60 by h + 120 pixels, larger than the visible drawable.
        int ll = (int) (20 * density);
        int tt = (int) (10 * density);
        android.widget.RelativeLayout.LayoutParams flp = new android.widget.RelativeLayout.LayoutParams(w + ll, h + (int) (40 * density));
        flp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        flp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        relativeLayout.addView(rly, mbl);
        flp.setMargins(0, tt, ll, 0);

        if (splashRootView != null) {
            splashRootView.addView(relativeLayout, flp);
        }

        // 跳过图标左侧的圈圈
        android.widget.RelativeLayout.LayoutParams difLP = new android.widget.RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        difLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        difLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // 15% of the drawable width, used to inset the number from the left and the label from the
        // right, for example w = 200 gives 30 px.
        int dif_ll = (int) (w * 0.15f);
        difLP.setMargins(dif_ll, 0, 0, 0);
        // 计时器
        textView.setText(Integer.toString(timeNumber));
        textView.setTextSize(16);



        rly.addView(textView, difLP);


        android.widget.RelativeLayout.LayoutParams countDownLP = new android.widget.RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countDownLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        countDownLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        countDownLP.setMargins(0, 0, dif_ll, 0);
        // 计时器
        final Timer timer = new Timer();
        skipTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                // The timer thread checks that the activity is still alive before posting to it.
                // Once the activity is finishing, the timer is cancelled and the countdown no
                // longer advances.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    timer.cancel();
                    return;
                }

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count and the text are changed only inside runOnUiThread, because
                        // views must be touched on the main thread.
                        timeNumber--;
                        textView.setText(String.valueOf(timeNumber));
                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }
                    }
                });


            }
        }, 1000, 1000);
        TextView tips = new TextView(ctx);
        tips.getPaint().setFakeBoldText(true);
        tips.setText("跳过");
        tips.setTextSize(16);
        tips.setTextColor(Color.WHITE);
        rly.addView(tips, countDownLP);
        // The label gets the same listener as the outer container, so a tap on either closes the
        // ad.
        tips.setOnClickListener(skipClickListener);
    }

    /**
     * A manual skip closes the ad at once through closeAd. It does not cancel skipTimer itself.
     */
    View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            log(" tv_skip onClick");
            closeAd();
        }
    };


    /**
     * Loads the icon of the package named by UserApp.getAppPkgName. Any exception is printed and
     * turns into a null result, which initSplashView handles by omitting the icon.
     */
    public static Drawable getAppIcon(Context context) {
        Drawable drawable = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            drawable = packageManager.getApplicationInfo(UserApp.getAppPkgName(context), 0).loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }


    /**
     * Reads the label of the same package as getAppIcon for the bottom bar's title text.
     */
    private String getAppName(Context ctx) {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = ctx.getPackageManager();
            ai = pm.getApplicationInfo(UserApp.getAppPkgName(ctx), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) pm.getApplicationLabel(ai);
    }


    /**
     * Chooses a fixed tagline depending on whether UserApp reports a game app.
     */
    private String getAppDesc() {
        if (UserApp.curApp().isGameApp()) {
            return "游戏创造快乐";
        } else {
            return "完美应用，您的生活助手";
        }
    }


    /**
     * Does nothing while the activity is missing or finishing, so no close is reported then.
     * Otherwise it removes both the splash container and the bottom bar, hides rootView, and then
     * notifies the close.
     */
    private void closeAd() {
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
     * Example with a 1080 px screen: a 690 x 388 image is wider than tall, so scale = 864 / 690 ≈
     * 1.252, giving 864 x 485. A 400 x 600 image uses its height, so scale = 864 / 600 = 1.44,
     * giving 576 x 864. A square image takes the width branch.
     */
    private ImageSize getPictureParams(Context context, Bitmap bitmap) {
        float screenWidth = BaseActivityHelper.getScreenWidth(context);//获取手机Activity宽度
        float originalPictureWidth = bitmap.getWidth();//获取原图width
        float originalPictureHeight = bitmap.getHeight();//获取原图height

        // 按较长边缩放到屏幕宽度的80%
        float scaleNew = screenWidth * 0.8f / originalPictureWidth;
        if (originalPictureWidth < originalPictureHeight) {
            scaleNew = screenWidth * 0.8f / originalPictureHeight;
        }
        ImageSize imageSize = new ImageSize();
        imageSize.width = (int) (originalPictureWidth * scaleNew);
        imageSize.height = (int) (originalPictureHeight * scaleNew);

        return imageSize;
    }


    /**
     * Plain pixel width and height returned by getPictureParams.
     */
    static class ImageSize {
        public int width;
        public int height;
    }


    /**
     * 穿山甲  广告请求的参数
     *
     * @param codeId
     * @param downloadType 二次弹窗（下载类型）
     * @return
     */
    private AdSlot getAdSlot(String codeId, int downloadType) {
        // Asks for a single ad with images sized for the full screen in pixels, allows deep links,
        // and passes the config's doublePop value through as the download type.
        int measuredWidth = BaseActivityHelper.getScreenWidth(ctx);
        int measuredHeight = BaseActivityHelper.getScreenHeight(ctx);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(measuredWidth, measuredHeight) //单位px
                .setDownloadType(downloadType)
                .setAdCount(1) //最多返回1条广告
                .build();
        return adSlot;
    }


    /**
     * 清理资源
     */
    @Override
    public void onFinishClearCache() {
        // Cancels the pending image download and the countdown timer, then drops the reference to
        // the feed listener.
        log("onFinishClearCache");

        if (imageRequest != null) {
            imageRequest.cancel();
        }

        if (skipTimer != null) {
            skipTimer.cancel();
        }

        if (feedAdListener != null) {
            feedAdListener = null;
        }

    }

    /**
     * 超时
     */
    @Override
    public void requestTimeOut() {
        // Delegates to the base class's finish. The feed callbacks check isTimeOut so that results
        // arriving after this point are ignored.
        log(" requestTimeOut");
        finish();
    }

    /**
     * 日志
     */
    private void log(String msg) {
        // TAG is rebuilt from the configured platId on every call, so the log prefix always
        // follows the current config.
        TAG = adPlatConfig.platId + "------TTAd Native with Splash ";
        LogUtil.LogDByDebug(TAG + msg);
    }


    /**
     * The countdown is not paused, so it keeps ticking while the activity is in the background.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


}
