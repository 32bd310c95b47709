/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.core.hr;

import java.util.List;

/** A native ad's creative: its image addresses. */
public interface hr {
    List OV();
}
