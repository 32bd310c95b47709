/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.model;

/** A native ad's slot: its id, size in dp, countdown seconds and whether deep links open. */
public class AdSlot {
    private final String slotId;
    private final float width;
    private final float height;
    private final int skipSeconds;
    private final boolean deepLinkEnabled;

    public AdSlot(String slotId, float width, float height, int skipSeconds, boolean deepLinkEnabled) {
        this.slotId = slotId;
        this.width = width;
        this.height = height;
        this.skipSeconds = skipSeconds;
        this.deepLinkEnabled = deepLinkEnabled;
    }

    public String getSlotId() {
        return slotId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The countdown's seconds. */
    public int getText() {
        return skipSeconds;
    }

    public boolean isDeepLinkEnabled() {
        return deepLinkEnabled;
    }
}
