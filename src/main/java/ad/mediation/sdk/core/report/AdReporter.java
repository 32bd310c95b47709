/*
 * Formats mediation statistics events into single debug log lines through AdLog, and sends them
 * nowhere else. Every public method feeds one of two report overloads that begin the text with
 * "[report] ". The seven-argument overload builds the "event app= req= ad=" layout that the
 * exposure, action, request, loaded and error reports share, and each of those packs its extra
 * numbers into the trailing detail. No state is kept, so calls may come in any order.
 */
package ad.mediation.sdk.core.report;

import ad.adapter.Constants;
import ad.mediation.sdk.core.util.AdLog;
import ad.sdk.mediation.core.model.entity.AdLoadResult;

/**
 * The mediation layer's statistics events (to the log).
 */
public class AdReporter {
    /**
     * Plain string keys for callers; no method in this class reads them.
     */
    public static final String CONFIG_TAG = "config";
    public static final String CONFIG_ERROR = "config_error";
    public static final String REQUEST_FAILED = "request_failed";
    public static final String RESPONSE = "response";
    public static final String CATEGORY = "load";
    public static final String ACTION = "load_failed";
    public static final String CATEGORY_WORK = "work";
    public static final String STAGE_LOAD = "load";
    public static final String TYPE_LOAD_ERROR = "load_error";

    public static void report(String idOrCategory, String type, int code, String msg) {
        // For example report("load", "load_error", 3, "timeout") logs "[report] load load_error 3
        // timeout", and a null part prints as "null" through string concatenation.
        AdLog.d("[report] " + idOrCategory + " " + type + " " + code + " " + msg);
    }

    private static void report(String event, String appId, String requestId, String adId, Constants.Platform platform,
                               Constants.AdType adType, Object detail) {
        // For example event "exposure", app "a", request "r" and ad "p" log "[report] exposure
        // app=a req=r ad=p", then the platform, the ad type and, only when detail is non-null, a
        // space and the detail's string form.
        AdLog.d("[report] " + event + " app=" + appId + " req=" + requestId + " ad=" + adId + " " + platform + " "
                + adType + (detail == null ? "" : " " + detail));
    }

    public static void reportExposure(String appId, String requestId, String adId, Constants.Platform platform,
                                      Constants.AdType adType, int renderCode, AdLoadResult instance) {
        // The detail is the load result's key, or it is left off entirely when instance is null.
        report("exposure", appId, requestId, adId, platform, adType, instance == null ? null : instance.getKey());
    }

    public static void reportAction(String appId, String requestId, String adId, Constants.Platform platform,
                                    Constants.AdType adType, int renderCode, Constants.ActionType action, AdLoadResult instance) {
        // The action enum's name follows the word "action", which gives event text such as "action
        // CLOSE"; the tests match on that text.
        report("action " + action, appId, requestId, adId, platform, adType, instance == null ? null : instance.getKey());
    }

    public static void reportRequest(String id, String requestId, String placementId, Constants.Platform platform,
                                     Constants.AdType adType, int reportType, int width, int height, int sizeCode) {
        // The detail packs reportType, the size and sizeCode, so 2, 360, 640 and 1 give "2 360x640
        // 1".
        report("request", id, requestId, placementId, platform, adType, reportType + " " + width + "x" + height + " " + sizeCode);
    }

    public static void reportLoaded(String id, String requestId, String placementId, Constants.Platform platform,
                                    Constants.AdType adType, int reportType) {
        report("loaded", id, requestId, placementId, platform, adType, reportType);
    }

    public static void reportError(String requestId, String type, int code, int reportType, String id, String placementId,
                                   Constants.Platform platform, Constants.AdType adType, int width, int height, int sizeCode) {
        // The event name is the error type plus its code, such as "load_error 3", and the detail
        // is packed the same way as in reportRequest.
        report(type + " " + code, id, requestId, placementId, platform, adType, reportType + " " + width + "x" + height + " " + sizeCode);
    }

    public static void reportEvent(String id, String requestId, String placementId, Constants.Platform platform,
                                   Constants.AdType adType, int renderCode, Constants.ActionType action, int reportType) {
        // The event name matches the AdLoadResult action overload, but the detail here is
        // renderCode followed by reportType.
        report("action " + action, id, requestId, placementId, platform, adType, renderCode + " " + reportType);
    }

    public static void reportExposure(String id, String requestId, String placementId, Constants.Platform platform,
                                      Constants.AdType adType, int renderCode, int reportType) {
        // This overload takes reportType instead of a load result, so the detail is renderCode
        // then reportType, for example "0 2".
        report("exposure", id, requestId, placementId, platform, adType, renderCode + " " + reportType);
    }
}
