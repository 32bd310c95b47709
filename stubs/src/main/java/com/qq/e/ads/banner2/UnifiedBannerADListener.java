/* Stand-in for the GDT (Tencent) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADOpenOverlay();

    void onADLeftApplication();

    void onADExposure();

    void onADClosed();

    void onADCloseOverlay();

    void onADClicked();
}
