/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.core.nativead;

import java.util.List;

/** A native ad's texts. */
public interface AdTextInfo {
    String getTitle();

    String getButtonText();

    List<String> getTags();

    String getClickMode();
}
