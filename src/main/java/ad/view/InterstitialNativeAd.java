/*
 * Native ad for an interstitial slot: it passes its arguments to RfWRn unchanged and reports the
 * INTERSTITIAL type code.
 */
package ad.view;

import com.jd.ad.sdk.core.hr.RfWRn;
import com.jd.ad.sdk.model.AdSlot;

import ad.adapter.Constants;
import ad.mediation.sdk.core.model.info.AdInfo;

public class InterstitialNativeAd extends RfWRn {

    public InterstitialNativeAd(AdInfo adInfo, AdSlot adSlot, String reqId) {
        super(adInfo, adSlot, reqId);
    }

    @Override
    public int getAdTypeCode() {
        return Constants.AdType.INTERSTITIAL.getCode();
    }
}
