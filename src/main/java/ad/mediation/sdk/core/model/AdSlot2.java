/*
 * Request parameters of one configured ad instance, built once through Builder and then read by
 * loaders. Width, height and the template id can still change after building. The app id is not
 * stored in the slot but read from the shared settings on each call.
 */
package ad.mediation.sdk.core.model;

import ad.sdk.internal.core.storage.config.AdConfigHolder;

/**
 * One configured instance's request: the network's code id, the instance key, size, timeout and flags.
 */
public class AdSlot2 {
    /**
     * Unset fields keep Java defaults: null ids, zero size and timeout, false flags.
     */
    private String codeId;
    private String placementId;
    private float width;
    private float height;
    private int timeout;
    private boolean supportDeepLink;
    private boolean hideClose;
    private int templateId;
    private long refreshInterval;

    public String getCodeId() {
        return codeId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** The app id the SDK was started with. */
    public String getAppId() {
        // Null when no String is stored under that key, since the settings return null for a
        // missing or mistyped value.
        return AdConfigHolder.config.get("AppId", String.class);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isHideClose() {
        return hideClose;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public static class Builder {
        /**
         * Builder writes straight into this one instance, so build returns it, and later setter
         * calls still change the slot already built.
         */
        private final AdSlot2 slot = new AdSlot2();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            slot.placementId = placementId;
            return this;
        }

        /**
         * Width comes first here, while AdSizeSpec takes height first.
         */
        public Builder setSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setTimeout(int timeout) {
            slot.timeout = timeout;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setHideClose(boolean hideClose) {
            slot.hideClose = hideClose;
            return this;
        }

        public AdSlot2 build() {
            return slot;
        }
    }
}
