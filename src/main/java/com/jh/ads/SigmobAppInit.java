package com.jh.ads;

import android.app.Application;

import com.jh.config.AdPlatDistribConfig;
import com.jh.utils.LogUtil;

public class SigmobAppInit extends AdsAppManager {
    private static final String TAG = "SigmobAdApp";

    @Override
    public void initAppPlatID(Application appLication, AdPlatDistribConfig adPlatConfig) {
        // Initialization runs at most once across all platform configs sharing the Sigmob manager.
        if (SigmobAdManager.getInstance().isInit) {
            return;
        }
        if (adPlatConfig.platId != 692 && adPlatConfig.platId != 779) {
            return;
        }
        LogUtil.LogDByDebug("SigmobAdApp initApp adIdVals : " + adPlatConfig.adIdVals);
        // Expects adIdVals to begin with "first/second" before any comma; a first field without
        // "/" throws ArrayIndexOutOfBoundsException.
        String[] s = adPlatConfig.adIdVals.split(",");
        String[] s0 = s[0].split("/");
        SigmobAdManager.getInstance().initSDK(appLication, s0[0], s0[1]);
    }
}
