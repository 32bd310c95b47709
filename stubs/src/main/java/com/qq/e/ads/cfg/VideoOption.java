/* Stand-in for the GDT (Tencent) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.qq.e.ads.cfg;

/**
 * These flags are only recorded here and the stub plays no video, whereas the SDK applies them to
 * the ad's video playback.
 */
public class VideoOption {
    boolean autoPlayMuted;
    int autoPlayPolicy;
    boolean needCoverImage;
    boolean needProgressBar;
    boolean enableDetailPage;
    boolean enableUserControl;

    public static class AutoPlayPolicy {
        public static final int ALWAYS = 1;
    }

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean on) {
            option.autoPlayMuted = on;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setNeedCoverImage(boolean on) {
            option.needCoverImage = on;
            return this;
        }

        public Builder setNeedProgressBar(boolean on) {
            option.needProgressBar = on;
            return this;
        }

        public Builder setEnableDetailPage(boolean on) {
            option.enableDetailPage = on;
            return this;
        }

        public Builder setEnableUserControl(boolean on) {
            option.enableUserControl = on;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
