/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin.ads.ad;

public class RewardAdRequest extends AdRequest {
    boolean autoMute;
    int rewardTime;
    int rewardTrigger;

    public static class Builder {
        private final RewardAdRequest request = new RewardAdRequest();

        public Builder autoMute(boolean autoMute) {
            request.autoMute = autoMute;
            return this;
        }

        public Builder setRewardTime(int seconds) {
            request.rewardTime = seconds;
            return this;
        }

        public Builder setRewardTrigger(int trigger) {
            request.rewardTrigger = trigger;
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

        public RewardAdRequest build() {
            return request;
        }
    }
}
