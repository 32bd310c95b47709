/*
 * Shares one MBridge SDK initialisation across the ad classes. The first initSDK call starts it;
 * calls made while it is pending only queue their callbacks; a success runs and clears every
 * queued callback. The init flag is static and is set only by the SDK's status listener, so isInit
 * reports whether a success has been seen.
 */
package com.jh.ads;

import android.content.Context;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MTGSdkManager {

    private static final String TAG = " MTG Manager";
    /**
     * Static, so it lives independently of the singleton; set back to false on a failed init.
     */
    private static boolean init = false;

    private static MTGSdkManager instance = null;
    /**
     * Blocks a second init while one is pending; cleared on both success and failure, so a later
     * call can retry.
     */
    private volatile boolean isRequesting = false;

    interface InitCallback {
        void onInitSucceed();
    }

    /**
     * Creates the single instance lazily, locking only while it is still null.
     */
    public static MTGSdkManager getInstance() {
        if (instance == null) {
            synchronized (MTGSdkManager.class){
                if (instance == null){
                    instance = new MTGSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks waiting for init success; a failure leaves them queued, so they run only if a
     * later retry succeeds.
     */
    private List<InitCallback> listenerList = new ArrayList<>();

    private MTGSdkManager() {}



    /**
     * Starts or joins init without a completion callback.
     */
    public void initSDK(Context context, String appid, String appkey) {
        initSDK(context,appid,appkey,null);
    }

    public void initSDK(Context context, String appid, String appkey, InitCallback callback) {

        log("开始初始化");

        if (!isRequesting) {
            isRequesting = true;

            if (callback != null) {
                listenerList.add(callback);

            }
            LogUtil.LogDByDebug(TAG+" initSDK appid : " + appid);
            LogUtil.LogDByDebug(TAG+" initSDK appkey : " + appkey);
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            Map<String, String> map = sdk.getMBConfigurationMap(appid, appkey);

            //初始化
            sdk.init(map,context, new SDKInitStatusListener() {
                @Override
                public void onInitFail(String s) {
                    LogUtil.LogDByDebug(TAG+" onInitFail" + s);
                    init = false;
                    isRequesting = false;
                }
                @Override
                public void onInitSuccess() {
                    LogUtil.LogDByDebug(TAG+" onInitSuccess");
                    init = true;
                    log("初始化成功");
                    isRequesting = false;

                    // Each queued callback runs once and the list is then emptied, so a later
                    // success does not repeat them.
                    for (InitCallback item : listenerList) {
                        if (item != null) {
                            item.onInitSucceed();
                        }
                    }
                    listenerList.clear();
                }
            });

        } else {
            // An init is pending, so the callback only joins the queue.
            if (callback != null) {
                listenerList.add(callback);
            }
        }
    }

    public boolean isInit() {
        return init;
    }

    private static void log(String text) {
        LogUtil.LogDByDebug(TAG + text);
    }
}
