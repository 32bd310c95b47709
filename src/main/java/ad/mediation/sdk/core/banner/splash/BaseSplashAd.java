package ad.mediation.sdk.core.banner.splash;

import ad.mediation.sdk.core.loader.BaseAd;

/**
 * A splash event, which can tell whether it holds an ad to show.
 */
public abstract class BaseSplashAd extends BaseAd {

    /**
     * Each splash event decides for itself what counts as ready.
     */
    public abstract boolean isReady();
}
