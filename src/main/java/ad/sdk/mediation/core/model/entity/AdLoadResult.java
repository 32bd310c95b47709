package ad.sdk.mediation.core.model.entity;

/**
 * One configured ad instance of a placement: the network (provider), its app and slot, the ad type and status.
 */
public class AdLoadResult {
    private int platformId;
    private String appId;
    private String appKey;
    private int adType;
    private String key;
    private String codeId;
    private String mainPlacementId;
    private int status;
    private int weight;

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public int getPlatformId() {
        return platformId;
    }

    /** The factory that makes its events: 1 own network, 2 by class name. */
    public int getProvider() {
        // This returns the platform id, so the platform id is what picks the factory.
        return platformId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The network, app, ad type and slot: each configured instance has its own, and a placement's entry replaces its last. */
    public String getInstanceId() {
        // For platform 1, app "a", type 4 and slot "c" the id is "1_a_4_c". A field that is not
        // set shows as "null" or 0.
        return platformId + "_" + appId + "_" + adType + "_" + codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setMainPlacementId(String mainPlacementId) {
        this.mainPlacementId = mainPlacementId;
    }

    public String getMainPlacementId() {
        return mainPlacementId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
