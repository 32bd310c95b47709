/*
 * Process-wide singleton that initialises the TT ad SDK through TTAdManagerHolder from a platform
 * config. It skips the call when the holder already reports itself initialised, so only the first
 * matching config's appid is used.
 */
package com.jh.ads;

import android.app.Application;

import com.jh.config.AdPlatDistribConfig;
import com.jh.utils.LogUtil;

public class TtAdPlatform extends AdsAppManager {
    private static String TAG = "TTAdApp";
    private static TtAdPlatform instance;

    public static TtAdPlatform getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (TtAdPlatform.class) {
                if (instance == null) {
                    instance = new TtAdPlatform();
                }
            }
        }
        return instance;
    }

    @Override
    public void initAppPlatID(Application application, AdPlatDistribConfig adPlatConfig) {
        if (TTAdManagerHolder.getInstance().isInitialized) {
            return;
        }

        // Only these twelve platform ids trigger initialisation; any other id returns without
        // touching the SDK.
        if (adPlatConfig.platId == 635
                || adPlatConfig.platId == 753
                || adPlatConfig.platId == 650
                || adPlatConfig.platId == 681
                || adPlatConfig.platId == 649
                || adPlatConfig.platId == 716
                || adPlatConfig.platId == 752
                || adPlatConfig.platId == 781
                || adPlatConfig.platId == 682
                || adPlatConfig.platId == 766
                || adPlatConfig.platId == 767
                || adPlatConfig.platId == 768) { // 初始化字节sdk 
            String adId = adPlatConfig.adIdVals;
            // adIdVals holds "appid" optionally followed by ",appKey"; a missing appKey is left empty.
            String[] adIds = adId.split(",");
            // For "5001,abc", appid is "5001"; only appid is passed to initSDK.
            String appid = adIds[0];
            String appKey = adIds.length > 1 ? adIds[1] : "";
            LogUtil.LogDByDebug(TAG + " initApp appid : " + appid);
            TTAdManagerHolder.getInstance().initSDK(application, appid);
        }
    }
}
