/*
 * Reports the update flow's statistics as info log lines under one tag, with one fixed event name
 * for each method.
 */
package com.lorlatra.common.appupdate.utils;

import com.weltaria.common.utils.DbtLog;

/**
 * The update flow's statistics events (to the log).
 */
public class UpdateStats {
    /**
     * Every event goes out through this one place, so their destination changes here.
     */
    private static void report(String event) {
        DbtLog.info("DBTAppUpdate-Stats", event);
    }

    public static void reportUpdateDialogShown() {
        report("update_dialog_show");
    }

    public static void reportInstallDialogShown() {
        report("install_dialog_show");
    }

    public static void reportEntranceClick() {
        report("entrance_click");
    }

    public static void reportWifiDownloadComplete() {
        report("wifi_download_complete");
    }

    public static void reportNonWifiDownloadComplete() {
        report("non_wifi_download_complete");
    }
}
