/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.widget;

/** What the app controls for the SDK: the device's OAID. */
public abstract class hr {
    public abstract String getOaid();
}
