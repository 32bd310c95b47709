/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.klevin.listener.InitializationListener;

import java.util.HashSet;
import java.util.Set;

public class KlevinManager {
    private static String appId;
    private static final Set<Long> noFill = new HashSet<>();
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(config.appId)) {
                listener.onError(1, "no app id");
            } else {
                appId = config.appId;
                listener.onSuccess();
            }
        });
    }

    /** Stand-in control for tests: requests for this placement answer no-fill. */
    public static void setNoFill(long posId, boolean on) {
        if (on) {
            noFill.add(posId);
        } else {
            noFill.remove(posId);
        }
    }

    /** Stand-in: whether a request for the placement fills. */
    public static boolean fills(long posId) {
        return appId != null && posId > 0 && !noFill.contains(posId);
    }
}
