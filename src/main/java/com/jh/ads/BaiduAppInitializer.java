/*
 * Initialises the shared BaiduManager with the app id, which is the first comma-separated entry of
 * adIdVals, but only when the config's platId is 112; configs for any other platform are ignored.
 */
package com.jh.ads;

import android.app.Application;

import com.jh.utils.LogUtil;
import com.jh.config.AdPlatDistribConfig;

/**
 * 百度 app 初始化
 */

public class BaiduAppInitializer extends AdsAppManager {

    private static String TAG = "BaiduSdkApp";


    @Override
    public void initAppPlatID(Application app, AdPlatDistribConfig adPlatConfig) {
        if (adPlatConfig.platId == 112) {
            String appid = adPlatConfig.adIdVals.split(",")[0];
            LogUtil.LogDByDebug(TAG + " initApp appid : " + appid);
            BaiduManager.getInstance().init(app, appid);
        }
    }
}
