package ad.mediation.sdk.core.loader;

import ad.adapter.Constants;
import ad.mediation.sdk.core.util.AdLog;

/**
 * An ad event with the ad's size (to the log), and the codes of the standard sizes.
 */
public class EventReporter {

    /**
     * All codes are 1-based positions in the standard size lists, or -1 when no size fits. For 50
     * high by 320 wide the banner code is 1.
     */
    public static int getSizeCode(float height, float width) {
        return AdSizeSpec.codeOf(AdSizeSpec.BANNER, height, width);
    }

    public static int getInterstitialRenderMode(float height, float width) {
        return AdSizeSpec.codeOf(AdSizeSpec.INTERSTITIAL, height, width);
    }

    public static int getSplashRenderMode(float height, float width) {
        return AdSizeSpec.codeOf(AdSizeSpec.SPLASH, height, width);
    }

    /** The feed template of a size; -1 when the size has none. */
    public static int getTemplateId(String placementId, float height, float width) {
        // Only the size picks the template. The placement id does not affect the result.
        return AdSizeSpec.codeOf(AdSizeSpec.FEED, height, width);
    }

    /**
     * This only writes to the log, as width x height, although the arguments come height first.
     */
    public static void reportEvent(Constants.AdType adType, String adId, int height, int width) {
        AdLog.d("[event] " + adType + " ad=" + adId + " " + width + "x" + height);
    }
}
