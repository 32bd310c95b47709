package ad.mediation.sdk.core.report;

import ad.adapter.Constants;
import ad.mediation.sdk.core.util.AdLog;
import ad.sdk.mediation.core.model.entity.AdLoadResult;

/**
 * The mediation layer's statistics events (to the log).
 */
public class AdReporter {
    public static final String CONFIG_TAG = "config";
    public static final String CONFIG_ERROR = "config_error";
    public static final String REQUEST_FAILED = "request_failed";
    public static final String RESPONSE = "response";

    public static void report(String idOrCategory, String type, int code, String msg) {
        AdLog.d("[report] " + idOrCategory + " " + type + " " + code + " " + msg);
    }

    private static void report(String event, String appId, String requestId, String adId, Constants.Platform platform,
                               Constants.AdType adType, Object detail) {
        AdLog.d("[report] " + event + " app=" + appId + " req=" + requestId + " ad=" + adId + " " + platform + " "
                + adType + (detail == null ? "" : " " + detail));
    }

    public static void reportClick(String appId, String requestId, String adId, Constants.Platform platform,
                                   Constants.AdType adType, int renderCode, AdLoadResult instance) {
        report("click", appId, requestId, adId, platform, adType, instance == null ? null : instance.getKey());
    }

    public static void reportAction(String appId, String requestId, String adId, Constants.Platform platform,
                                    Constants.AdType adType, int renderCode, Constants.ActionType action, AdLoadResult instance) {
        report("action " + action, appId, requestId, adId, platform, adType, instance == null ? null : instance.getKey());
    }
}
