/*
 * Declares creation of the four ad event kinds (interstitial, feed, splash, banner) as
 * CustomAdEvent objects.
 */
package ad.adapter;

import com.jd.ad.sdk.core.event.CustomAdEvent;

public interface AdEventFactory {
    CustomAdEvent createInterstitialEvent();

    CustomAdEvent createFeedEvent();

    CustomAdEvent createSplashEvent();

    CustomAdEvent createBannerEvent();
}
