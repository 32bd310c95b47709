/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.hr;

import com.jd.ad.sdk.model.AdSlot;

/** A native ad request: placement id, size in dp, countdown and deep link switch. */
public class hr_2 extends AdSlot {

    hr_2(String slotId, float width, float height, int skipSeconds, boolean deepLinkEnabled) {
        super(slotId, width, height, skipSeconds, deepLinkEnabled);
    }

    public static class hr {
        private String slotId;
        private float width;
        private float height;
        private int skipSeconds;
        private boolean deepLinkEnabled;

        public hr hr(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public hr hr(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The countdown in milliseconds, as the app gives it; the slot keeps whole seconds for the countdown. */
        public hr hr(int skipMillis) {
            this.skipSeconds = skipMillis / 1000;
            return this;
        }

        public hr hr(boolean deepLinkEnabled) {
            this.deepLinkEnabled = deepLinkEnabled;
            return this;
        }

        public hr_2 hr() {
            return new hr_2(slotId, width, height, skipSeconds, deepLinkEnabled);
        }
    }
}
