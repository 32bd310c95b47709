package ad.mediation.sdk.core.model.info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adkit.sdk.internal.core.model.data.NativeMaterial;
import adkit.sdk.internal.core.touch.TouchHandler;
import adkit.sdk.internal.core.util.TemplateRenderer;

/**
 * A served ad's data: its creatives, and the tracking addresses of one event to report.
 */
public class AdInfo {
    private final List<NativeMaterial> materials;
    private final String[] trackUrls;
    /** The ad's bid, as the network serves it. */
    public String price;

    public AdInfo(List<NativeMaterial> materials, String[] trackUrls) {
        this.materials = materials;
        this.trackUrls = trackUrls;
    }

    public List<NativeMaterial> getMaterials() {
        return materials;
    }

    public String[] getTrackUrls() {
        return trackUrls;
    }

    /** The exposure of a creative. */
    public static AdInfo from(NativeMaterial material) {
        // A null material gives a list holding null and no tracking addresses.
        return new AdInfo(Collections.singletonList(material), material == null ? null : material.getExposureUrls());
    }

    /** A click on a creative, with the touch filled into its addresses. */
    public static AdInfo from(NativeMaterial material, TouchHandler touch) {
        // With no material or no click addresses, the click reports nothing.
        if (material == null || material.getClickUrls() == null) {
            return new AdInfo(Collections.singletonList(material), null);
        }
        List<String> urls = new ArrayList<>();
        for (String url : material.getClickUrls()) {
            // Each click address is filled with the touch, and the order is kept.
            urls.add(TemplateRenderer.render(url, touch));
        }
        return new AdInfo(Collections.singletonList(material), urls.toArray(new String[0]));
    }

    public static double getEcpm(AdInfo info) {
        // A missing info counts as price 0.
        return info == null ? 0 : parsePrice(info.price);
    }

    /** A served price; 0 when it is missing or no number. */
    public static double parsePrice(String price) {
        try {
            // A null price throws NullPointerException and text that is not a number throws
            // NumberFormatException. Both are caught, so "1.5" gives 1.5 while null and "abc" give
            // 0.
            return Double.parseDouble(price);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
