package com.weltaria.api.utils;

import android.view.View;

/**
 * What a house ad tells its adapter.
 */
public interface BannerViewListener {
    void onRecieveSuccess(View view);

    /**
     * The house ads here always pass null as the view.
     */
    void onRecieveFailed(View view, String msg);

    void onDisplayed(View view);

    void onClicked(View view);

    void onClosedAd(View view);

    /** The video played to its end: the reward is due. */
    void onCompleted(View view);

    void onSpreadPrepareClosed();
}
