package com.weltaria.common.utils;

import android.content.Context;

import com.lorlatra.common.dbtprivacy.ui.alert.PrivacyAlertDialog;

import java.util.Random;

/**
 * Screen, unit and value helpers.
 */
public class CommonUtil {
    private static final Random random = new Random();

    public static int dip2px(Context context, float dpValue) {
        return PrivacyAlertDialog.dpToPx(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        return PrivacyAlertDialog.pxToDp(context, pxValue);
    }

    public static int getScreenWidth(Context context) {
        return PrivacyAlertDialog.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return PrivacyAlertDialog.getScreenHeight(context);
    }

    /** True for a device id of 14 or 15 hex digits that is not all zeros. */
    public static boolean checkIMEI(String imei) {
        // "0+" rejects an all-zero id such as fifteen zeros, which the hex pattern alone would
        // pass.
        return imei != null && imei.matches("[0-9a-fA-F]{14,15}") && !imei.matches("0+");
    }

    /** A random number from min to max, both included. */
    public static int getRandom(int min, int max) {
        // Needs max >= min: getRandom(3, 5) gives 3, 4 or 5. If max < min, or the span overflows
        // int, nextInt throws.
        return min + random.nextInt(max - min + 1);
    }
}
