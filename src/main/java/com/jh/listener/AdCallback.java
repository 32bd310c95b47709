package com.jh.listener;

import com.jh.ads.AdAdapterBase;

/**
 * What a splash adapter reports to the mediation core.
 */
public interface AdCallback {
    /**
     * Each call names its adapter, so one listener can serve several platforms.
     */
    void onReceiveAdSuccess(AdAdapterBase adapter);

    void onReceiveAdFailed(AdAdapterBase adapter, String error);

    void onShowAd(AdAdapterBase adapter);

    void onClickAd(AdAdapterBase adapter);

    void onCloseAd(AdAdapterBase adapter);
}
