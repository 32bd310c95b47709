/*
 * Drives the APK download through a bound DownloadService: startDownload binds the service and,
 * once it connects, starts the download with a fresh service callback. That callback forwards
 * start, size, progress and completion to an optional DownloadListener and hands the finished file
 * to the FileCallback. On failure it releases the download and retries once under fixed
 * conditions. UpdateManager reads retryCount and the binder state to decide on network-triggered
 * restarts and shutdown.
 */
package com.lorlatra.common.appupdate.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.dialog.NoPicUpdateDialog;
import com.lorlatra.common.appupdate.listener.DownloadListener;
import com.lorlatra.common.appupdate.service.DownloadService;
import com.lorlatra.common.appupdate.utils.UpdateUtils;
import com.weltaria.common.utils.DbtLog;

import java.io.File;

public class DownloadManager2 {

    private final Context context;
    private final FileCallback callback;
    private DownloadService.DownloadBinder binder;
    private DownloadListener listener;
    private UpdateApp app;
    /**
     * Counts failures since the last startDownload. UpdateManager restarts the download on
     * reconnect only when this is exactly 1.
     */
    private int retryCount = 0;

    public DownloadManager2(Context context, FileCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    public void startDownload(UpdateApp app) {
        this.app = app;
        // The count is reset on every start, so a restart from the network receiver gets its own
        // single WiFi retry. Each call binds the service again, and binder is set only when the
        // connection arrives.
        retryCount = 0;
        DownloadService.bindService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                binder = (DownloadService.DownloadBinder) iBinder;
                // Reads the field rather than the parameter, so if startDownload is called again
                // before the connection, the latest app is the one started.
                binder.start(DownloadManager2.this.app, createDownloadCallback());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });
    }

    private DownloadService.DownloadServiceCallback createDownloadCallback() {

        return new DownloadService.DownloadServiceCallback() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public boolean onFinish(File apkFile) {
                if (listener != null) {
                    listener.onComplete(apkFile);
                }
                // FileCallback runs after the listener for every finished file. It is used without
                // a null check, so the constructor must receive a non-null one.
                callback.onFileReady(apkFile);
                return false;
            }

            @Override
            public void onTotalSize(long max) {
                if (listener != null) {
                    listener.onFileSize(max);
                }
            }

            @Override
            public void onProgress(float progress, long size) {
                if (listener != null) {
                    listener.onProgress(progress, size);
                }
            }

            //下载失败，首次失败且为 WiFi 时重试一次
            @Override
            public void onError(String error) {
                DbtLog.warn("DBTAppUpdate", "更新包下载失败:" + error);
                // binder.release runs before either branch. Example: a first failure on WiFi makes
                // retryCount 1 and starts again with a new callback; if that attempt also fails,
                // the count becomes 2 and the error reaches the listener. On mobile data, or when
                // NoPicUpdateDialog.stopRetry is set, the first failure is reported at once.
                retryCount++;
                resume();
                if (retryCount == 1 && UpdateUtils.isWifi(context) && !NoPicUpdateDialog.stopRetry) {
                    binder.start(app, createDownloadCallback());
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }
        };
    }

    public void resume() {
        if (binder != null && app != null) {
            binder.release(app);
        }
    }

    /**
     * 判断是否在下载
     */
    public boolean isDownloading() {
        // Reads the service's downloading flag. The result stays false until the service has
        // connected and the binder is set.
        return binder != null && binder.downloading;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Calls release only while the service reports a running download; UpdateManager.destroy
     * relies on this.
     */
    public void resumeIfDownloading() {
        if(isDownloading()){
            resume();
        }
    }

    public interface FileCallback {
        void onFileReady(File apk);
    }
}
