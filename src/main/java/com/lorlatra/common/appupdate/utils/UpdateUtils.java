/*
 * Static helpers the update flow calls for its view, network, file and install checks; none of
 * them keeps state, and they hand off to the platform, UserApp, UpdatePrefs and
 * BaseActivityHelper. apkFile and isApkDownloaded resolve the same path, so an APK counts as
 * downloaded exactly when that file exists.
 */
package com.lorlatra.common.appupdate.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

import java.io.File;

/**
 * Helpers of the update flow.
 */
public class UpdateUtils {

    public static View inflate(Context context, int layoutId) {
        // A null root means no layout params are made for the layout's root, so its layout_*
        // attributes only take effect once the view is added to a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static boolean isDownloading(Context context) {
        return UpdatePrefs.isDownloading(context);
    }

    /** True when the named Activity is the resumed one. */
    public static boolean isActivityForeground(Context context, String className) {
        // The resumed Activity comes from UserApp's lifecycle callbacks, so between one Activity's
        // pause and the next resume this returns false.
        Activity resumed = UserApp.curApp().getResumedActivity();
        return resumed != null && resumed.getClass().getName().equals(className);
    }

    /** Where the APK of a version is kept once complete. */
    public static File apkFile(Context context, UpdateApp updateApp) {
        // For package com.example and new version 2.1 this gives
        // <filesDir>/update/com.example_2.1.apk.
        return new File(new File(context.getFilesDir(), "update"), context.getPackageName() + "_" + updateApp.getNewVersion() + ".apk");
    }

    public static boolean isApkDownloaded(UpdateApp updateApp) {
        return apkFile(UserApp.curApp(), updateApp).isFile();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void installApk(Context context, File apk) {
        BaseActivityHelper.installApk(context, apk);
    }
}
