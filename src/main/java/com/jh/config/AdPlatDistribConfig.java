package com.jh.config;

/**
 * One platform's entry in a zone: the ad network, its ids, its weight and its switches.
 */
public class AdPlatDistribConfig {
    /**
     * AdConfigManager fills these from JSON keys of the same names, so renaming a field drops its
     * value.
     */
    public int platId;
    /** comma-separated ids, such as "appId,placementId" */
    public String adIdVals;
    public int priority;
    public double percent;
    public int groupId;
    /** "request,success,show,click" limits; "0,0,0,0": none */
    public String timesLimit;
    /** least seconds between interstitial requests */
    public double reqInter;
    /** banner refresh in seconds; above 0 it overrides the zone's */
    public double banShowTime;
    public int doublePop;
    public int clickAreaLegal;
    public int clsbtnPosition;
    /**
     * Kept as the text given; nothing here parses it.
     */
    public String clsbtnSize;
    /** seconds before the zoomed-out splash window closes */
    public double vSplaShowTm;
}
