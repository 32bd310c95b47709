/*
 * Shows a full-screen splash ad built from one native ad. startRequestAd splits the configured id
 * string into an app id and a position id, initializes the SDK and, on the UI thread, loads one
 * native ad; the load listener then reports failure or hands the ad to initSplashView.
 * initSplashView reports success and builds a gradient panel holding the ad view, title,
 * description, ad marker, logo and an optional countdown skip button, plus a white strip below
 * with the app's icon, name and tagline. closeAd, reached from the skip button, the countdown or a
 * display error, cancels the countdown, empties and hides rootView and reports the close. The
 * fields mNativeAd, splashRootView, timeNumber and mSkipTimer carry state between these steps.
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

import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConfigParser;
import com.weltaria.game.R;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class KleinNativeSplashAd extends AdAdapterBase {

    /**
     * log() reassigns TAG before every use, so this initial text is never printed.
     */
    private static String TAG = "787------Klein Native Splash ";
    public static final int ADPLAT_ID = 787;
    private NativeAd mNativeAd; // natvie ad 
    private RelativeLayout splashRootView; // 闪屏根布局，包含了内部广告View、倒计时等区域
    /**
     * Seconds left on the countdown; the timer in showSkipButton lowers it once per second on the
     * UI thread, and no shown code resets it.
     */
    private int timeNumber = 5; //倒计时时间 ，5s
    /**
     * Kept so closeAd can cancel the countdown however the ad closes; it stays null when no skip
     * button was shown.
     */
    private Timer mSkipTimer; // 跳过按钮倒计时
    public KleinNativeSplashAd(ViewGroup mRootView, Context context, SplashConfig adzConf, AdPlatDistribConfig configPlat, AdCallback adCallback) {
        super(mRootView, context, adzConf, configPlat, adCallback);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals is expected as "appid,posid", so "a1,9001" gives appid "a1" and pid "9001"; any
        // further entries are ignored.
        String ids [] = adPlatConfig.adIdVals.split(",");

        //正常情况下，length 应该大于等于 2
        if(ids.length<2) {
            // Returning false tells the caller no request was started; notifyRequestAdFail is not
            // called on this path.
            return false;
        }
        String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and throughout, so the adapter needs an Activity context; a
        // finishing Activity stops the request.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        // initSDK runs with the application context on every request, before the load is posted.
        KleinAppAdapter.getInstance().initSDK(UserApp.curApp().getApplicationContext(),appid);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The load is posted to the UI thread, so startRequestAd returns true before any
                // result exists; the outcome arrives later through adLoadListener.
                loadAd(pid);
            }
        });
        return true;
    }

    /**
     * 加载，拉取广告
     * @param pid 广告ID
     */
    private void loadAd(String pid) {
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        // pid is converted with ConfigParser.toLong, and only one ad is requested because
        // onAdLoaded uses only the first entry.
        builder.setPosId(ConfigParser.toLong(pid)).setAdCount(1);
        //加载 native ad
        NativeAd.load(builder.build(), adLoadListener);
    }

    /**
     * 广告加载回调监听器
     */
    NativeAd.NativeAdLoadListener adLoadListener =new NativeAd.NativeAdLoadListener() {

        /**
         * 广告加载失败
         * @param i errorCode
         * @param s message
         */
        @Override
        public void onAdLoadError(int i, String s) {
            // Results that arrive after isTimeOut is set or after the Activity starts finishing
            // are dropped, so no late failure is reported.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("请求失败 load error code:" + i);
            // The numeric error code becomes the failure reason string; for example, code 2001 is
            // reported as "2001".
            notifyRequestAdFail("" + i);
        }

        /**
         * 广告加载成功
         * @param list 成功返回 ads
         */
        @Override
        public void onAdLoaded(List<NativeAd> list) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // A null or empty list counts as a failed request.
            if (list == null || list.size() == 0){
                notifyRequestAdFail(" ads null");
                return;
            }
            // Only the first ad is kept; mNativeAd holds it until onFinishClearCache drops the
            // reference.
            mNativeAd = list.get(0);
            //初始化广告view
            initSplashView();
        }
    };

    /**
     * 初始化广告View
     */
    private void initSplashView() {
        // Each of these conditions is reported under the same "rootView null" reason, whichever
        // one actually applies.
        if (rootView == null || mNativeAd == null || mNativeAd.getAdView() == null
                || ctx == null || ((Activity)ctx).isFinishing()){
            notifyRequestAdFail("rootView null");
            return;
        }
        log(" 广告请求成功..");

        // Success is reported here, before any splash view is created or added to rootView.
        notifyRequestAdSuccess();

        //创建闪屏根View
        splashRootView = new RelativeLayout(ctx);
        // Id 1009 is the subject of the bottom strip's BELOW rule; the panel children use 1001 to
        // 1003, so these ids must not collide within their layouts.
        splashRootView.setId(1009);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 获取广告View
        if(mNativeAd == null) {
            return;
        }
        View adView = mNativeAd.getAdView();
        // Id 1001 lets the title's BELOW rule place it under the ad view.
        adView.setId(1001);
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale_cent = 1 / 5f; // 图片和LOGO 位置比例
        float screen_height = dm.heightPixels;
        // On a 1080x1920 screen, the ad view is 810 px wide (3/4 of the width) and sits 384 px
        // (1/5 of the height) below the panel's top.
        RelativeLayout.LayoutParams adViewLPadding = new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(ctx) * 3/4 ,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adViewLPadding.addRule(RelativeLayout.CENTER_HORIZONTAL); // 水平居中
        adViewLPadding.setMargins(0,(int)(screen_height * scale_cent),0,0); // 更改显示位置
        if(splashRootView != null)
            splashRootView.addView(adView, adViewLPadding);

        // 获取title和描述
        if(mNativeAd == null) {
            return;
        }
        String title = mNativeAd.getTitle();
        String desc = mNativeAd.getDescription();


        if(ctx == null) {
            return;
        }
        //添加标题
        TextView tv = new TextView(ctx);
        tv.setId(1002);
        tv.setText(title == null ? "" : title);
        tv.setTextSize(24);
        tv.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //放在水平居中的位置
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //放在adView 的下方
        lp.addRule(RelativeLayout.BELOW, adView.getId());
        // These margins are raw pixels, not dp, so the gaps look smaller on denser screens.
        lp.setMargins(0, 30, 0, 20);
        if(splashRootView != null)
            splashRootView.addView(tv, lp);

        if(ctx == null) {
            return;
        }
        //添加描述
        TextView tv_desc = new TextView(ctx);
        tv_desc.setId(1003);
        tv_desc.setText(desc == null ? "" : desc);
        tv_desc.setTextSize(14);
        tv_desc.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams lp_desc = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_desc.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_desc.addRule(RelativeLayout.BELOW, tv.getId());
        lp_desc.setMargins(0, 10, 0, 0);
        if(splashRootView != null)
            splashRootView.addView(tv_desc, lp_desc);


        if(ctx == null) {
            return;
        }
        TextView tv_ad = new TextView(ctx);
        // A small "广告" label on a dark background; alpha 180 of 255 is about 70% opaque.
        tv_ad.setBackgroundColor(Color.argb(180,30,30,30));
        tv_ad.setTextColor(Color.WHITE);
        tv_ad.setTextSize(12);
        tv_ad.setText("广告");
        RelativeLayout.LayoutParams lp_tv_ad = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        //显示在下方，右对齐
        lp_tv_ad.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, adView.getId());
        lp_tv_ad.addRule(RelativeLayout.ALIGN_PARENT_END, adView.getId());
        // 边界，直接写死
        lp_tv_ad.setMargins(4, 0, 5, 4);
        tv_ad.setLayoutParams(lp_tv_ad);
        if(splashRootView != null)
            splashRootView.addView(tv_ad, lp_tv_ad);

        if(ctx == null) {
            return;
        }
        //添加ad logo
        ImageView ADimageView = new ImageView(ctx);
        if(mNativeAd == null) {
            return;
        }
        // The ad logo bitmap is optional; when it is null, no logo view is added.
        Bitmap bitmap = mNativeAd.getAdLogo();
        if (bitmap != null) {
            ADimageView.setImageBitmap(bitmap);
            // The logo's height is fixed at 12 dp, converted with CommonUtil.dip2px, and its width
            // wraps the content.
            RelativeLayout.LayoutParams adLogoL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    CommonUtil.dip2px(UserApp.curApp(), 12));
            //显示在下方，左对齐
            adLogoL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, adView.getId());
            adLogoL.addRule(RelativeLayout.ALIGN_PARENT_START, adView.getId());
            adLogoL.setMargins(4, 0, 5, 4);
            if(splashRootView != null)
                splashRootView.addView(ADimageView, adLogoL);
        }

        //splashRootView背景颜色设置为渐变色
        int[] colors_red = { Color.rgb(251,127,127), Color.rgb(251,87,87), Color.rgb(249,56,56) };
        int[] colors_blue = { Color.rgb(68,151,243), Color.rgb(49,124,255), Color.rgb(35,101,195) };
        int[] colors_yellow = { Color.rgb(255,129,9), Color.rgb(254,116,25), Color.rgb(253,106,36) };
        int[] colors_green = { Color.rgb(102,205,152), Color.rgb(78,193,139), Color.rgb(60,185,129) };
        int[] mColors = colors_red;
        Random random = new Random();
        // 随机取 1-4，对应四种配色
        switch (random.nextInt(4) + 1) {
            case 2:
                mColors = colors_blue;
                break;
            case 3:
                mColors = colors_yellow;
                break;
            case 4:
                mColors = colors_green;
                break;
            default:
                break;
        }
        // The three colors of the chosen palette are spread from the top of the panel to its
        // bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColors);
        if(splashRootView != null)
            splashRootView.setBackgroundDrawable(gradientDrawable);

        log(" 跳过按钮 : " + ((SplashConfig)adzConfig).skipBtn);
        // 是否显示跳过按钮
        if(((SplashConfig)adzConfig).skipBtn == 1) {
            showSkipButton();
        }

        //广告区域显示的布局参数
        //显示区域 全屏宽度，高度根据开发者自己定义
        float screen_cent = 0.87f; // 在此设置广告显示高度版面， 数字参考 （需要界面高度的0.0-1.0）
        // On a 1920 px tall screen the panel is (int)(1920 * 0.87) = 1670 px high, which leaves
        // the rest of rootView for the app-info strip.
        RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)(screen_height * screen_cent));
        //把创建的广告布局放到主布局中
        rootView.addView(splashRootView, rootViewParams);
        //注册可点击区域
        List<View> clickViewList = new ArrayList<>();
        // The whole panel, not just the ad view, is registered as the click area, so a tap on the
        // title or background also counts.
        clickViewList.add(splashRootView);
        if(mNativeAd == null) {
            return;
        }
        // Impression and click events from the SDK are forwarded through notifyShowAd and
        // notifyClickAd; a display error closes the splash.
        mNativeAd.registerAdInteractionViews((Activity) ctx, splashRootView,
                clickViewList, new NativeAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(NativeAd nativeAd) {
                        log(" show ad ");
                        //广告展示
                        notifyShowAd();
                    }

                    @Override
                    public void onAdClick(NativeAd nativeAd, View view) {
                        log(" 点击广告");
                        //广告点击
                        notifyClickAd();
                    }

                    @Override
                    public void onAdError(NativeAd nativeAd, int errorCode, String msg) {
                        log(" 广告展示失败");
                        //展示出错时关闭广告
                        closeAd();
                    }
                });

            //创建底部区域信息
            RelativeLayout bottomView = new RelativeLayout(ctx);
            bottomView.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams bottomViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        // The strip goes below the view with id 1009 and, with MATCH_PARENT, fills the remaining
        // space.
        bottomViewParams.addRule(RelativeLayout.BELOW, splashRootView.getId());
            if(rootView != null)
                rootView.addView(bottomView, bottomViewParams);
            if(ctx == null) {
                return;
            }
            //创建中间信息布局
            RelativeLayout centerView = new RelativeLayout(ctx);
            // 显示位置居中
            RelativeLayout.LayoutParams centerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // FILL_PARENT has the value -1, the same as RelativeLayout.TRUE, so this rule centers
            // centerView in the strip.
            centerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            bottomView.addView(centerView, centerViewParams);
            if(ctx == null) {
                return;
            }
            //获取app图标
            Drawable drawable = getAppIcon(ctx);
            //添加app icon
            ImageView imageView_icon = new ImageView(ctx);
            imageView_icon.setId(1006);
            if(drawable != null) {
                imageView_icon.setImageDrawable(drawable);
                centerView.addView(imageView_icon, new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 50), CommonUtil.dip2px(ctx, 50)));
            }

            if(ctx == null) {
                return;
            }
            TextView textView_top = new TextView(ctx);
            textView_top.setText(getAppName(ctx));
            textView_top.setTextSize(24);
            textView_top.setTextColor(Color.BLACK);
            textView_top.setId(1008);
            RelativeLayout.LayoutParams textViewTopParmas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(drawable != null) {
                textViewTopParmas.addRule(RelativeLayout.RIGHT_OF, imageView_icon.getId());
                textViewTopParmas.setMargins(30, 0, 0, 0);
            } else {
                textViewTopParmas.setMargins(0,0,0,0);
            }
            centerView.addView(textView_top, textViewTopParmas);

            if(ctx == null) {
                return;
            }
            //添加desc
            TextView textView_desc = new TextView(ctx);
            textView_desc.setTextSize(16);
            // The tagline depends on whether the app is flagged as a game; see getAppDesc.
            textView_desc.setText(getAppDesc());
            RelativeLayout.LayoutParams textViewDescParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The tagline aligns with the name's left edge and sits below it, so it follows the
            // name whether or not the icon is shown.
            textViewDescParams.addRule(RelativeLayout.ALIGN_LEFT, textView_top.getId());
            //放在text_top的下方
            textViewDescParams.addRule(RelativeLayout.BELOW, textView_top.getId());
            centerView.addView(textView_desc, textViewDescParams);
    }

    /**
     * 显示跳过按钮
     */
    private void showSkipButton() {
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        final TextView tv_jump = new TextView(ctx);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The skip drawable's intrinsic size sets the button's size, so a different image resizes
        // the whole skip area.
        Drawable mSkipDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        //放置drawble 来当背景.
        RelativeLayout rlt_temp = new RelativeLayout(ctx);
        rlt_temp.setBackgroundDrawable(mSkipDrawable);
        rlt_temp.setPadding(0, 0, 0, 0);
        //根据drawble 图片的大小 设置跳过区域大小
        int width = mSkipDrawable.getIntrinsicWidth();
        int height = mSkipDrawable.getIntrinsicHeight();
        RelativeLayout.LayoutParams rlt_temp_lp = new RelativeLayout.LayoutParams(width, height);
        rlt_temp_lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout rlt_skip = new RelativeLayout(ctx);
        //把跳过按钮区域 做一个20dp的外边界
        int EXTERNAL_MARGIN = (int) (20 * density);
        //添加跳转事件
        rlt_skip.setOnClickListener(skipClickListener);

        RelativeLayout.LayoutParams rlt_skip_lp = new RelativeLayout.LayoutParams(width + EXTERNAL_MARGIN, height + (int) (40 * density));
        rlt_skip_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlt_skip_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        //把drawble 加进来.
        rlt_skip.addView(rlt_temp, rlt_temp_lp);

        rlt_skip_lp.setMargins(0,(int)(density *10), EXTERNAL_MARGIN, 0);
        if(splashRootView != null)
            splashRootView.addView(rlt_skip, rlt_skip_lp);

        RelativeLayout.LayoutParams tv_skip_lp = new RelativeLayout.LayoutParams(-2, -2);
        tv_skip_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        tv_skip_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // The countdown digit and the "跳过" text are each inset by 15% of the drawable's width from
        // its left and right edges; a 200 px wide image gives 30 px.
        int margin = (int)(width * 0.15f);

        //跳转按钮在drawble 图片中的距离左边的倍数.微调
        tv_skip_lp.setMargins(margin, 0, 0, 0);
        //显示剩余关闭时间
        final TextView tv_close = tv_jump;
        tv_close.setText(Integer.toString(timeNumber));
        tv_close.setTextSize(16);
        rlt_temp.addView(tv_close, tv_skip_lp);
        //显示跳过文字
        RelativeLayout.LayoutParams iv_close_lp = new RelativeLayout.LayoutParams(-2, -2);
        iv_close_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        iv_close_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iv_close_lp.setMargins(0, 0, margin, 0);

        //添加倒计时类，用于倒计时显示，倒计时结束后关闭广告
        final Timer timer = new Timer();
        mSkipTimer = timer;
        // The first tick comes after 1 s, then one every second. Starting from 5, the text shows
        // 4, 3, 2, 1, 0, and at 0, about 5 s in, the timer is cancelled and the ad closed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread checks that the Activity is alive before posting; once it is
                // finishing, the timer is cancelled and the countdown text is no longer updated.
                if (ctx == null || ((Activity)ctx).isFinishing()){
                    timer.cancel();
                    return;
                }
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The decrement and the text update both run on the UI thread, so
                        // timeNumber is only changed there.
                        timeNumber--;
                        tv_close.setText(String.valueOf(timeNumber));
                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }
                    }
                });
            }
        }, 1000, 1000);
        TextView tv_tiao = new TextView(ctx);
        tv_tiao.getPaint().setFakeBoldText(true);
        tv_tiao.setText("跳过");
        tv_tiao.setTextSize(16);
        tv_tiao.setTextColor(Color.WHITE);
        rlt_temp.addView(tv_tiao, iv_close_lp);

        //设置跳过点击监听
        tv_tiao.setOnClickListener(skipClickListener);
    }
    /**跳过按钮点击监听*/
    View.OnClickListener skipClickListener =new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
            log(" tv_skip onClick");
            //点击跳过
            closeAd();
        }
    };
    /** 获取应用程序图标 */
    public static Drawable getAppIcon(Context context) {
        // Any exception, including an unknown package name, is printed and turned into a null
        // result.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UserApp.getAppPkgName(context), 0);
            return applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /** 获取应用程序名称 */
    private String getAppName(Context context) {
        // 包管理操作管理类
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = context.getPackageManager();
            // 获取应用信息
            info = pm.getApplicationInfo(UserApp.getAppPkgName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 获取应用lable
        return (String) pm.getApplicationLabel(info);
    }
    /**获取应用App描述*/
    private String getAppDesc() {

        // The general tagline is the default; isGameApp switches it to the game tagline.
        String desc = "完美应用，您的生活助手";
        if(UserApp.curApp().isGameApp()) {
            desc = "游戏创造快乐";
        }
        return desc;
    }
    /**关闭广告*/
    private void closeAd() {
        // The timer is cancelled first, even when the Activity is finishing, so no further ticks
        // are scheduled.
        if (mSkipTimer != null) {
            mSkipTimer.cancel();
        }
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        if(rootView != null) {
            // Removing all views clears the panel, the bottom strip and anything else rootView
            // held; the container is then hidden.
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }

        log(" 关闭广告");
        notifyCloseAd();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Only the reference is dropped; no release call is made on the ad object here.
        if (mNativeAd != null){ //释放广告对象
            mNativeAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout only calls finish(); the load callbacks separately ignore results once
        // isTimeOut is set.
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        // TAG is rebuilt from the configured platId on every call, so log lines carry that id
        // rather than the fixed 787.
        TAG = adPlatConfig.platId + "------Klein Native Splash ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
