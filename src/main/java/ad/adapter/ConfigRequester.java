/*
 * Fetches remote configuration on a worker thread, decodes and stores it, and retries on failure.
 * sendRequest posts work to Worker, which submits a ConfigCallback under a fresh request id. The
 * callback checks the HTTP status, decodes the body with ResponseCodec, reads the code, msg and
 * rid JSON fields, and on code 0 hands the parsed data to storeConfig. Failures go through
 * onRequestFailed, which raises Settings.retryCount and, while it stays below Settings.maxRetries
 * and Settings.requested is set, schedules another sendRequest 30 seconds later. startRequest sets
 * Settings.requested, and requestHotConfig only proceeds while that flag is false.
 */
package ad.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ad.sdk.mediation.core.TaskDispatcher.TaskState.Settings;
import ad.sdk.mediation.core.TaskDispatcher.Worker;
import ad.sdk.mediation.core.cache.AdCache;
import ad.sdk.mediation.core.model.bean.AdConfigData;
import solneren.jad_bo.solneren.solneren.network.AdEventMessage;
import solneren.jad_bo.solneren.solneren.network.Request;
import ad.mediation.sdk.core.report.AdReporter;
import ad.sdk.internal.core.storage.config.AdConfigHolder;
import solneren.jad_bo.solneren.solneren.network.RequestTask;
import ad.mediation.sdk.core.util.AdLog;
import ad.mediation.sdk.core.util.IdGenerator;
import solneren.jad_bo.solneren.solneren.jad_pc.IoUtils;
import ad.sdk.internal.core.util.ResponseCodec;

import java.nio.charset.Charset;

import org.json.JSONObject;

public final class ConfigRequester {
    /**
     * Retries are posted here on the main looper, but sendRequest reposts to Worker, so the
     * network work itself stays off the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void sendRequest(final String appId) {
        // When disabled, it returns without requesting or reporting, so no retry chain can start.
        if (!Settings.isEnabled()) {
            return;
        }
        Worker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLog.info("[config] req int: (" + Settings.getMajor() + "," + Settings.getMinor() + ")");
                    // Each attempt, retries included, gets a new id.
                    String requestId = IdGenerator.generate();
                    RequestTask.submit(new ConfigCallback(appId, requestId), requestId);
                } catch (Exception e) {
                    AdReporter.report(AdReporter.CONFIG_TAG, AdReporter.CONFIG_ERROR,
                            20041, e.getMessage());
                }
            }
        });
    }

    public static void requestHotConfig() {
        // After startRequest has run, this is a no-op. Otherwise it sends with the stored AppId
        // but leaves the flag unset, so a failure here schedules no retry unless the flag is set
        // meanwhile.
        if (Settings.requested) {
            return;
        }
        AdLog.info("[config] hot int: " + Settings.getMajor());
        sendRequest(AdConfigHolder.config.get("AppId", String.class));
    }

    public static void storeConfig(AdConfigData config) {
        // Any error while serialising, storing or reloading is reported under its own code and
        // swallowed, and no retry follows.
        try {
            AdConfigHolder.config.put("Config", config.toJson().toString());
            AdConfigHolder.config.put("cat", System.currentTimeMillis());
            AdCache.loadConfigMap();
        } catch (Exception e) {
            AdReporter.report(AdReporter.CONFIG_TAG, AdReporter.CONFIG_ERROR,
                    20028, e.getMessage());
        }
    }

    public static void startRequest(final String appId) {
        AdLog.info("[config] int c: " + Settings.getMinor());
        // Setting the flag before sending makes this request's failures eligible for retry and
        // turns requestHotConfig into a no-op.
        Settings.requested = true;
        sendRequest(appId);
    }

    public static void onRequestFailed(final String requestId, final int code, final String appId, String msg) {
        AdLog.error("[config] req failed with int: " + Settings.getMajor() + "," + Settings.getMinor() + ")");
        // The counter is raised before the comparison below. With maxRetries of 3, the first and
        // second failures (counts 1 and 2) retry and the third (count 3) stops.
        if (Settings.retryCount.get() < 10) {
            Settings.retryCount.incrementAndGet();
        }
        if (Settings.retryCount.get() < Settings.maxRetries && Settings.requested) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdLog.info("[config] req  ag ~  ");
                    sendRequest(appId);
                }
            }, 30000);
        }
        // This report is made whether or not a retry was scheduled.
        AdReporter.report(requestId, AdReporter.REQUEST_FAILED, code, msg);
    }

    /**
     * Keeps appId for retries and the start time for duration reports. requestId is replaced by
     * the server's rid once parsed, so later reports and retries use that id.
     */
    private static class ConfigCallback implements Request.ResultCallback {

