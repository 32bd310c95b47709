package adsdk.core.internal.base.util;

import android.app.Activity;

public class ActivityChecker {

    /** True for an activity that is neither finishing nor destroyed. */
    public static boolean check(Activity activity) {
        // Null counts as unusable. isDestroyed needs API 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
