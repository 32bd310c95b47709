/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk;

/** The SDK's start config: the app id and whether the app is a debug build. */
public class OV {
    final String appId;
    final boolean debug;

    OV(String appId, boolean debug) {
        this.appId = appId;
        this.debug = debug;
    }

    public static class hr {
        private String appId;
        private boolean debug;

        public hr hr(String appId) {
            this.appId = appId;
            return this;
        }

        public hr hr(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OV hr() {
            return new OV(appId, debug);
        }
    }
}
