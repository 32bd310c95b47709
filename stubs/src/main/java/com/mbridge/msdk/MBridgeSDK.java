/* Stand-in for the MBridge (MTG) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.mbridge.msdk;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private boolean initialized;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        MBridgeSDKFactory.MAIN.post(() -> {
            if (TextUtils.isEmpty(config.get("appId")) || TextUtils.isEmpty(config.get("appKey"))) {
                listener.onInitFail("no app id or key");
            } else {
                initialized = true;
                listener.onInitSuccess();
            }
        });
    }

    /** Stand-in: whether the SDK has started. */
    public boolean isInitialized() {
        return initialized;
    }
}
