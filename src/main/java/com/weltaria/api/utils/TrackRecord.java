package com.weltaria.api.utils;

/**
 * One row of the day's event counters.
 */
public class TrackRecord {
    public int id;
    public int apiId;
    public String adType;
    /**
     * For example "show", "click", or a download status.
     */
    public String trackType;
    public int count;
    public String day;
}
