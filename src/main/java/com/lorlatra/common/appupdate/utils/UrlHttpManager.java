/*
 * Does the update's HTTP work with HttpURLConnection. asyncGet puts the params in the query
 * string, and asyncPost sends them as a form body. Both go through request, which reads the whole
 * response as UTF-8 text on a new thread. download streams to fileName.tmp and renames it to
 * fileName only when the copy finishes uncancelled. Every callback is posted to the main looper
 * through the shared Handler. The cancelled flag belongs to the instance: download clears it,
 * cancelDownload sets it, and copy checks it only when given a progress callback.
 */
package com.lorlatra.common.appupdate.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorlatra.common.appupdate.listener.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HttpManager over HttpURLConnection: each call runs on its own thread and answers on the main looper.
 * A download is written to fileName.tmp and renamed when complete.
 */
public class UrlHttpManager implements HttpManager {
    private static final int TIMEOUT_MS = 15000;
    private transient final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the caller's thread writes it and the download thread reads it.
     */
    private volatile boolean cancelled;

    @Override
    public void cancelDownload() {
        cancelled = true;
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, ResponseCallback callback) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        // A null body marks the request as a GET in request.
        request(uri.build().toString(), null, callback);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, ResponseCallback callback) {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.appendQueryParameter(param.getKey(), param.getValue());
        }
        String body = form.build().getEncodedQuery();
        // With no params the encoded query is null; the empty string keeps the request a POST with
        // an empty body.
        request(url, body == null ? "" : body, callback);
    }

    private void request(final String url, final String postBody, final ResponseCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = open(url);
                if (postBody != null) {
                    // setDoOutput makes HttpURLConnection send the request as a POST.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(postBody.getBytes("UTF-8"));
                    }
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // getInputStream throws on an HTTP error status, so such a reply reaches onError
                // rather than onSuccess.
                try (InputStream in = conn.getInputStream()) {
                    copy(in, body, -1, null);
                }
                final String text = body.toString("UTF-8");
                main.post(() -> callback.onSuccess(text));
            } catch (final Exception e) {
                main.post(() -> callback.onError(String.valueOf(e)));
            }
        }).start();
    }

    @Override
    public void download(final String url, final String path, final String fileName, final DownloadCallback callback) {
        // Cleared before the thread starts, so a cancel aimed at an earlier download does not stop
        // this one.
        cancelled = false;
        main.post(callback::onStart);
        new Thread(() -> {
            File dir = new File(path);
            File tmp = new File(dir, fileName + ".tmp");
            try {
                dir.mkdirs();
                HttpURLConnection conn = open(url);
                // getContentLength gives -1 when the server sends no length; copy then posts no
                // progress.
                long max = conn.getContentLength();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    copy(in, out, max, callback);
                }
                // copy returns normally when cancelled, so this check keeps a partial file from
                // being renamed; the catch below deletes it.
                if (cancelled) {
                    throw new Exception("cancelled");
                }
                final File apk = new File(dir, fileName);
                if (!tmp.renameTo(apk)) {
                    throw new Exception("not saved: " + apk);
                }
                main.post(() -> callback.onFinish(apk));
            } catch (final Exception e) {
                tmp.delete();
                main.post(() -> callback.onFail(String.valueOf(e)));
            }
        }).start();
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private void copy(InputStream in, OutputStream out, final long max, final DownloadCallback progress) throws Exception {
        byte[] buf = new byte[8192];
        long done = 0;
        int n;
        // The loop ends when read reports the end of the stream, or at a cancel, but only for a
        // download.
        while (!(progress != null && cancelled) && (n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            done += n;
            if (progress != null && max > 0) {
                // For example, 4096 of 16384 bytes gives 0.25; one update is posted per buffer
                // read.
                final float part = done / (float) max;
                main.post(() -> progress.onProgress(part, max));
            }
        }
    }
}
