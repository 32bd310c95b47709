package com.jh.listener;

import com.jh.ads.AbstractBannerAd;

/**
 * What a banner adapter reports to the mediation core.
 */
public interface AdLoadCallback {
    /**
     * Each call names its adapter, so one listener can serve several platforms.
     */
    void onReceiveAdSuccess(AbstractBannerAd adapter);

    void onReceiveAdFailed(AbstractBannerAd adapter, String error);

    void onShowAd(AbstractBannerAd adapter);

    void onClickAd(AbstractBannerAd adapter);

    void onCloseAd(AbstractBannerAd adapter);
}
