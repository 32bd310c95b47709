package com.weltaria.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device checks that decide whether an ad is requested.
 */
public class CountryUtils {

    /** True on a tablet: a large or extra-large screen. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants ascend from small to xlarge, so >= LARGE takes in both large and
        // xlarge screens.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
