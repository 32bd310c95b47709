/*
 * Wraps a bare price into an AdResponseImpl for callbacks that take a response.
 */
package ad.mediation.sdk.core.util;

import adsdk.core.internal.base.model.AdResponseImpl;

public class ResultUtils {

    public static AdResponseImpl fromPrice(double price) {
        return new AdResponseImpl(price);
    }
}
