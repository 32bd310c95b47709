/*
 * Initialises MTGSdkManager once for platform id 661, using the app id and app key from the first
 * two comma-separated entries of adIdVals.
 */
package com.jh.ads;

import android.app.Application;
import android.os.Build;

import com.jh.utils.LogUtil;
import com.jh.config.AdPlatDistribConfig;

/**
 * MTG app 初始化
 */

public class MtgAppInitializer extends AdsAppManager {

    private static String TAG = " MTG app";


    @Override
    public void initAppPlatID(Application app, AdPlatDistribConfig adPlatConfig) {
        // Returns at once when the SDK has already been initialised.
        if(MTGSdkManager.getInstance().isInit()){
            return;
        }

        if (adPlatConfig.platId == 661) {
            String[] adIds = adPlatConfig.adIdVals.split(",");
            String appid = adIds[0];
            String appkey = adIds[1];
            String extraId = adIds[2];

            LogUtil.LogDByDebug(TAG + " initApp appid : " + appid);
            // Below Android 6.0 (API 23), initialisation is skipped after the app id has been
            // logged.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                LogUtil.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
                return;
            }
            MTGSdkManager.getInstance().initSDK(app, appid, appkey);
        }
    }
}
