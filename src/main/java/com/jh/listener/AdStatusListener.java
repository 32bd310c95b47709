package com.jh.listener;

import com.jh.ads.NativeAdHolder;
import com.jh.ads.NativeAdapterBase;

import java.util.List;

/**
 * What a native adapter reports to the mediation core.
 */
public interface AdStatusListener {
    /**
     * ads is the adapter's own list, and it arrives only if no time-out has been declared.
     */
    void onReceiveAdSuccess(NativeAdapterBase adapter, List<NativeAdHolder> ads);

    /**
     * error may be AdAdapter.TIME_OUT after a request timeout.
     */
    void onReceiveAdFailed(NativeAdapterBase adapter, String error);

    void onShowAd(NativeAdapterBase adapter);

    void onClickAd(NativeAdapterBase adapter);
}
