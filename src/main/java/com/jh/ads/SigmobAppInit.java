/*
 * Initializes the shared Sigmob SDK from an ad-platform config, passing the first two
 * comma-separated ids as its app id and key, and skips when the manager already reports isInit.
 */
package com.jh.ads;

import android.app.Application;

import com.jh.config.AdPlatDistribConfig;
import com.jh.utils.LogUtil;

public class SigmobAppInit extends AdsAppManager {
    private static final String TAG = "SigmobAdApp";

    @Override
    public void initAppPlatID(Application appLication, AdPlatDistribConfig adPlatConfig) {
        if (SigmobAdManager.getInstance().isInit) {
            return;
        }
        // Configs for other platform ids return untouched.
        if (adPlatConfig.platId != 692 && adPlatConfig.platId != 779) {
            return;
        }
        LogUtil.LogDByDebug("SigmobAdApp initApp adIdVals : " + adPlatConfig.adIdVals);
        // adIdVals is "appId,appKey,placementId", as the Sigmob adapters read it.
        String[] s = adPlatConfig.adIdVals.split(",");
        SigmobAdManager.getInstance().initSDK(appLication, s[0], s[1]);
    }
}
