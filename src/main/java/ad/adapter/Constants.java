/*
 * Holds shared adapter settings as mutable statics, plus enums and lookups for ad, event, platform
 * and action types. toAdType and adTypeNames both map integer codes 0 to 6 in line with AdType's
 * codes.
 */
package ad.adapter;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    public static int requestStatType = 1;
    public static int responseStatType = 1;
    public static String adapterVersion = "1.1.8";
    public static String sdkVersion = "3.5";
    public static String initDataUrl = "https://config.example/ansdk/v1/initData";
    public static String databaseName = "jaddb.db";
    /**
     * ConfigRequester uses this charset to re-encode response text before decoding it.
     */
    public static String charsetName = "UTF-8";

    public static String audienceName = "Audience";

    /**
     * Values outside 1 to 6, including 0 and negatives, map to UNKNOWN. For example, toAdType(4)
     * gives INTERSTITIAL, whose getCode() returns 4 again.
     */
    public static AdType toAdType(int type) {
        switch (type) {
            case 1:
                return AdType.SPLASH;
            case 2:
                return AdType.FEED;
            case 3:
                return AdType.FEED_VIDEO;
            case 4:
                return AdType.INTERSTITIAL;
            case 5:
                return AdType.BANNER;
            case 6:
                return AdType.REWARDED_VIDEO;
            default:
                return AdType.UNKNOWN;
        }
    }

    public enum AdType {
        UNKNOWN(0),
        SPLASH(1),
        FEED(2),
        FEED_VIDEO(3),
        INTERSTITIAL(4),
        BANNER(5),
        REWARDED_VIDEO(6);

        public int code;

        AdType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Filled once by the static block below and keyed by AdType codes; a code outside 0 to 6 looks
     * up as null.
     */
    public static Map<Integer, String> adTypeNames = new HashMap<>();

    static {
        adTypeNames.put(0, "UnKnown");
        adTypeNames.put(1, "Splash");
        adTypeNames.put(2, "Feed");
        adTypeNames.put(3, "FeedVideo");
        adTypeNames.put(4, "Interstitial");
        adTypeNames.put(5, "Banner");
        adTypeNames.put(6, "RewardedVideo");
    }

    public enum EventType {
        UNKNOWN,
        REQUEST,
        RESPONSE,
        EXPOSURE,
        CLICK,
        EXCEPTION,
        SDK_INIT
    }

    public enum Platform {
        UNKNOWN,
        AN,
        TIKTOK
    }

    public enum ActionType {
        UNKNOWN,
        AD,
        SKIP,
        CLOSE,
        AUTO0
    }

}
