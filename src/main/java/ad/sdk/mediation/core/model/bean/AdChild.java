/*
 * Reads one child slot of a placement from its JSON object; a missing platformId reads as 0 and a
 * missing codeId as an empty string.
 */
package ad.sdk.mediation.core.model.bean;

import org.json.JSONObject;

/**
 * Another network's slot that serves a placement too.
 */
public class AdChild {
    private final int platformId;
    private final String codeId;

    AdChild(JSONObject json) {
        platformId = json.optInt("platformId");
        codeId = json.optString("codeId");
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getCodeId() {
        return codeId;
    }
}
