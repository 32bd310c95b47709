package com.jh.config;

import java.util.List;

/**
 * An ad zone's config: its id, code, limits and timeout, and the platforms that serve it.
 */
public class AdzConfig {
    /**
     * Key in AdConfigManager.adzConfigs. A repeated id replaces the earlier zone, and a missing id
     * keys under null.
     */
    public String adzId;
    public String adzCode;
    /** "request,success,show,click" limits; "0,0,0,0": none */
    public String timesLimit;
    /** request timeout, seconds */
    public double skipOutTime;
    public List<AdPlatDistribConfig> adPlatDistribConfigs;
}
