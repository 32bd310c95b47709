/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobads;

public interface SplashLpCloseListener {
    void onAdFailed(String reason);

    void onAdPresent();

    void onAdDismissed();

    void onADLoaded();

    void onAdClick();

    void onLpClosed();
}
