/*
 * Parses the config JSON once, in the constructor, into lists of platforms and placements kept in
 * array order, and keeps the source object for toJson.
 */
package ad.sdk.mediation.core.model.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The placement config the config server sends: {"platforms": [...], "placements": [...]}.
 */
public class AdConfigData {
    private final JSONObject json;
    private final List<AdPlatformInfo> platforms = new ArrayList<>();
    private final List<AdPlacementConfig> placements = new ArrayList<>();

    private AdConfigData(JSONObject json) {
        this.json = json;
        JSONArray list = json.optJSONArray("platforms");
        // An absent or non-array key gives null from optJSONArray, which leaves the list empty.
        for (int i = 0; list != null && i < list.length(); i++) {
            platforms.add(new AdPlatformInfo(list.optJSONObject(i)));
        }
        list = json.optJSONArray("placements");
        for (int i = 0; list != null && i < list.length(); i++) {
            placements.add(new AdPlacementConfig(list.optJSONObject(i)));
        }
    }

    /** The config in data, null when there is none. */
    public static AdConfigData parse(JSONObject data) {
        // A null object gives null rather than an empty config.
        return data == null ? null : new AdConfigData(data);
    }

    public JSONObject toJson() {
        return json;
    }

    /**
     * Returns the held list itself, so changes made by a caller show up in this config.
     */
    public List<AdPlatformInfo> getPlatforms() {
        return platforms;
    }

    public List<AdPlacementConfig> getPlacements() {
        return placements;
    }
}
