package com.jh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.ConfigParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's request, success, show and click counts (types 0 to 3) per platform and zone, and the
 * platforms' limits on them.
 */
public class AdNumLimitManager {
    private static final AdNumLimitManager instance = new AdNumLimitManager();
    private static final String DAY_KEY = "day";

    public static AdNumLimitManager getInstance() {
        return instance;
    }

    /** The counters, emptied when the day changes. */
    private SharedPreferences counters() {
        // Every read first checks the stored day and clears all counters when the device's local
        // date has changed.
        SharedPreferences prefs = UserApp.curApp().getSharedPreferences("ad_num_limit", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(prefs.getString(DAY_KEY, null))) {
            // commit() writes synchronously, so the counts read right after are from the cleared
            // file.
            prefs.edit().clear().putString(DAY_KEY, today).commit();
        }
        return prefs;
    }

    public int getNumCount(String key) {
        return counters().getInt(key, 0);
    }

    public void setNumCount(String key) {
        SharedPreferences prefs = counters();
        // Adds 1 to the key's count; a missing key starts from 0.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
    }

    /** False once one of today's counts of the platform reaches its limit in timesLimit (0: no limit). */
    public boolean canReqMaxNum(AdPlatDistribConfig platConfig, int adType) {
        if (platConfig.timesLimit == null) {
            return true;
        }
        // timesLimit lists the limits for types 0 to 3 in order. "0,5" sets no request limit and
        // allows 5 successes today; counts are keyed adType_platId_type, such as "1_12_1".
        String[] limits = platConfig.timesLimit.split(",");
        for (int type = 0; type < limits.length; type++) {
            // An entry that does not parse becomes 0, which means no limit.
            int limit = ConfigParser.toInt(limits[type], 0);
            if (limit > 0 && getNumCount(adType + "_" + platConfig.platId + "_" + type) >= limit) {
                LogUtil.LogDByDebug("canReqMaxNum " + platConfig.platId + " type " + type + " reached " + limit);
                return false;
            }
        }
        return true;
    }
}
