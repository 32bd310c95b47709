/* Stand-in for the MBridge (MTG) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashSet;
import java.util.Set;

public class MBridgeSDKFactory {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MBridgeSDK sdk = new MBridgeSDK();
    private static final Set<String> noFill = new HashSet<>();

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }

    /** Stand-in control for tests: requests for this unit answer no-fill. */
    public static void setNoFill(String unitId, boolean on) {
        if (on) {
            noFill.add(unitId);
        } else {
            noFill.remove(unitId);
        }
    }

    /** Stand-in: whether a request for the unit fills. */
    public static boolean fills(String unitId) {
        return sdk.isInitialized() && !noFill.contains(unitId);
    }
}
