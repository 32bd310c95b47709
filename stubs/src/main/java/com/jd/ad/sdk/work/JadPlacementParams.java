/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.work;

/**
 * A placement request: its id, size, timeout, deep link and close switches, and the ad type its loader sets.
 */
public class JadPlacementParams {
    private String placementId;
    private float width;
    private float height;
    private int timeout;
    private boolean supportDeepLink;
    private boolean hideClose;
    private int type;

    public String getPlacementId() {
        return placementId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public boolean isHideClose() {
        return hideClose;
    }

    /** 1 splash, 2 feed, 4 interstitial, 5 banner. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The builder. */
    public static class hr {
        private final JadPlacementParams params = new JadPlacementParams();

        public hr hr(String placementId) {
            params.placementId = placementId;
            return this;
        }

        public hr hr(float width, float height) {
            params.width = width;
            params.height = height;
            return this;
        }

        /** Deep links are supported. */
        public hr hr(boolean supportDeepLink) {
            params.supportDeepLink = supportDeepLink;
            return this;
        }

        /** The close button is hidden. */
        public hr RfWRn(boolean hideClose) {
            params.hideClose = hideClose;
            return this;
        }

        public JadPlacementParams hr() {
            return params;
        }
    }
}
