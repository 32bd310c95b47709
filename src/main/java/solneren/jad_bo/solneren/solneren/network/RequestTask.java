/*
 * Performs one HTTP exchange on whatever thread runs it. It builds the connection from the
 * Request's method, timeouts, redirect setting and optional body, then hands the callback either a
 * message with the status and response stream or a failure. submit builds the JSON config request
 * and starts it through the post request factory, with the context stored in ContextProvider.
 */
package solneren.jad_bo.solneren.solneren.network;

import ad.adapter.Constants;
import ad.sdk.internal.core.storage.config.AdConfigHolder;
import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one request with HttpURLConnection and reports the response or the failure.
 */
public class RequestTask implements Runnable {
    private final Request request;
    /**
     * Set through setCallback before run, since run reports only through it.
     */
    private TaskCallback callback;

    public interface TaskCallback {
        void onResponse(AdEventMessage message);

        void onFailure(int code, String msg);
    }

    /** Posts the config request for the stored app id to the config server (Constants.initDataUrl). */
    public static void submit(Request.ResultCallback callback, String requestId) throws Exception {
        // The body carries appId, rid and sdkVersion, for example
        // {"appId":"jd_app","rid":"r1",...}. It is encoded in Constants.charsetName, and both
        // timeouts are 10 seconds.
        JSONObject body = new JSONObject();
        body.put("appId", AdConfigHolder.config.get("AppId", String.class));
        body.put("rid", requestId);
        body.put("sdkVersion", Constants.sdkVersion);
        PostRequestFactory.create().setUrl(Constants.initDataUrl).setConnectTimeout(10000).setReadTimeout(10000)
                .setBody(new ByteArrayBody(body.toString().getBytes(Constants.charsetName), java.nio.charset.Charset.forName(Constants.charsetName),
                        "application/json")).setCallback(callback).start(ContextProvider.getContext());
    }

    public static byte[] readBody(AdEventMessage message) {
        return message.getBody() == null ? null : message.getBody().getBytes();
    }

    public RequestTask(Request request) {
        this.request = request;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // A request without a method is sent as GET.
            conn.setRequestMethod(String.valueOf(request.getMethod() == null ? Request.HttpMethod.GET : request.getMethod()));
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setInstanceFollowRedirects(request.isFollowRedirects());
            RequestBody body = request.getBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType());
                // Fixed-length streaming sends the body without buffering all of it, and the
                // connection rejects a body whose written bytes differ from the declared length.
                conn.setFixedLengthStreamingMode(body.getContentLength());
                try (OutputStream out = conn.getOutputStream()) {
                    body.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            // A status of 400 or above is read from the error stream. When no stream is given, an
            // empty one stands in, so a response always reaches the callback with a readable body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            callback.onResponse(new AdEventMessage(code, new StreamResponseBody(conn.getContentType(),
                    new BufferedInputStream(in == null ? new java.io.ByteArrayInputStream(new byte[0]) : in))));
        } catch (Exception e) {
            // Any exception while connecting, writing or reading becomes a failure with code 20026
            // and the exception's text. This includes an exception thrown by onResponse itself.
            callback.onFailure(20026, String.valueOf(e));
        }
    }
}
