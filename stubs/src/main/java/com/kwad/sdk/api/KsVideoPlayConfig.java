/* Stand-in for the Kuaishou (KS) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    boolean videoSoundEnable;

    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean on) {
            config.videoSoundEnable = on;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
