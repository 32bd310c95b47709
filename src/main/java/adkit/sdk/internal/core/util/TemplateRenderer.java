/*
 * Fills touch coordinates into an ad's address templates and starts a view intent for deep links
 * or web pages.
 */
package adkit.sdk.internal.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import adkit.sdk.internal.core.touch.TouchHandler;

/**
 * Fills the touch macros of an ad's addresses and opens them.
 */
public class TemplateRenderer {

    public static String render(String url, TouchHandler touch) {
        // A null url or touch returns the url as given. Example: "x=__DOWN_X__" with downX 12
        // becomes "x=12".
        if (url == null || touch == null) {
            return url;
        }
        return url.replace("__DOWN_X__", String.valueOf(touch.downX)).replace("__DOWN_Y__", String.valueOf(touch.downY))
                .replace("__UP_X__", String.valueOf(touch.upX)).replace("__UP_Y__", String.valueOf(touch.upY));
    }

    /** Opens the deep link; when no app takes it, the fallback page. */
    public static void openDeepLink(Context context, String deepLink, String fallbackUrl) {
        try {
            // NEW_TASK is needed because the context need not be an activity; any exception, such
            // as no app taking the link, leads to the fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            openUrl(context, fallbackUrl);
        }
    }

    public static void openUrl(Context context, String url) {
        // A null or empty address opens nothing.
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
