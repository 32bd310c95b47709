/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin;

public class KlevinConfig {
    String appId;
    boolean debugMode;
    int directDownloadNetworkType;
    KlevinCustomController customController;

    public static class Builder {
        private final KlevinConfig config = new KlevinConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder directDownloadNetworkType(int types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder customController(KlevinCustomController controller) {
            config.customController = controller;
            return this;
        }

        public KlevinConfig build() {
            return config;
        }
    }
}
