package com.weltaria.api.utils;

import java.util.Map;

/**
 * What a download ad offers: the app's package, its APK's file name, and the parameters its reports carry.
 */
public class DownloadInfo {
    private final String downloadPackage;
    /**
     * The map is held by reference, so later changes to it show in the reports.
     */
    private final Map<String, Object> reportParams;
    /**
     * For example "<adId>.apk", as ApiAd builds it.
     */
    private final String fileName;
    private final int apiId;

    public DownloadInfo(String downloadPackage, Map<String, Object> reportParams, String fileName, int apiId) {
        this.downloadPackage = downloadPackage;
        this.reportParams = reportParams;
        this.fileName = fileName;
        this.apiId = apiId;
    }

    public String getDownloadPackage() {
        return downloadPackage;
    }

    public Map<String, Object> getReportParams() {
        return reportParams;
    }

    public String getFileName() {
        return fileName;
    }

    public int getApiId() {
        return apiId;
    }
}
