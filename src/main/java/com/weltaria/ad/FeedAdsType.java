package com.weltaria.ad;

/**
 * How a native ad's data is laid out: one container view, or separate title, icon, media and button views.
 */
public interface FeedAdsType {
    /**
     * Plain int codes with no type check. Keep the values distinct.
     */
    int DATA_VIEW = 1;
    int DATA_VIEW_ADMOB = 2;
}
