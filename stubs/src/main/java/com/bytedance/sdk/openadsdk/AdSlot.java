/* Stand-in for the Pangle (TT) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount = 1;
    boolean supportDeepLink;
    int imageWidth;
    int imageHeight;
    /**
     * Only codeId and adCount change what this stub returns. The express size is stored but never
     * read: rendered views always report 300 by 250, unlike Pangle, which renders at the accepted
     * size.
     */
    float expressWidth;
    float expressHeight;
    int downloadType;
    int nativeAdType;
    TTAdLoadType loadType;
    int orientation;
    String userId;
    int splashButtonType;
    boolean renderControl;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean on) {
            slot.supportDeepLink = on;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidth = widthDp;
            slot.expressHeight = heightDp;
            return this;
        }

        public Builder setDownloadType(int type) {
            slot.downloadType = type;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setNativeAdType(int type) {
            slot.nativeAdType = type;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.loadType = type;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setSplashButtonType(int type) {
            slot.splashButtonType = type;
            return this;
        }

        public Builder supportRenderControl() {
            slot.renderControl = true;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
