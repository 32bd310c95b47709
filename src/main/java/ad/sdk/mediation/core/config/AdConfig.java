package ad.sdk.mediation.core.config;

import ad.mediation.sdk.core.util.AdLog;
import ad.sdk.internal.core.storage.config.AdConfigHolder;
import ad.sdk.mediation.core.model.bean.AdConfigData;

import org.json.JSONObject;

/**
 * The stored placement config.
 */
public class AdConfig {

    /** The config stored under "Config", null when none is stored or it does not read. */
    public static AdConfigData getConfigData() {
        // A value stored under "Config" that is not a String reads as null too.
        String json = AdConfigHolder.config.get("Config", String.class);
        if (json == null) {
            return null;
        }
        try {
            // Parse errors are caught and logged, and the caller only sees null.
            return AdConfigData.parse(new JSONObject(json));
        } catch (Exception e) {
            AdLog.w("[config] stored config does not read: " + e);
            return null;
        }
    }
}
