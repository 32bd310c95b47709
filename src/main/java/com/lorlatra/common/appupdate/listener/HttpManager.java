/*
 * Contract for the network layer: asynchronous GET and POST calls that report a response body or
 * an error message through ResponseCallback, plus a file download that reports its start,
 * progress, finished File or failure through DownloadCallback. cancelDownload stops the transfer.
 * The interface extends Serializable, so an implementation can be written with Java serialization
 * when its fields allow it.
 */
package com.lorlatra.common.appupdate.listener;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    void cancelDownload();

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull ResponseCallback callback);


    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull ResponseCallback callback);

    /**
     * The target directory and the file name are passed separately. All four arguments are marked
     * non-null.
     */
    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull DownloadCallback callback);

    interface ResponseCallback {

        void onSuccess(String body);

        void onError(String message);
    }

    interface DownloadCallback {
        /**
         * 开始下载
         */
        void onStart();

        /**
         * 下载中
         * @param progress  下载进度
         */
        void onProgress(float progress, long max);

        /**
         * 下载完成
         * @param file 下载的文件
         */
        void onFinish(File file);

        /**
         * 失败
         * @param message 错误信息
         */
        void onFail(String message);
    }
}
