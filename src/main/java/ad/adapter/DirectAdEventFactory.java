/*
 * Builds each ad event by directly constructing its matching class, returning a new object on
 * every call. A shared instance sits in InstanceHolder.
 */
package ad.adapter;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import ad.banner.BannerAd;
import ad.banner.InterstitialAd2;
import ad.banner.JadFeedAd;
import ad.banner.SplashAd2;

public class DirectAdEventFactory implements AdEventFactory {

    public DirectAdEventFactory() {}

    @Override
    public CustomAdEvent createInterstitialEvent() {
        return new InterstitialAd2();
    }

    @Override
    public CustomAdEvent createFeedEvent() {
        return new JadFeedAd();
    }

    @Override
    public CustomAdEvent createSplashEvent() {
        return new SplashAd2();
    }

    @Override
    public CustomAdEvent createBannerEvent() {
        return new BannerAd();
    }

    /**
     * The instance is created when the holder class is first initialised, on first access to the
     * field.
     */
    public static class InstanceHolder {
        public static DirectAdEventFactory instance = new DirectAdEventFactory();
    }

}
