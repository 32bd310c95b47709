/* Stand-in for the Sigmob ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.sigmob.windad;

public class WindAdOptions {
    final String appId;
    final String appKey;
    final boolean usePersonalizedAds;

    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAds) {
        this.appId = appId;
        this.appKey = appKey;
        this.usePersonalizedAds = usePersonalizedAds;
    }
}
