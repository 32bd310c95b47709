package com.jh.config;

/**
 * A splash zone's config.
 */
public class SplashConfig extends AdzConfig {
    /** 1: the adapter draws its own skip button and countdown */
    public int skipBtn;
    /** countdown start, seconds */
    public double showMaxTime;
}
