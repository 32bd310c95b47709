/* Stand-in for the GDT (Tencent) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashSet;
import java.util.Set;

public class GDTAdSdk {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appId;
    private static final Set<String> noFill = new HashSet<>();

    public static void init(Context context, String id) {
        appId = id;
    }

    /** Stand-in control for tests: requests for this placement answer no-fill. */
    public static void setNoFill(String posId, boolean on) {
        if (on) {
            noFill.add(posId);
        } else {
            noFill.remove(posId);
        }
    }

    /** Stand-in: null when a request for the placement fills, else the error it answers. */
    public static AdError fill(String posId) {
        if (appId == null) {
            return new AdError(2001, "sdk not initialised");
        }
        return noFill.contains(posId) ? new AdError(5004, "no fill: " + posId) : null;
    }

    /** Stand-in: the image of every ad, the setting ads.stub.imageUrl (a server on this machine in runs and tests). */
    public static String imageUrl() {
        return System.getProperty("ads.stub.imageUrl", "");
    }
}
