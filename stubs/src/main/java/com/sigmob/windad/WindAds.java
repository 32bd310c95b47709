/* Stand-in for the Sigmob ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.sigmob.windad;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class WindAds {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final WindAds shared = new WindAds();
    private static final Set<String> noFill = new HashSet<>();
    private boolean started;

    public static WindAds sharedAds() {
        return shared;
    }

    public boolean startWithOptions(Application application, WindAdOptions options) {
        started = !TextUtils.isEmpty(options.appId) && !TextUtils.isEmpty(options.appKey);
        return started;
    }

    /** Stand-in control for tests: requests for this placement answer no-fill. */
    public static void setNoFill(String placementId, boolean on) {
        if (on) {
            noFill.add(placementId);
        } else {
            noFill.remove(placementId);
        }
    }

    /** Stand-in: whether a request for the placement fills; an error when it does not. */
    public static WindAdError fill(String placementId) {
        if (!shared.started) {
            return new WindAdError(600100, "sdk not started");
        }
        return noFill.contains(placementId) ? new WindAdError(200000, "no fill: " + placementId) : null;
    }
}
