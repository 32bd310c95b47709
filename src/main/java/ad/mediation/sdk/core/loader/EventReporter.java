package ad.mediation.sdk.core.loader;

import ad.adapter.Constants;
import ad.mediation.sdk.core.util.AdLog;

/**
 * An ad event with the ad's size (to the log).
 */
public class EventReporter {

    public static void reportEvent(Constants.AdType adType, String adId, int height, int width) {
        AdLog.d("[event] " + adType + " ad=" + adId + " " + width + "x" + height);
    }
}
