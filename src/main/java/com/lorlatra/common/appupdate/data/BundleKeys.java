package com.lorlatra.common.appupdate.data;

/**
 * The keys of an update dialog's arguments.
 */
public class BundleKeys {
    /**
     * The arguments key for the update; UpdateApp is Serializable.
     */
    public static final String KEY_UPDATE_APP = "update_app";
    /** 0: update prompt, 1: install prompt */
    public static final String KEY_DIALOG_TYPE = "dialog_type";
}
