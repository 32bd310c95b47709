/*
 * Holds one ad entry as Gson fills it from the config JSON: id and type, image, icon, click and
 * download URLs, app name, description, width and height. Number fields missing from the JSON stay
 * 0 and missing strings stay null. The class offers no setters.
 */
package com.weltaria.api.config.model;

public class AdConfigItem {
    private String adId;
    private int adType;
    private String iconUrl;
    private String clickUrl;
    private String imageUrl;
    private String downloadUrl;
    private String appName;
    private String description;
    private int width;
    private int height;

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
