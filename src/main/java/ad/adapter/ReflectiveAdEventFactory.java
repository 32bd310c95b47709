/*
 * Builds ad events by loading classes by name at runtime and calling their no-argument
 * constructors. Each create method wraps createEvent and returns null on any throwable, so an
 * absent class yields null rather than a link error. A shared instance sits in InstanceHolder.
 */
package ad.adapter;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import java.lang.reflect.Constructor;

public class ReflectiveAdEventFactory implements AdEventFactory {

    public ReflectiveAdEventFactory() {}

    @Override
    public CustomAdEvent createInterstitialEvent() {
        try {
            return createEvent("com.jd.ad.sdk.adapter.TTInterstitial");
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public CustomAdEvent createFeedEvent() {
        try {
            return createEvent("com.jd.ad.sdk.adapter.TTFeed");
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public CustomAdEvent createSplashEvent() {
        try {
            return createEvent("com.jd.ad.sdk.adapter.TTSplash");
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public CustomAdEvent createBannerEvent() {
        try {
            return createEvent("com.jd.ad.sdk.adapter.TTBanner");
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * This throws ClassNotFoundException if the class is absent, ClassCastException if it is not a
     * CustomAdEvent, or NoSuchMethodException if it has no no-argument constructor. These pass
     * through unchecked, and setAccessible lets private constructors be used.
     */
    public CustomAdEvent createEvent(String className) {
        try {
            Class<? extends CustomAdEvent> cls = Class.forName(className)
                    .asSubclass(CustomAdEvent.class);
            Constructor<? extends CustomAdEvent> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    public static class InstanceHolder {
        /**
         * Created on first access to the holder class, as with the direct factory.
         */
        public static ReflectiveAdEventFactory instance = new ReflectiveAdEventFactory();
    }
}
