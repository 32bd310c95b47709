package app.ad.listener;

import ad.mediation.sdk.core.common.callback.AdCallback;
import com.jd.ad.sdk.core.event.CustomAdEvent;

/**
 * Load outcome callback; every failure path passes the same callback and placement id it received.
 */
public interface AdLoadListener {

    void onLoadSuccess(AdCallback callback, String placementId, CustomAdEvent customAdEvent);

    void onLoadFailed(AdCallback callback, String placementId, String message);
}
