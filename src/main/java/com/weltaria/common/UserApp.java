/*
 * Holds the process-wide Application. attachBaseContext stores the instance behind curApp(), and
 * lifecycle callbacks track which Activity is resumed. It also keeps a main Activity that callers
 * set, starts the app-wide SDKs once per instance through startSdks, and stores string and int
 * params in a private SharedPreferences file. Device identifiers are handed out only when
 * PrivacyHelper allows user info.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.jh.ads.AdsAppManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.weltaria.common.privacy.PrivacyHelper;

/**
 * The Application: the running instance for curApp(), the main Activity, and the app's shared params.
 */
public class UserApp extends Application {
    private static final String PARAM_PREFS = "UserAppParams";
    private static UserApp instance;
    private Activity mainAct;
    private Activity resumedAct;
    private boolean sdksStarted;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate, so curApp() is non-null from the earliest point the
        // Application has a context.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedAct = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the paused Activity is the one recorded, so a late pause of
                // another Activity never drops a newer resumed one.
                if (resumedAct == activity) {
                    resumedAct = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** After consent: starts the app-wide SDKs once per process (Bugly reads BUGLY_APPID from the manifest). */
    public void startSdks() {
        if (sdksStarted) {
            return;
        }
        // The flag is set before the SDKs start, so any later call returns at once.
        sdksStarted = true;
        CrashReport.initCrashReport(this);
        AdsAppManager.getInstance().initApplication(this);
    }

    /** The Activity in the foreground, null when none is. */
    public Activity getResumedActivity() {
        return resumedAct;
    }

    public Activity getMainAct() {
        return mainAct;
    }

    public void setMainAct(Activity act) {
        mainAct = act;
    }

    public boolean isGameApp() {
        return getApplicationInfo().category == ApplicationInfo.CATEGORY_GAME;
    }

    private SharedPreferences params() {
        return getSharedPreferences(PARAM_PREFS, Context.MODE_PRIVATE);
    }

    public String getSharePrefParamValue(String key, String def) {
        return params().getString(key, def);
    }

    public void setSharePrefParamValue(String key, String value) {
        // apply writes to disk in the background; a following get already sees the new value.
        params().edit().putString(key, value).apply();
    }

    public int getSharePrefParamIntValue(String key, int def) {
        return params().getInt(key, def);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        params().edit().putInt(key, value).apply();
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getIMEI() {
        if (!PrivacyHelper.checkUserInfoAllowed()) {
            // An empty string stands in for the IMEI when user info is not allowed, when there is
            // none, or when the lookup throws.
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isDebugVersion() {
        // Uses the stored instance, so it needs the Application to be attached first.
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
