/* Stand-in for the Pangle (TT) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class TTAdSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> noFill = new HashSet<>();
    private static TTAdManager manager;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (!TextUtils.isEmpty(config.appId)) {
            manager = StubAdNative::new;
        }
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (manager != null) {
                callback.success();
            } else {
                callback.fail(4000, "no app id");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    /** Stand-in control for tests: requests for this code id answer no-fill. */
    public static void setNoFill(String codeId, boolean on) {
        if (on) {
            noFill.add(codeId);
        } else {
            noFill.remove(codeId);
        }
    }

    static boolean fills(String codeId) {
        return !noFill.contains(codeId);
    }
}
