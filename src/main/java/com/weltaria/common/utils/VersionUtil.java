package com.weltaria.common.utils;

import android.content.Context;

/**
 * The installed app's version.
 */
public class VersionUtil {
    private static final VersionUtil instance = new VersionUtil();

    public static VersionUtil getInstance() {
        return instance;
    }

    /** The versionName of the installed app, "" when it can't be read. */
    public String getVersionName(Context context) {
        try {
            // Read from the installed package. It is null, not "", when the manifest sets no
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
