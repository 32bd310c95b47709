/*
 * Thin wrapper over the Android log that writes every message under one fixed tag; log and error
 * are aliases of d and e.
 */
package ad.mediation.sdk.core.util;

import android.util.Log;

/**
 * The mediation layer's log.
 */
public class AdLog {
    private static final String TAG = "JadMediation";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg) {
        e(msg);
    }
}
