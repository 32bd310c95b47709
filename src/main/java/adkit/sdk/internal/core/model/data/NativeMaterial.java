package adkit.sdk.internal.core.model.data;

/**
 * One creative of a served ad: where a click leads (a deep link, else the fallback page, when the open mode is
 * "1") and the addresses that count its exposure and clicks.
 */
public class NativeMaterial {
    private final String deepLink;
    private final String fallbackUrl;
    /**
     * Only the value "1" sends a click to the deep link, with the fallback page behind it.
     */
    private final String openMode;
    private final String[] exposureUrls;
    private final String[] clickUrls;

    /**
     * The arrays are kept as given, not copied. The getters return the same arrays, so a change by
     * the caller shows up here.
     */
    public NativeMaterial(String deepLink, String fallbackUrl, String openMode, String[] exposureUrls, String[] clickUrls) {
        this.deepLink = deepLink;
        this.fallbackUrl = fallbackUrl;
        this.openMode = openMode;
        this.exposureUrls = exposureUrls;
        this.clickUrls = clickUrls;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public String getOpenMode() {
        return openMode;
    }

    public String[] getExposureUrls() {
        return exposureUrls;
    }

    public String[] getClickUrls() {
        return clickUrls;
    }
}
