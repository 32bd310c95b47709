package com.weltaria.common;

import android.content.Context;

import com.lorlatra.common.dbtprivacy.ui.alert.PrivacyAlertDialog;

/**
 * Helpers for the app's Activities: online parameters and screen size.
 */
public class BaseActivityHelper {

    /** An online parameter as text, null when it is not set. */
    public static String getOnlineConfigParams(String key) {
        return ConfigHelper.getString(key, null);
    }

    public static String getOnlineConfigParams(Context context, String key) {
        return getOnlineConfigParams(key);
    }

    public static int getScreenWidth(Context context) {
        return PrivacyAlertDialog.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return PrivacyAlertDialog.getScreenHeight(context);
    }
}
