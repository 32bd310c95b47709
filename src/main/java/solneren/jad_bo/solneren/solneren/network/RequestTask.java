package solneren.jad_bo.solneren.solneren.network;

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
    private TaskCallback callback;

    public interface TaskCallback {
        void onResponse(AdEventMessage message);

        void onFailure(int code, String msg);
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
            conn.setRequestMethod(String.valueOf(request.getMethod() == null ? Request.HttpMethod.GET : request.getMethod()));
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setInstanceFollowRedirects(request.isFollowRedirects());
            RequestBody body = request.getBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType());
                conn.setFixedLengthStreamingMode(body.getContentLength());
                try (OutputStream out = conn.getOutputStream()) {
                    body.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            callback.onResponse(new AdEventMessage(code, new StreamResponseBody(conn.getContentType(),
                    new BufferedInputStream(in == null ? new java.io.ByteArrayInputStream(new byte[0]) : in))));
        } catch (Exception e) {
            callback.onFailure(20026, String.valueOf(e));
        }
    }
}
