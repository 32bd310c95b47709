/*
 * Keeps one process-wide instance that starts KsAdSDK and records this in isInit, so later
 * requests skip the start. initAppPlatID starts the SDK during application setup by posting a
 * delayed task, but only for a listed set of platform ids and only in the app's main process.
 * initSDK starts it at once for callers that already hold an app id. Both paths read and set the
 * same flag, so whichever runs first performs the initialization.
 */
package com.jh.ads;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.jh.utils.LogUtil;
import com.jh.config.AdPlatDistribConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.weltaria.common.UserApp;

public class KsInitManager extends AdsAppManager {

    private static String TAG = "KSAdApp";
    private int mNoSpaceFailCount = 0;
    private int mFailCount        = 0;

    private static int VERSION_CODES_Q = 29;

    private boolean isInit = false;
    static KsInitManager instance;

    /**
     * Lazily creates the singleton with double-checked locking on the class object.
     */
    public static KsInitManager getInstance() {
        if (instance == null) {
            synchronized (KsInitManager.class) {
                if (instance == null) {
                    instance = new KsInitManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void initAppPlatID(Application application, AdPlatDistribConfig adPlatConfig) {

        if (getInstance().isInit)
            return;

        // Only these platform ids trigger early initialization; any other id returns without
        // touching the SDK.
        if (adPlatConfig.platId == 711 || adPlatConfig.platId == 719
                  || adPlatConfig.platId == 720 || adPlatConfig.platId == 751
                  || adPlatConfig.platId == 772
                  || adPlatConfig.platId == 773
                  || adPlatConfig.platId == 774 ) {
            // The app id is the text before the first comma in adIdVals; a value with no comma is
            // used whole.
            final String appId = adPlatConfig.adIdVals.split(",")[0];

            LogUtil.LogDByDebug(TAG + " initApp appid : " + appId);
            // The name is found by matching this process's pid among the running processes.
            final String mProcessName =  getCurrentProcessName(application);
            // Matching the package name limits the start to the main process, so the app's other
            // processes skip it. new Handler() binds to the calling thread's Looper, so this path
            // needs a thread that has one, such as the main thread.
            if (mProcessName.equals(UserApp.getAppPkgName(application))) {
                // The start is delayed by 2000 ms and isInit is set only when it runs, so initSDK
                // during that gap may start it first; the delayed start then does nothing.
                new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          if (getInstance().isInit)
                              return;
                          KsAdSDK.init(application, new SdkConfig.Builder()
                                  .appId(appId)
                                  .showNotification(true)
                                  .build());
                          getInstance().isInit = true;
                      }
                  }, 2000);

            }
        }
    }


    public void initSDK(Context context,String appId) {
        LogUtil.LogDByDebug(TAG + " initSDK isInit : " + isInit);
        // Skipped when the delayed start or an earlier call has already run.
        if (!isInit) {
            LogUtil.LogDByDebug(TAG + " initSDK appid : " + appId);
            KsAdSDK.init(context, new SdkConfig.Builder()
                  .appId(appId)
                  .showNotification(true) // 是否在推送通知栏显示下载进度
                  .build());
            isInit = true;
        }
    }

    public KsSplashScreenAd mKsSplashScreenAd = null;

    /**
     * Returns the empty string if no running process has this pid, and such a result never equals
     * a package name.
     */
    private String getCurrentProcessName(Application application) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (pid == process.pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
