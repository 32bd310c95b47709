package com.lorlatra.common.appupdate.data;

import java.io.Serializable;

/**
 * What the update server says of the newest version, and how to offer it.
 */
public interface UpdateApp extends Serializable {
    /** silent downloads off WiFi before the prompt shows */
    int getIsSilentDownload();

    /**
     * Any value other than the installed version name counts as an update, an older one too.
     */
    String getNewVersion();

    /** not 0: the show-count and frequency limits apply */
    int isConstraint();

    /**
     * Counted per local day; 0 means no limit.
     */
    int getShowCountLimit();

    /**
     * Hours between prompts; 0 means no limit.
     */
    int getShowFrequencyLimit();

    /** 1: update through the store */
    int getUpdateStore();

    /** 1: the dialog without a picture */
    int getAlertType();

    /** 1: the app shows a lasting update entrance */
    int isResident();
}
