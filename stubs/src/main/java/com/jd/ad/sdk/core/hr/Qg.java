/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.core.hr;

/** Hears a native ad's countdown. */
public interface Qg {
    void onTimeChange(RfWRn ad, int seconds);
}
