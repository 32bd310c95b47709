/*
 * Thin wrappers over android.util.Log at info, warn and debug level, each with the caller's own
 * tag.
 */
package com.weltaria.common.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class DbtLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
