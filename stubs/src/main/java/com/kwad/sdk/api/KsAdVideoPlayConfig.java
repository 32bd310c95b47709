/* Stand-in for the Kuaishou (KS) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    boolean videoSoundEnable;
    boolean dataFlowAutoStart;

    public static class Builder {
        private final KsAdVideoPlayConfig config = new KsAdVideoPlayConfig();

        public Builder videoSoundEnable(boolean on) {
            config.videoSoundEnable = on;
            return this;
        }

        public Builder dataFlowAutoStart(boolean on) {
            config.dataFlowAutoStart = on;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return config;
        }
    }
}
