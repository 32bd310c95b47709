/*
 * Base for the own network's ad events: loadAd stores the activity, listener, loader callback and
 * placement id, and each onIns method forwards one step of the ad's life to that callback, keyed
 * by the placement id. notifyWin reports load success and then runs onReady. loadAd must come
 * first, since until then the callback is null and every forwarding call would throw.
 */
package ad.mediation.sdk.core.loader;

import android.app.Activity;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import ad.mediation.sdk.core.model.AdSlot2;
import ad.sdk.mediation.core.cache.AdCache;
import adsdk.core.internal.base.model.AdResponseImpl;
import app.ad.listener.AdLoadListener;
import app.ad.listener.AdReadyListener;

/**
 * An own-network ad event: keeps what loadAd was given and reports its ad's steps to the callback. Winning runs
 * onReady, the event's render step.
 */
public abstract class BaseAd extends CustomAdEvent implements AdReadyListener {
    /**
     * Set by destroy, which does nothing else.
     */
    public boolean isDestroyed;
    public AdLoadListener loadListener;
    public String mPlacementId;
    /** The instance's load status, reported with every event (one value under the names the events use). */
    public int reportType;
    public int mAdType;
    public int reportExtra;
    private Activity activity;
    private ad.loader.AdLoader callback;

    @Override
    public void loadAd(Activity activity, AdSlot2 slot, AdLoadListener listener, ad.loader.AdLoader callback) {
        this.activity = activity;
        this.loadListener = listener;
        this.callback = callback;
        this.mPlacementId = slot.getPlacementId();
        // All three fields take the same status, read from AdCache for this placement at load
        // time.
        reportType = mAdType = reportExtra = AdCache.getLoadStatus(mPlacementId);
    }

    @Override
    public void destroy() {
        isDestroyed = true;
    }

    @Override
    public void notifyWin() {
        // Success goes to the callback before onReady starts rendering.
        callback.onLoadSuccess(mPlacementId);
        onReady();
    }

    public Activity getActivity() {
        return activity;
    }

    public ad.loader.AdLoader getCallback() {
        return callback;
    }

    /**
     * Hands the served bid to the callback as this placement's data.
     */
    public void onInsLoadSuccess(AdResponseImpl response) {
        callback.onDataReady(mPlacementId, response);
    }

    public void onInsRenderSuccess(Object view, CustomAdEvent event) {
        callback.onRenderSuccess(mPlacementId, view, event);
    }

    public void onInsRenderFailed(com.jd.ad.sdk.hr.hr.hr error) {
        callback.onRenderError(mPlacementId, error);
    }

    public void onInsExposure() {
        callback.onExposure(mPlacementId);
    }

    public void onInsClosed() {
        callback.onClose(mPlacementId);
    }

    public void onInsClicked() {
        callback.onClick(mPlacementId);
    }
}
