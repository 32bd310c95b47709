/* Stand-in for the Sigmob ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.sigmob.windad.natives;

import java.util.Map;

public class WindNativeAdRequest {
    String placementId;
    final int adCount;

    public WindNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        this.placementId = placementId;
        this.adCount = adCount;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
