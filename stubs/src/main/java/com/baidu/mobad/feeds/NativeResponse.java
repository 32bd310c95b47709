/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    String getBrandName();

    String getAdLogoUrl();

    String getBaiduLogoUrl();

    boolean isDownloadApp();

    void recordImpression(View view);

    void registerViewForInteraction(View view, AdInteractionListener listener);

    void handleClick(View view);

    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();
    }
}
