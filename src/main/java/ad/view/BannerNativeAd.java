/*
 * Native ad for a banner slot: it passes ad info, slot and request id to the RfWRn constructor and
 * reports the BANNER type code.
 */
package ad.view;

import com.jd.ad.sdk.core.hr.RfWRn;
import com.jd.ad.sdk.model.AdSlot;

import ad.adapter.Constants;
import ad.mediation.sdk.core.model.info.AdInfo;

public class BannerNativeAd extends RfWRn {

    public BannerNativeAd(AdInfo adInfo, AdSlot adSlot, String reqId) {
        super(adInfo, adSlot, reqId);
    }

    @Override
    public int getAdTypeCode() {
        return Constants.AdType.BANNER.getCode();
    }
}
