/*
 * Callbacks a caller registers to follow one update download, from its start through size and
 * progress to completion or error.
 */
package com.lorlatra.common.appupdate.listener;

import java.io.File;

public interface DownloadListener {

    void onStart();

    void onProgress(float progress, long total);

    void onComplete(File file);

    void onError(String msg);

    void onFileSize(long fileSize);

}
