package ad.sdk.mediation.core.model.bean;

import org.json.JSONObject;

/**
 * One ad network of the config: its id and the app's id and key there.
 */
public class AdPlatformInfo {
    private final int platformId;
    private final String appId;
    private final String appKey;

    AdPlatformInfo(JSONObject json) {
        // A missing id reads as 0, and a missing app id or key as an empty string.
        platformId = json.optInt("platformId");
        appId = json.optString("appId");
        appKey = json.optString("appKey");
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
