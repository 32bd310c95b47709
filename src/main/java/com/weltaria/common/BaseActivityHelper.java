package com.weltaria.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.lorlatra.common.dbtprivacy.ui.alert.PrivacyAlertDialog;
import com.weltaria.common.privacy.PrivacyHelper;

import ad.task.OaidHolder;

import java.io.File;

/**
 * Helpers for the app's Activities: online parameters and screen size.
 */
public class BaseActivityHelper {

    /** An online parameter as text, null when it is not set. */
    public static String getOnlineConfigParams(String key) {
        return ConfigHelper.getString(key, null);
    }

    /**
     * The context is not used.
     */
    public static String getOnlineConfigParams(Context context, String key) {
        return getOnlineConfigParams(key);
    }

    public static int getScreenWidth(Context context) {
        return PrivacyAlertDialog.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return PrivacyAlertDialog.getScreenHeight(context);
    }

    /** The device's OAID, null before the OAID SDK has told it or while the user has not agreed to its use. */
    public static String getOAID() {
        // Null whenever the user has not allowed user info, even if the OAID is known.
        return PrivacyHelper.checkUserInfoAllowed() ? OaidHolder.oaid : null;
    }

    /** Opens the system installer on the APK, shared through the app's FileProvider. */
    public static void installApk(Context context, File apk) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority "<package>.fileprovider" must match the manifest's provider, and the APK's
        // dir must be in its paths. Otherwise getUriForFile throws IllegalArgumentException.
        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed for
        // non-Activity contexts.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
