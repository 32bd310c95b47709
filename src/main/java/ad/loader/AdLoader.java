/*
 * Declares the callbacks that a load reports back through, each keyed by placement id: data ready
 * with its response, load success or error, render success with the view and event or render
 * error, and exposure, close and click.
 */
package ad.loader;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import adsdk.core.internal.base.model.AdResponseImpl;

/**
 * This interface specify how to process SDK Event after requesting ads
 */
public interface AdLoader {
    void onDataReady(String placementId, AdResponseImpl response);

    void onLoadSuccess(String placementId);

    void onLoadError(String placementId, com.jd.ad.sdk.hr.hr.hr error);

    void onRenderSuccess(String placementId, Object view, CustomAdEvent adEvent);

    void onRenderError(String placementId, com.jd.ad.sdk.hr.hr.hr error);

    void onExposure(String placementId);

    void onClose(String placementId);

    void onClick(String placementId);
}
