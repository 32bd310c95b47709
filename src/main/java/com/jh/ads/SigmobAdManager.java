/*
 * Keeps a single lazily created manager whose initSDK starts the Sigmob SDK on its first call and
 * returns immediately on later calls.
 */
package com.jh.ads;

import android.app.Application;

import com.jh.utils.LogUtil;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class SigmobAdManager {

    private static volatile SigmobAdManager instance;
    private static String TAG = "SigmobAdSdkManager";

    public static SigmobAdManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the lock keeps concurrent first calls from creating two.
        if (null == instance) {
            synchronized (SigmobAdManager.class) {
                if (null == instance) {
                    instance = new SigmobAdManager();

                }
            }
        }
        return instance;
    }

    public boolean isInit = false;

    /**
     * 初始化Sigmob SDK，只执行一次
     */
    public void initSDK(Application application,String AppId,String AppKey) {
        if (isInit) {
            return;
        }
        isInit = true;
        log(" initSDK appId:" + AppId+",appKey:"+AppKey);
        WindAds ads = WindAds.sharedAds();
        ads.startWithOptions(application, new WindAdOptions(AppId, AppKey, false));
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

}
