/*
 * Keeps one process-wide instance that configures the Baidu ads SDK once. init records the app id,
 * sets the landing-page action bar theme and turns on the permission flags. On Android 9 and
 * later, when running in a secondary process, it also gives WebView a data directory suffix taken
 * from the process name. The isInit flag turns every later init call into a no-op, so the app id
 * from the first call is the one that stays in effect.
 */
package com.jh.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.MobadsPermissionSettings;
import com.jh.utils.LogUtil;
import com.weltaria.common.UserApp;

public class BaiduManager {
    private static final String TAG = "BaiduManagerHolder    ";
    private static  BaiduManager instance;
    private boolean isInit = false;

    public static BaiduManager getInstance() {
        if (null == instance) {
            synchronized (BaiduManager.class) {
                if (null == instance) {
                    instance = new BaiduManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context,String appId) {
        if (!isInit) {
            AdView.setAppSid(context, appId);
            AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            MobadsPermissionSettings.setPermissionLocation(true);
            MobadsPermissionSettings.setPermissionAppList(true);
            MobadsPermissionSettings.setPermissionAppList(true);
            //android 9以上设置不同进程问题
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(context);
                log("processName:" + processName);
                String pckName = UserApp.getAppPkgName(context);
                log("pckName:" + pckName);
                // Android 9 and later do not let two processes share one WebView data directory. A
                // process whose name differs from the package name therefore gets its own suffix,
                // and the main process keeps the default directory.
                if (!pckName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
            isInit = true;
        }
    }

    /**
     * 关于 9.0 以上Wbview获取进程名
     * @param context
     * @return
     */
    private String getProcessName(Context context) {
        // Finds the calling process by matching its pid against the running app processes. It
        // returns null for a null context or when no entry matches.
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 日志
     * @param msg
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }



}
