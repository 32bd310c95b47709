/*
 * Reads one placement entry of the config JSON field by field, plus its child slots in array
 * order.
 */
package ad.sdk.mediation.core.model.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One placement of the config: its network, ad type (1 splash, 2 feed, 4 interstitial, 5 banner), status,
 * weight, and the other networks' slots that serve it too.
 */
public class AdPlacementConfig {
    private final int platformId;
    private final int adType;
    private final String placementId;
    private final int status;
    private final int weight;
    private final List<AdChild> children = new ArrayList<>();

    AdPlacementConfig(JSONObject json) {
        // optInt and optString give 0 and an empty string for missing keys, so an absent status or
        // weight reads as 0.
        platformId = json.optInt("platformId");
        adType = json.optInt("adType");
        placementId = json.optString("placementId");
        status = json.optInt("status");
        weight = json.optInt("weight");
        // Without a children array the placement has no child slots, not a null list.
        JSONArray list = json.optJSONArray("children");
        for (int i = 0; list != null && i < list.length(); i++) {
            children.add(new AdChild(list.optJSONObject(i)));
        }
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getStatus() {
        return status;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * The held list itself, not a copy.
     */
    public List<AdChild> getChildren() {
        return children;
    }
}
