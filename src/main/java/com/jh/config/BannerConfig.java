package com.jh.config;

/**
 * A banner zone's config; times in seconds.
 */
public class BannerConfig extends AdzConfig {
    /**
     * The JSON key names; filled only when the zone's kind is "banner".
     */
    public double banRefreshTime;
    public double banCloseTime;
}
