package com.weltaria.api.utils;

import android.util.Log;

/**
 * The house ads' log.
 */
public class ApiLog {

    public static void log(String tag, String msg) {
        // For tag "ApiAd", the log tag is "DBT-API-ApiAd". This logs at debug level.
        Log.d("DBT-API-" + tag, msg);
    }
}
