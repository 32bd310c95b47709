/*
 * Parses the update server's JSON answer into public fields. The UpdateApp getters return these
 * fields unchanged, and the dialogs and the download read title, content, picUrl and apkUrl
 * directly.
 */
package com.lorlatra.common.appupdate.data;

import org.json.JSONObject;

/**
 * The update server's answer, a JSON object whose keys are the field names.
 */
public class UpdateAppBean implements UpdateApp {
    public String newVersion;
    public String apkUrl;
    public String title;
    public String content;
    public String picUrl;
    public int isSilentDownload;
    public int constraint;
    public int showCountLimit;
    public int showFrequencyLimit;
    public int updateStore;
    public int alertType;
    public int resident;

    /**
     * newVersion and apkUrl are required: if either is missing, getString throws a JSONException
     * that the caller must catch. Every other key is optional, since optString gives an empty
     * string and optInt gives 0. So an answer {"newVersion":"2.0","apkUrl":"u"} yields an empty
     * title and all flags and limits 0, which means no limits.
     */
    public static UpdateAppBean parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        UpdateAppBean bean = new UpdateAppBean();
        bean.newVersion = json.getString("newVersion");
        bean.apkUrl = json.getString("apkUrl");
        bean.title = json.optString("title");
        bean.content = json.optString("content");
        bean.picUrl = json.optString("picUrl");
        bean.isSilentDownload = json.optInt("isSilentDownload");
        bean.constraint = json.optInt("constraint");
        bean.showCountLimit = json.optInt("showCountLimit");
        bean.showFrequencyLimit = json.optInt("showFrequencyLimit");
        bean.updateStore = json.optInt("updateStore");
        bean.alertType = json.optInt("alertType");
        bean.resident = json.optInt("resident");
        return bean;
    }

    @Override
    public int getIsSilentDownload() {
        return isSilentDownload;
    }

    @Override
    public String getNewVersion() {
        return newVersion;
    }

    @Override
    public int isConstraint() {
        return constraint;
    }

    @Override
    public int getShowCountLimit() {
        return showCountLimit;
    }

    @Override
    public int getShowFrequencyLimit() {
        return showFrequencyLimit;
    }

    @Override
    public int getUpdateStore() {
        return updateStore;
    }

    @Override
    public int getAlertType() {
        return alertType;
    }

    @Override
    public int isResident() {
        return resident;
    }
}
