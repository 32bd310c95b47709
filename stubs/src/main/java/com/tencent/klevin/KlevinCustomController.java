/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin;

public abstract class KlevinCustomController {
    public boolean isCanUseLocation() {
        return false;
    }
}
