/* Stand-in for the Kuaishou (KS) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class KsAdSDK {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<Long> noFill = new HashSet<>();
    private static KsLoadManager loadManager;

    public static boolean init(Context context, SdkConfig config) {
        if (TextUtils.isEmpty(config.appId)) {
            return false;
        }
        loadManager = new StubLoadManager();
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    /** Stand-in control for tests: requests for this placement answer no-fill. */
    public static void setNoFill(long posId, boolean on) {
        if (on) {
            noFill.add(posId);
        } else {
            noFill.remove(posId);
        }
    }

    static boolean fills(long posId) {
        return !noFill.contains(posId);
    }
}
