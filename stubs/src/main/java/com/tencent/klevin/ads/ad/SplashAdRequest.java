/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin.ads.ad;

public class SplashAdRequest extends AdRequest {
    long waitTime;

    public static class Builder {
        private final SplashAdRequest request = new SplashAdRequest();

        public Builder setWaitTime(long waitTime) {
            request.waitTime = waitTime;
            return this;
        }

        public Builder setPosId(long posId) {
            request.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            request.adCount = adCount;
            return this;
        }

        public SplashAdRequest build() {
            return request;
        }
    }
}
