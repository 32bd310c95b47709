package com.jh.listener;

import com.jh.ads.InterstitialAdBase;

/**
 * What a interstitial adapter reports to the mediation core.
 */
public interface AdPlatListener {
    /**
     * Each call names its adapter, so one listener can serve several platforms.
     */
    void onReceiveAdSuccess(InterstitialAdBase adapter);

    void onReceiveAdFailed(InterstitialAdBase adapter, String error);

    void onShowAd(InterstitialAdBase adapter);

    void onClickAd(InterstitialAdBase adapter);

    void onCloseAd(InterstitialAdBase adapter);
}
