/*
 * Maps a requested height and width to one of the fixed standard sizes of banner, interstitial,
 * splash or feed ads by comparing shapes. codeOf turns the match into a position counted from 1,
 * which EventReporter hands out as size, render-mode and template codes.
 */
package ad.mediation.sdk.core.loader;

/**
 * The standard ad sizes of each kind. A request gets the size whose shape is nearest to its own, or ILLEGAL_SIZE
 * when none is within a third of its width-to-height ratio.
 */
public class AdSizeSpec {
    /**
     * Returned for bad input or when no size is close enough; it is in no list, so codeOf gives -1
     * for it.
     */
    public static final AdSizeSpec ILLEGAL_SIZE = new AdSizeSpec(0, 0);
    static final AdSizeSpec[] BANNER = {new AdSizeSpec(320, 50), new AdSizeSpec(728, 90), new AdSizeSpec(600, 300)};
    static final AdSizeSpec[] INTERSTITIAL = {new AdSizeSpec(600, 600), new AdSizeSpec(600, 900), new AdSizeSpec(900, 600)};
    static final AdSizeSpec[] SPLASH = {new AdSizeSpec(1080, 1920), new AdSizeSpec(1200, 1000), new AdSizeSpec(1920, 1080)};
    static final AdSizeSpec[] FEED = {new AdSizeSpec(690, 388), new AdSizeSpec(600, 500), new AdSizeSpec(690, 920), new AdSizeSpec(720, 1280)};

    private final int width;
    private final int height;

    private AdSizeSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Arguments come height first, then width, unlike AdSlot2.Builder.setSize.
     */
    public static AdSizeSpec of(float height, float width) {
        return nearest(BANNER, height, width);
    }

    public static AdSizeSpec forInterstitial(float height, float width) {
        return nearest(INTERSTITIAL, height, width);
    }

    public static AdSizeSpec forSplash(float height, float width) {
        return nearest(SPLASH, height, width);
    }

    public static AdSizeSpec match(float height, float width) {
        return nearest(FEED, height, width);
    }

    /** The number (from 1) of the standard size a request gets, or -1 for none. */
    static int codeOf(AdSizeSpec[] sizes, float height, float width) {
        AdSizeSpec size = nearest(sizes, height, width);
        for (int i = 0; i < sizes.length; i++) {
            // Identity comparison works because nearest returns either an element of this same
            // array or ILLEGAL_SIZE.
            if (sizes[i] == size) {
                return i + 1;
            }
        }
        return -1;
    }

    private static AdSizeSpec nearest(AdSizeSpec[] sizes, float height, float width) {
        if (height <= 0 || width <= 0) {
            return ILLEGAL_SIZE;
        }
        float ratio = width / height;
        AdSizeSpec best = ILLEGAL_SIZE;
        // The relative error is capped at one third, and comparing with <= lets a later size win a
        // tie. Example: height 100 and width 640 give ratio 6.4; 320x50 has 6.4, off 0, while
        // 728x90 has about 8.09, off about 0.26, so 320x50 is kept.
        float bestOff = 1f / 3;
        for (AdSizeSpec size : sizes) {
            float off = Math.abs((float) size.width / size.height - ratio) / ratio;
            if (off <= bestOff) {
                best = size;
                bestOff = off;
            }
        }
        return best;
    }
}
