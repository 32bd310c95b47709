package ad.sdk.mediation.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The mediation layer's settings by key: "AppId", "Config" (the placement config as JSON), "cat" (when it came).
 */
public class AdConfigs {
    private final Map<String, Object> values = new HashMap<>();

    public static class Holder {
        public static final AdConfigs instance = new AdConfigs();
    }

    /**
     * Returns null when the key is missing or its value is of another type, so a wrong type cannot
     * be told apart from a missing value.
     */
    public synchronized <T> T get(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public <T> T getValue(String key, Class<T> type) {
        return get(key, type);
    }

    /**
     * A later put replaces the earlier value for the key.
     */
    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
