/* Stand-in for the JD ad server's served ads (not available here): a banner ad, refreshed in place. */
package adsdk.core.engine.internal.banner.content;

import android.app.Activity;

import ad.mediation.sdk.core.banner.item.NativeAdItem;
import ad.mediation.sdk.core.model.AdSlot2;
import ad.mediation.sdk.core.model.info.AdInfo;

/** A served banner ad; a refresh takes the next ad's data into the shown view. */
public class BannerContent extends NativeAdItem {

    public BannerContent(String codeId) {
        super(codeId);
    }

    public AdInfo getAdInfo() {
        return info;
    }

    public void refresh(Activity activity, AdSlot2 slot, AdInfo next) {
        info = next;
    }

    public String[] getClickData(AdInfo ad) {
        return ad.getTrackUrls();
    }

    public String[] getExposureData(AdInfo ad) {
        return ad.getTrackUrls();
    }
}