        public String appId;
        public String requestId;
        public long startTime;

        public ConfigCallback(String appId, String requestId) {
            this.appId = appId;
            this.requestId = requestId;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onSuccess(AdEventMessage fv) {
            long duration = System.currentTimeMillis() - startTime;
            // Stays at -200 for failures before the JSON code is read, such as a null or empty
            // body.
            int code = -200;
            try {
                if (fv.getCode() == 200) {
                    AdLog.info("[config] req suc , int: "
                            + Settings.getMajor() + ","
                            + Settings.getMinor() + ")");
                    byte[] bytes = RequestTask.readBody(fv);
                    if (bytes == null) {
                        onRequestFailed(requestId, code, appId, "an response data is null");
                        return;
                    }
                    // A null body and an empty body both fail with the same message.
                    String data = new String(bytes);
                    if (TextUtils.isEmpty(data)) {
                        onRequestFailed(requestId, code, appId, "an response data is null");
                        return;
                    }

                    // The text is re-encoded with Constants.charsetName before decoding, while new
                    // String above uses the platform default charset.
                    byte[] tmp = data.getBytes(Charset.forName(Constants.charsetName));
                    byte[] decoded = ResponseCodec.decode(tmp);
                    String decodedString = new String(decoded);
                    JSONObject obj = new JSONObject(decodedString);
                    // optInt yields 0 when "code" is absent, which takes the success path;
                    // getJSONObject("data") then throws if data is missing, landing in the catch.
                    code = obj.optInt("code");
                    String msg = obj.optString("msg");
                    requestId = obj.optString("rid");

                    AdReporter.report(requestId, AdReporter.RESPONSE, code, duration + "");
                    // Code 2 neither stores config nor triggers a retry.
                    if (code == 0) {
                        JSONObject s = obj.getJSONObject("data");
                        AdConfigData cr = AdConfigData.parse(s);
                        if (cr != null) {
                            storeConfig(cr);
                        }
                    } else if (code == 2) {
                        // do nothing
                    } else {
                        onRequestFailed(requestId, code, appId, msg);
                    }
                } else {
                    code = fv.getCode();
                    // The body text, or an empty string, becomes the failure message; the failure
                    // is passed on before the response is reported.
                    String msg = fv.getBody() != null ? fv.getBody().getString() : "";
                    onRequestFailed(requestId, code, appId, msg);
                    AdReporter.report(requestId, AdReporter.RESPONSE, code, duration + "");
                }
            } catch (Exception e) {
                // Any exception, including JSON parsing or a missing data field, reports the
                // response as -800, reports the failure, and then enters the retry path, where
                // onRequestFailed adds its own failure report.
                AdReporter.report(requestId, AdReporter.RESPONSE, -800, duration + "");
                int errorCode = code;
                AdReporter.report(requestId, AdReporter.REQUEST_FAILED, errorCode, e.getMessage());
                onRequestFailed(requestId, code, appId, e.getMessage());
            } finally {
                // Runs on every path, including the early returns for a missing body.
                IoUtils.close(fv);
            }
        }

        @Override
        public void onError(int code, String msg) {
            long duration = System.currentTimeMillis() - startTime;
            AdReporter.report(requestId, AdReporter.RESPONSE, code, duration + "");
            // The response report carries the transport code, while the failure passed on uses
            // -200.
            onRequestFailed(requestId, -200, appId, msg);
        }

    }
}
