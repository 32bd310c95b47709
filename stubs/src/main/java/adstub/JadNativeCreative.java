/* Stand-in for the JD ad server's served ads (not available here): a native ad's image creative. */
package adstub;

import java.util.Collections;
import java.util.List;

import adkit.sdk.internal.core.model.data.NativeMaterial;

/** An image whose click opens the same address; it is also the tracking address. */
public class JadNativeCreative extends NativeMaterial implements com.jd.ad.sdk.core.hr.hr {
    public JadNativeCreative(String url) {
        super(null, url, "1", new String[]{url}, new String[]{url});
    }

    @Override
    public List OV() {
        return Collections.singletonList(getFallbackUrl());
    }
}
