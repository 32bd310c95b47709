package com.weltaria.common;

import android.util.Log;

/**
 * Static access to the running app for code outside the Application class, and its log calls.
 */
public class UserAppHelper {
    private static final String TAG = "DBT-UserApp";

    public static UserApp curApp() {
        return UserApp.curApp();
    }

    /**
     * All error logs use the tag "DBT-UserApp". LogD takes the caller's tag.
     */
    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
