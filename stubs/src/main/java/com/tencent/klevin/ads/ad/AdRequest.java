/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin.ads.ad;

/** What every request carries: the placement and the number of ads. */
public class AdRequest {
    long posId;
    int adCount;
}
