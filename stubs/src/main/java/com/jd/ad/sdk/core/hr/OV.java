/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.core.hr;

import com.jd.ad.sdk.hr.hr.hr;

/** Hears a native ad load. */
public interface OV {
    void nativeAdDidLoad(RfWRn ad);

    void nativeAdDidFail(RfWRn ad, hr error);
}
