/*
 * Keeps the update flow's state in one private SharedPreferences file: the downloading flag, the
 * count of downloads started off WiFi, the day or version the user put off, and today's prompt
 * count with the time of the last prompt. Days are compared as yyyyMMdd strings, so day-bound
 * values lapse when the date string changes.
 */
package com.lorlatra.common.appupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the update flow remembers: the prompts shown and ignored, and the downloads.
 */
public class UpdatePrefs {
    private static final String PREFS = "dbt_app_update";
    private static final String KEY_DOWNLOADING = "downloading";
    private static final String KEY_NON_WIFI_DOWNLOADS = "non_wifi_downloads";
    private static final String KEY_IGNORED_DAY = "ignored_day";
    private static final String KEY_IGNORED_VERSION = "ignored_version";
    private static final String KEY_SHOW_DAY = "show_day";
    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_LAST_SHOW = "last_show";

    /**
     * The application context gives the same file whatever Context the caller passes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** A new launch is not downloading yet. */
    public static void init(Context context) {
        // Clears a flag left true by a process that ended in the middle of a download.
        setDownloading(context, false);
    }

    public static void setDownloading(Context context, boolean downloading) {
        // apply writes to disk asynchronously, but reads in this process see the new value at
        // once.
        prefs(context).edit().putBoolean(KEY_DOWNLOADING, downloading).apply();
    }

    public static boolean isDownloading(Context context) {
        return prefs(context).getBoolean(KEY_DOWNLOADING, false);
    }

    public static int getNonWifiDownloadCount(Context context) {
        return prefs(context).getInt(KEY_NON_WIFI_DOWNLOADS, 0);
    }

    public static void addNonWifiDownload(Context context) {
        prefs(context).edit().putInt(KEY_NON_WIFI_DOWNLOADS, getNonWifiDownloadCount(context) + 1).apply();
    }

    public static boolean isIgnoredToday(Context context) {
        return today().equals(prefs(context).getString(KEY_IGNORED_DAY, null));
    }

    public static void setIgnoredToday(Context context) {
        prefs(context).edit().putString(KEY_IGNORED_DAY, today()).apply();
    }

    public static boolean isIgnoredVersion(Context context, String version) {
        // A null version is never reported as ignored.
        return version != null && version.equals(prefs(context).getString(KEY_IGNORED_VERSION, null));
    }

    public static void setIgnoredVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_IGNORED_VERSION, version).apply();
    }

    private static int showsToday(Context context) {
        SharedPreferences prefs = prefs(context);
        // The count belongs to the stored day only: if the show day is yesterday, today's count is
        // 0.
        return today().equals(prefs.getString(KEY_SHOW_DAY, null)) ? prefs.getInt(KEY_SHOW_COUNT, 0) : 0;
    }

    /** True once today's prompts reach the limit (0: none). */
    public static boolean isShowCountLimited(Context context, int limit) {
        return limit > 0 && showsToday(context) >= limit;
    }

    /** True within limit hours of the last prompt (0: none). */
    public static boolean isShowFrequencyLimited(Context context, int limit) {
        long last = prefs(context).getLong(KEY_LAST_SHOW, 0);
        // Hours become milliseconds, so limit 2 gives 7,200,000: a prompt 90 minutes after the
        // last one is limited, and one after 3 hours is not. With no prompt yet (last is 0),
        // nothing is limited.
        return limit > 0 && last > 0 && System.currentTimeMillis() - last < limit * 3600000L;
    }

    public static void increaseShowCount(Context context, int limit) {
        // Writes today's date with the count, so the first prompt on a new day stores 1, and
        // stamps the time the frequency limit measures from.
        prefs(context).edit().putString(KEY_SHOW_DAY, today()).putInt(KEY_SHOW_COUNT, showsToday(context) + 1)
                .putLong(KEY_LAST_SHOW, System.currentTimeMillis()).apply();
    }
}
