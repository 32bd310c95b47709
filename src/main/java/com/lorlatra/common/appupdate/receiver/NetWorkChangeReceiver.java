/*
 * Turns each connectivity broadcast into one call on its listener, saying whether a network is
 * connected and whether it is WiFi.
 */
package com.lorlatra.common.appupdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorlatra.common.appupdate.listener.NetworkChangeListener;
import com.lorlatra.common.appupdate.utils.UpdateUtils;

/**
 * Tells its listener the network's state after each connectivity change.
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    private NetworkChangeListener listener;

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getActiveNetworkInfo is null when there is no network, which counts as not connected;
        // without a listener, the broadcast is dropped.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (listener != null) {
            listener.onNetworkChanged(info != null && info.isConnected(), UpdateUtils.isWifi(context));
        }
    }
}
