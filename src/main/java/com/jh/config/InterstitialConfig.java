package com.jh.config;

/**
 * An interstitial zone's config.
 */
public class InterstitialConfig extends AdzConfig {
    /** close countdown, seconds; below 0: 5 */
    public double countDown;
}
