/*
 * Callback told whether the device is connected and whether that connection is WiFi.
 */
package com.lorlatra.common.appupdate.listener;

/**
 * 网络变化接口
 */
public interface NetworkChangeListener {
    void onNetworkChanged(boolean isConnected, boolean isWiFi);
}
