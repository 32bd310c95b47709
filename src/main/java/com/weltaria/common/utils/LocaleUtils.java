/*
 * Reads the country of the first configured locale. Only the exact code "CN" gives 1, so a locale
 * with no country gives 0.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * The device's region: 1 for mainland China, 0 elsewhere.
 */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    public int getRegion(Context context) {
        return "CN".equals(context.getResources().getConfiguration().getLocales().get(0).getCountry()) ? 1 : 0;
    }
}
