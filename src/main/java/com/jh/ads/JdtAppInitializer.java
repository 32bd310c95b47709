/*
 * Initialises the SDK under com.jd.ad.sdk at most once per process for platform ids 724, 725 or
 * 727, using the first comma-separated entry of adIdVals as the app id. The static isInit flag is
 * shared by initAppPlatID and the public initSDK, so whichever runs first does the work and later
 * calls do nothing. A lazily created singleton gives other code access to initSDK.
 */
package com.jh.ads;

import android.app.Application;

import com.jd.ad.sdk.RfWRn_2;
import com.jh.utils.LogUtil;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

/**
 * JDT app 初始化
 */

public class JdtAppInitializer  extends AdsAppManager {

    private static String TAG = "JDTAdApp";
    static JdtAppInitializer instance;

    private static boolean isInit = false;
    public static JdtAppInitializer getInstance(){
        if(instance == null){
            // The lock is taken only while instance is still null, and the null check is repeated
            // inside it so that only one instance is created.
            synchronized (JdtAppInitializer.class){
                if(instance == null){
                    instance = new JdtAppInitializer();
                }
            }
        }
        return instance;
    }

    @Override
    public void initAppPlatID(Application app, AdPlatDistribConfig adPlatConfig) {
        if (isInit) {
            return;
        }
        if (adPlatConfig.platId == 724 ||
                adPlatConfig.platId == 725 ||
                adPlatConfig.platId == 727) {
            String appid = adPlatConfig.adIdVals.split(",")[0];
            initSDK(app, appid);
        }
    }

    /**
     * Initialises the SDK at most once. isInit is set before the SDK calls, so a
     * failing init is not retried.
     */
    public void initSDK(Application app, String appid){
        if(!isInit){
            isInit = true;
            LogUtil.LogDByDebug(TAG + " initApp appid : " + appid);
            RfWRn_2.hr(app, new com.jd.ad.sdk.OV.hr()
                    .hr(appid)// 应用ID
                    .hr(UserApp.isDebugVersion())// 是否调试版本
                    .hr());
            // Registers an object whose getOaid returns the OAID from BaseActivityHelper, or an
            // empty string when that is null.
            RfWRn_2.hr(new com.jd.ad.sdk.widget.hr() {
                @Override
                public String getOaid() {
                    LogUtil.LogDByDebug(TAG + " getOaid: " + BaseActivityHelper.getOAID());
                    return BaseActivityHelper.getOAID()==null ? "" : BaseActivityHelper.getOAID();
                }
            });
        }

    }
}
