package ad.sdk.internal.core.storage.config;

import ad.sdk.mediation.core.config.AdConfigs;

/**
 * Where the mediation layer's settings are kept.
 */
public class AdConfigHolder {
    /**
     * This is the same object as AdConfigs.Holder.instance, so every reader shares one map.
     */
    public static final AdConfigs config = AdConfigs.Holder.instance;
}
