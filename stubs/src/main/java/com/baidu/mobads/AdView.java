/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * A plain class here, while in the Baidu SDK AdView is a banner view.
 */
public class AdView {
    private static String appSid;
    private static final Set<String> noFill = new HashSet<>();

    public static void setAppSid(Context context, String appId) {
        appSid = appId;
    }

    /** Stand-in control for tests: requests for this placement answer no-fill. */
    public static void setNoFill(String placementId, boolean on) {
        if (on) {
            noFill.add(placementId);
        } else {
            noFill.remove(placementId);
        }
    }

    /** Stand-in: whether a request for the placement fills. */
    public static boolean fills(String placementId) {
        return appSid != null && !noFill.contains(placementId);
    }
}
