/*
 * Keeps one process-wide wrapper around the ad SDK. It starts the SDK once, using a config built
 * from the app id and the app label, and hands out TTAdNative loaders. It also tracks request
 * failures and drives the splash click-eye hand-off into the next activity. createAdNative calls
 * initSDK on every call, so callers need not start the SDK themselves, and the static ttAdManager
 * is fetched lazily and shared. Failure tracking has two layers: a counter on the singleton raises
 * a flag in shared preferences, and isFailRequest combines that flag with an IMEI check to block
 * later requests.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.utils.LogUtil;
import com.weltaria.common.ConfigHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CountryUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;

public class TTAdManagerHolder {

    private static TTAdManagerHolder instance;
    boolean isInitialized = false;
    private static TTAdManager ttAdManager;
    private static int VERSION_CODES_KITKAT = 29;
    private int mFailCount = 0;
    private static final String KEY_FAIL_IMEI = "key_fail_imei";
    private static String TAG = "TTAdManagerHolder---";

    /**
     * Creates the single holder on the first call. The second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static TTAdManagerHolder getInstance() {
        if (instance == null) {
            synchronized (TTAdManagerHolder.class) {
                if (instance == null) {
                    instance = new TTAdManagerHolder();
                }
            }
        }
        return instance;
    }

    public void initSDK(Context context, String appId) {
        LogUtil.LogDByDebug("initSDK mIsInit : " + isInitialized);
        if (!isInitialized) {
            // The flag is set before TTAdSdk.init returns, so repeated calls do nothing while init
            // is pending. The fail callback clears it, so the next initSDK call tries again.
            isInitialized = true;
            LogUtil.LogDByDebug("initSDK 111 ttAdManager : " + ttAdManager);
            TTAdSdk.init(context, buildConfig(context, appId), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    isInitialized = true;
                }

                @Override
                public void fail(int i, String s) {
                    isInitialized = false;
                    LogUtil.LogDByDebug("initSDK 初始化sdk 失败 code:" + i + " msg:" + s);
                }
            });

            // The manager is fetched right after init starts, without waiting for the success
            // callback.
            if (ttAdManager == null) {
                ttAdManager = TTAdSdk.getAdManager();
            }
            LogUtil.LogDByDebug("initSDK 222 ttAdManager : " + ttAdManager);
        }
    }

    public TTAdNative createAdNative(Context context, String appId) {
        // initSDK gets the application context when one is available and otherwise the raw value.
        // The loader returned at the end is still built from the caller's context.
        Context appContext = context;
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        LogUtil.LogDByDebug("createAdNative");
        initSDK(appContext, appId);
        if (ttAdManager == null) {
            ttAdManager = TTAdSdk.getAdManager();
        }

        LogUtil.LogDByDebug("createAdNative ttAdManager : " + ttAdManager);
        return ttAdManager.createAdNative(context);
    }

    /**
     * Returns the app label from the package manager, or null if the lookup throws. A null label
     * is passed to the config builder as the app name.
     */
    private static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = (String) packageManager
                    .getApplicationLabel(packageManager.getApplicationInfo(
                            UserApp.getAppPkgName(context), 0));
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * Builds the init config with texture-view rendering, notifications allowed, multi-process
     * support off and the label from getAppName.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 2, 3, 5, 6)
                .supportMultiProcess(false);

        return builder.build();
    }

    // 请求失败超过3次后记录标记
    public void setFailCount() {
        // The count lives only on this singleton, and nothing here resets it. With the > 3 test,
        // calls 1, 2 and 3 write nothing, the fourth call first writes the flag, and every later
        // call writes true again.
        mFailCount++;
        if (mFailCount > 3) {
            SharedPreferencesUtil.getInstance().setBoolean(UserApp.curApp(), KEY_FAIL_IMEI, true);
        }
    }

    public boolean isFailRequest() {
        // Requests are never blocked when SDK_INT is at or above VERSION_CODES_KITKAT (29), or
        // when the config boolean NotForbidImei is true.
        if (Build.VERSION.SDK_INT >= VERSION_CODES_KITKAT || ConfigHelper.getBoolean("NotForbidImei", false)) {
            LogUtil.LogDByDebug(TAG + "NotForbidImei true ");
            return false;
        }
        // Otherwise a request is blocked only if the stored fail flag is set and the IMEI looks
        // bad. The && skips reading the IMEI when the flag is absent.
        return SharedPreferencesUtil.getInstance().getBoolean(UserApp.curApp(), KEY_FAIL_IMEI, false)
                && getImeiFail();
    }

    /**
     * An IMEI counts as bad when it is empty, its length is outside 14 to 17, or it starts with
     * "000". For example, a 15-character value starting "000" returns true, and a 15-character
     * value starting with any other digits returns false.
     */
    private boolean getImeiFail() {
        String imei = UserApp.getIMEI();
        LogUtil.LogDByDebug(TAG + "imei : " + imei);
        if (TextUtils.isEmpty(imei)) {
            LogUtil.LogDByDebug(TAG + "imei 为空 ");
            return true;
        }
        int length = imei.length();
        if (length < 14 || length > 17) {
            LogUtil.LogDByDebug(TAG + "imei 长度错误 ");
            return true;
        }
        if (imei.startsWith("000")) {
            LogUtil.LogDByDebug(TAG + "imei 含0 ");
            return true;
        }
        return false;
    }

    /**
     * context must be an Activity, since it is cast for its window and content view. Work happens
     * only when the manager reports click-eye support: the stored splash ad is started, animated
     * from the decor view into the content view, and told when the animation ends.
     */
    public void showTTadSplashV(Context context) {
        LogUtil.LogDByDebug(TAG + "showTTadSplashV ");
        SplashClickEyeManager manager = SplashClickEyeManager.getInstance();
        boolean isSupportSplashClickEye = manager.isSupportSplashClickEye();
        if (isSupportSplashClickEye) {
            final TTSplashAd ad = manager.getSplashAd();
            ad.startClickEye();

            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
            ViewGroup splashClickEyeAnimationContainer = manager.startSplashClickEyeAnimationInTwoActivity(decorView, contentView, new SplashClickEyeManager.SplashClickEyeAnimationListener() {
                @Override
                public void animationStart(int animationTime) {
                }

                @Override
                public void animationEnd() {
                    ad.splashClickEyeAnimationFinish();
                }
            });
            // Zero-length transition animations are applied only when an animation container was
            // produced.
            if (splashClickEyeAnimationContainer != null) {
                ((Activity) context).overridePendingTransition(0, 0);
            }

            SplashClickEyeListener listener = new SplashClickEyeListener(splashClickEyeAnimationContainer,ad);
            if (ad != null) {
                ad.setSplashClickEyeListener(listener);
            }
            // Clearing the support flag makes this one-shot, so a second call does nothing until
            // the flag is set again.
            SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
        }
    }


}
