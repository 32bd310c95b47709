/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.core.hr;

import android.view.View;

/** Hears what the user does with a native ad. */
public interface Mj {
    void nativeAdDidClick(RfWRn ad, View view);

    void nativeAdDidClose(RfWRn ad, View view);

    void nativeAdBecomeVisible(RfWRn ad);
}
