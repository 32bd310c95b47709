package com.weltaria.api.utils;

import java.util.Map;

/**
 * Hears a download ad's status: download_open, download_begin, download_access, download_fail, download_install.
 */
public interface DownloadCallback {
    /**
     * ApiAd counts each status as a track row of its ad type.
     */
    void onReport(Map<String, Object> params, String status, Object extra);
}
