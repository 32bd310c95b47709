/* Stand-in for the Pangle (TT) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.bytedance.sdk.openadsdk;

/**
 * TTAdSdk.init reads only appId, and only to check whether it is empty. The other settings are
 * stored and never used here, unlike Pangle, which applies them.
 */
public class TTAdConfig {
    String appId;
    String appName;
    boolean useTextureView;
    int titleBarTheme;
    boolean allowShowNotify;
    int[] directDownloadNetworkType;
    boolean supportMultiProcess;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean on) {
            config.useTextureView = on;
            return this;
        }

        public Builder appName(String name) {
            config.appName = name;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            config.titleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean on) {
            config.allowShowNotify = on;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean on) {
            config.supportMultiProcess = on;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
