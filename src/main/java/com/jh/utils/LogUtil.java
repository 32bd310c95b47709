package com.jh.utils;

import android.util.Log;

import com.weltaria.common.UserApp;

/**
 * The ad layer's log; LogDByDebug logs only in a debug build.
 */
public class LogUtil {
    private static final String TAG = "DBT-AD";

    public static void LogD(String msg) {
        // Always logged, at debug level, under DBT-AD.
        Log.d(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        // Release builds drop these messages.
        if (UserApp.isDebugVersion()) {
            Log.d(TAG, msg);
        }
    }
}
