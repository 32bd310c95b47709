/*
 * Receives a load's outcome: success with the loaded ad, or failure with a message.
 */
package app.ad.listener;

import ad.loader.AdLoader;
import com.jd.ad.sdk.core.event.CustomAdEvent;

public interface AdLoadListener {

    void onLoadSuccess(AdLoader callback, String placementId, CustomAdEvent customAdEvent);

    void onLoadFailed(AdLoader callback, String placementId, String message);
}
