/*
 * A bound service whose binder downloads the update's APK to the file that UpdateUtils.apkFile
 * names, records the download in UpdatePrefs and relays the HTTP client's events to a callback.
 * The callback given to the latest start is the current one, and release clears it and cancels the
 * download.
 */
package com.lorlatra.common.appupdate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.data.UpdateAppBean;
import com.lorlatra.common.appupdate.listener.HttpManager;
import com.lorlatra.common.appupdate.utils.UpdatePrefs;
import com.lorlatra.common.appupdate.utils.UpdateUtils;
import com.lorlatra.common.appupdate.utils.UrlHttpManager;

import java.io.File;

/**
 * Downloads the update's APK for its bound clients.
 */
public class DownloadService extends Service {
    private final DownloadBinder binder = new DownloadBinder();

    /**
     * BIND_AUTO_CREATE creates the service on the first bind, and the connection receives the
     * DownloadBinder.
     */
    public static void bindService(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public interface DownloadServiceCallback {
        void onStart();

        /** @return true when the service should keep the file to itself */
        boolean onFinish(File apk);

        void onTotalSize(long size);

        void onProgress(float progress, long size);

        void onError(String error);
    }

    public class DownloadBinder extends Binder {
        /**
         * Clients read this to see whether a download is running; it turns false again after
         * finish, failure or release.
         */
        public boolean downloading;
        private DownloadServiceCallback current;
        private final HttpManager http = new UrlHttpManager();

        public void start(final UpdateApp app, final DownloadServiceCallback callback) {
            current = callback;
            downloading = true;
            UpdatePrefs.setDownloading(DownloadService.this, true);
            // A download started off WiFi is counted in UpdatePrefs before it begins.
            if (!UpdateUtils.isWifi(DownloadService.this)) {
                UpdatePrefs.addNonWifiDownload(DownloadService.this);
            }
            File apk = UpdateUtils.apkFile(DownloadService.this, app);
            // apkUrl exists only on UpdateAppBean, so app must be one; the file's directory and
            // name go to the HTTP client separately.
            http.download(((UpdateAppBean) app).apkUrl, apk.getParent(), apk.getName(), new HttpManager.DownloadCallback() {
                private boolean sizeTold;

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onProgress(float progress, long max) {
                    // The total size is passed once, on the first progress event, before that
                    // event's progress.
                    if (!sizeTold) {
                        sizeTold = true;
                        callback.onTotalSize(max);
                    }
                    callback.onProgress(progress, max);
                }

                @Override
                public void onFinish(File file) {
                    // Only the current callback is told, so finish and failure events from a
                    // replaced or released download go nowhere.
                    if (current != callback) {
                        return;
                    }
                    downloading = false;
                    callback.onFinish(file);
                }

                @Override
                public void onFail(String message) {
                    if (current != callback) {
                        return;
                    }
                    downloading = false;
                    // A failure clears both the binder's flag and the stored downloading flag
                    // before telling the callback.
                    UpdatePrefs.setDownloading(DownloadService.this, false);
                    callback.onError(message);
                }
            });
        }

        /** Stops the download of the app; the released task's end reaches no one. */
        public void release(UpdateApp app) {
            current = null;
            http.cancelDownload();
            downloading = false;
            UpdatePrefs.setDownloading(DownloadService.this, false);
        }
    }
}
