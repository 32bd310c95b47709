package ad.mediation.sdk.core.loader;

import adstub.JadAdServer;

/**
 * Gives the ad events their network loader (the ad server's stand-in here).
 */
public class AdLoaderFactory {

    /**
     * The instance is made when Holder is first touched, not when the factory class loads.
     */
    public static class Holder {
        public static final AdLoaderFactory INSTANCE = new AdLoaderFactory();
    }

    /**
     * Every call returns a new loader, and none is shared between events.
     */
    public AdLoader create() {
        return new JadAdServer();
    }
}
