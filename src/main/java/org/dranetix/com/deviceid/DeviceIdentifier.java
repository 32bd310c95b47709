/*
 * Wraps a static identifier store behind an init-then-query API; both queries throw until init has
 * run, and the store's own result is kept separately.
 */
package org.dranetix.com.deviceid;

import android.content.Context;

import org.dranetix.sdk.core.id.helper.IdHelper;
import org.dranetix.sdk.core.id.helper.SdkState;

public class DeviceIdentifier {

    public static void init(Context context) {
        SdkState.initialized = IdHelper.IdHelperImpl.IdStore.init(context.getApplicationContext());
        // Set even when the store reports false, so isInitialized can tell a failed store apart
        // from init never being called.
        SdkState.ready = true;
    }

    public static String getOuid(Context context) {
        if (!SdkState.ready) throw new RuntimeException("SDK Need Init First!");
        return IdHelper.IdHelperImpl.IdStore.getValue(context.getApplicationContext(), "OUID");
    }

    public static boolean isInitialized() {
        if (!SdkState.ready) throw new RuntimeException("SDK Need Init First!");
        return SdkState.initialized;
    }
}
