package ad.view;

import com.jd.ad.sdk.core.nativead.NativeAd;
import com.jd.ad.sdk.model.AdSlot;

import ad.adapter.Constants;
import adkit.sdk.internal.core.model.data.AdInfo;

public class FeedNativeAd extends NativeAd {
    public FeedNativeAd(AdInfo adInfo, AdSlot adSlot, String reqId) {
        super(adInfo, adSlot, reqId);
    }

    /**
     * This fixed feed code is what the tracker uses to choose close-on-click binding and the
     * reported ad type.
     */
    @Override
    public int getAdTypeCode() {
        return Constants.AdType.FEED.getCode();
    }

}
