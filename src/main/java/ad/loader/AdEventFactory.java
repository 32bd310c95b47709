/*
 * Turns a load result into a CustomAdEvent. getAdProvider picks a singleton factory from the
 * result's provider number, and the result's ad type picks which create method that factory runs.
 * A null result, an unknown provider or an unknown type each yield null.
 */
package ad.loader;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import ad.adapter.DirectAdEventFactory;
import ad.adapter.ReflectiveAdEventFactory;
import ad.sdk.mediation.core.model.entity.AdLoadResult;

public class AdEventFactory {

    public static CustomAdEvent toCustomAdEvent(AdLoadResult ad) {
        if (null == ad) {
            return null;
        }

        ad.adapter.AdEventFactory provider = getAdProvider(ad.getProvider());
        if (null == provider) {
            return null;
        }

        // Types 1, 2, 4 and 5 map to the splash, feed, interstitial and banner events; 3 and any
        // other value fall through to null.
        switch (ad.getAdType()) {
            case 1:
                return provider.createSplashEvent();
            case 2:
                return provider.createFeedEvent();
            case 4:
                return provider.createInterstitialEvent();
            case 5:
                return provider.createBannerEvent();
            default:
                return null;
        }
    }

    public static ad.adapter.AdEventFactory getAdProvider(int provider) {
        if (provider == 1) {
            return DirectAdEventFactory.InstanceHolder.instance;
        } else if (provider == 2) {
            return ReflectiveAdEventFactory.InstanceHolder.instance;
        }
        return null;
    }

}
