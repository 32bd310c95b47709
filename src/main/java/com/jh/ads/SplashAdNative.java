/*
 * Shows a full-screen splash built from one native express ad. startRequestAd reads
 * "appId,placementId" and moves to the UI thread, where loadAd requests a single ad sized to the
 * screen. When the ad renders, initSplashView reports success and layers these onto rootView: a
 * white backdrop, the ad view, a skip badge with a countdown, and a bottom strip with the app
 * icon, name and description. A Timer lowers timeNumber once a second on the UI thread. closeAd
 * clears rootView and reports the close when the count reaches zero or when skip is tapped.
 * onFinishClearCache cancels the countdown task.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashAdNative extends AdAdapterBase {
    public final static int ADPLAT_ID = 781;//平台id标识
    private static String TAG = ADPLAT_ID + "------TTAd Express with Splash ";
    /**
     * Seconds shown on the skip badge; the timer lowers it by one at each tick, and nothing resets
     * it.
     */
    private int timeNumber = 5;
    /**
     * Kept as a field so onFinishClearCache can cancel the countdown; the Timer that runs it is
     * local to initSplashView.
     */
    private TimerTask skipTimerTask;

    public SplashAdNative(ViewGroup parent, Context ctx, SplashConfig baseConfig, AdPlatDistribConfig platConfig, AdCallback baseListener) {
        super(parent, ctx, baseConfig, platConfig, baseListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String adidStr = adPlatConfig.adIdVals;
        String splitString = ",";
        String[] ids = adidStr.split(splitString);
        // Same "appId,placementId" format as adIdVals; fewer than two fields fails the request
        // synchronously.
        if (ids.length < 2)
            return false;
        final String appId = ids[0];
        final String pid = ids[1];
        log("appid : " + appId);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid))
            return false;
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                loadAd(appId,pid);
            }
        });
        return true;
    }

    //停止倒计时
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cancelling the task stops further countdown ticks, so closeAd is not called from the
        // timer after cleanup.
        if (skipTimerTask != null)
            skipTimerTask.cancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override//添加超时处理
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Express with Splash ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    private void loadAd(String appid, String pid) {
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        // doublePop is passed to getAdSlot, which uses it as the slot's download type.
        int pop = adPlatConfig.doublePop;
        log (" 二次弹窗："+pop);
        mTTAdNative.loadNativeExpressAd(getAdSlot(pid, pop), nativeAdListener);
    }

    TTAdNative.NativeExpressAdListener nativeAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // An empty list is reported as a failure before the timeout check, so this path
            // reports even after a timeout.
            if (list == null || list.size() < 1) {
                notifyRequestAdFail("请求失败");
                return;
            }
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log(" onNativeExpressAdLoad ");
            // Only the first ad is used; getAdSlot asks for one ad.
            TTNativeExpressAd ad = list.get(0);
            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    log(" onAdDismiss ");
                    notifyCloseAd();
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    // A rendered view is handed to initSplashView, which reports success; a null
                    // view is reported as a failure.
                    if (view == null) {
                        notifyRequestAdFail("view null");
                        return;
                    }
                    initSplashView(view);
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    log(" onRenderFail ");
                    notifyRequestAdFail(" renderError");
                }

                @Override
                public void onAdShow(View view, int i) {
                    log(" onAdShow ");
                    notifyShowAd();
                }

                @Override
                public void onAdClicked(View view, int i) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }
            });
            // render leads to onRenderSuccess or onRenderFail on the listener set above.
            ad.render();
        }
    };

    private void initSplashView(View view) {
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        // rootView is the container that holds every splash view added below.
        if (rootView == null || view == null) {
            notifyRequestAdFail("rootView null");
            return;
        }
        log(" onRenderSuccess 渲染成功");
        // Success is reported before any view is added to rootView.
        notifyRequestAdSuccess();
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams relativeParamsT = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParamsT.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The white backdrop is added first, so it sits under the centred ad view that is added
        // next.
        relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        if (rootView != null)
            rootView.addView(relativeLayout, relativeParamsT);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (rootView != null)
            rootView.addView(view, relativeParams);

        if (ctx == null)
            return;
        final TextView skipText = new TextView(ctx);
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        RelativeLayout skipFrame = new RelativeLayout(ctx);
        skipFrame.setBackgroundDrawable(drawable);
        skipFrame.setPadding(0, 0, 0, 0);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The skip badge takes the drawable's intrinsic size and sits at the top right with 40 px
        // margins.
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(width, height);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        skipParams.setMargins(0, 40, 40, 0);
        if (rootView != null)
            rootView.addView(skipFrame, skipParams);
        RelativeLayout.LayoutParams countTextSkip = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countTextSkip.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        countTextSkip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The count sits at 15% of the badge width from the left; the skip label sits at 14% from
        // the right. For a 200 px badge this gives 30 px and 28 px.
        countTextSkip.setMargins((int) (width * 0.15f), 0, 0, 0);
        skipText.setText(Integer.toString(timeNumber));
        skipText.setTextSize(14);
        skipText.setTextColor(Color.WHITE);
        skipFrame.addView(skipText, countTextSkip);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightParams.setMargins(0, 0, (int) (width * 0.14f), 0);
        // A first tick after 1000 ms and then one every 1000 ms: the text goes 5, 4, 3, 2, 1, 0,
        // and closeAd runs on the fifth tick.
        final Timer timer = new Timer();
        skipTimerTask = new TimerTask() {
            @Override
            public void run() {
                // If the Activity is gone, the timer is cancelled without calling closeAd.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    timer.cancel();
                    return;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeNumber = timeNumber - 1;
                        if (skipText != null)
                            skipText.setText(String.valueOf(timeNumber));
                        // Using <= means any tick that reaches zero or below stops the timer and
                        // closes the ad.
                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }
                    }
                });
            }
        };
        timer.schedule(skipTimerTask, 1000, 1000);

        if (ctx == null)
            return;
        TextView tv_skip = new TextView(ctx);
        TextPaint textPaint = tv_skip.getPaint();
        textPaint.setFakeBoldText(true);
        tv_skip.setText("跳过");
        tv_skip.setTextSize(14);
        tv_skip.setTextColor(Color.WHITE);
        skipFrame.addView(tv_skip, rightParams);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" tv_skip onClick");
                // Cancelling first stops the countdown, so it cannot call closeAd a second time
                // after the skip.
                timer.cancel();
                closeAd();
            }
        });


        if (ctx == null)
            return;
        RelativeLayout logoFrame = new RelativeLayout(ctx);
        logoFrame.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The bottom strip spans the width, is aligned to the bottom, and has 60 dp top and bottom
        // margins.
        logoParams.setMargins(0, CommonUtil.dip2px(UserApp.curApp(), 60f), 0, CommonUtil.dip2px(UserApp.curApp(), 60f));
        if (rootView != null)
            rootView.addView(logoFrame, logoParams);

        if (ctx == null)
            return;
        RelativeLayout logoFrame2 = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams logoParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        logoFrame.addView(logoFrame2, logoParams2);

        if (ctx == null)
            return;
        Drawable icon = getAppIcon(ctx);
        ImageView iv = new ImageView(ctx);
        // The ids 666 and 888 only act as anchors for the RIGHT_OF, ALIGN_LEFT and BELOW rules
        // below.
        iv.setId(666);
        if (icon != null) {
            iv.setImageDrawable(icon);
            logoFrame2.addView(iv, new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 52), CommonUtil.dip2px(ctx, 52)));
        }

        if (ctx == null)
            return;
        TextView tv = new TextView(ctx);
        tv.setText(getAppName(ctx));
        tv.setTextSize(24);
        tv.setTextColor(Color.BLACK);
        tv.setId(888);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The name sits 30 px to the right of the icon only when an icon was loaded; otherwise it
        // starts at the left edge.
        if (icon != null) {
            params.addRule(RelativeLayout.RIGHT_OF, iv.getId());
            params.setMargins(30, 0, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        logoFrame2.addView(tv, params);

        TextView des = new TextView(ctx);
        des.setTextSize(16);
        des.setText(getAppDesc());
        RelativeLayout.LayoutParams desParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The description is left-aligned with the app name and placed directly under it.
        desParam.addRule(RelativeLayout.ALIGN_LEFT, tv.getId());
        desParam.addRule(RelativeLayout.BELOW, tv.getId());
        logoFrame2.addView(des, desParam);

    }

    //得到应用图标  即logo
    public static Drawable getAppIcon(Context context) {
        // Any failure in the lookup is printed and null is returned; initSplashView then adds no
        // icon.
        Drawable d = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(UserApp.getAppPkgName(context), 0);
            d = ai.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    //得到应用名称
    private String getAppName(Context ctx) {
        ApplicationInfo appInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = ctx.getPackageManager();
            appInfo = packageManager.getApplicationInfo(UserApp.getAppPkgName(ctx), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appName = (String) packageManager.getApplicationLabel(appInfo);
        return appName;
    }

    private String getAppDesc() {
        // The tagline is chosen by whether the current app reports itself as a game.
        if (UserApp.curApp().isGameApp()) {
            return "游戏创造快乐";
        } else {
            return "完美应用，您的生活助手";
        }
    }

    //关闭广告
    private void closeAd() {
        // If the Activity is finishing, nothing is removed and no close is reported.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        if (rootView != null) {
            // Removes every view the splash added, including the ad view, then hides the
            // container.
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        log(" 关闭广告");
        notifyCloseAd();
    }

    /**
     * The image size requested is the full screen width and height in pixels; downloadType
     * receives doublePop from loadAd.
     */
    private AdSlot getAdSlot(String code, int downloadType) {
        int w = BaseActivityHelper.getScreenWidth(ctx);
        int h = BaseActivityHelper.getScreenHeight(ctx);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h)
                .setDownloadType(downloadType)
                .setAdCount(1)
                .build();
        return adSlot;
    }

}
