/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.core.event;

import android.app.Activity;
import android.view.ViewGroup;

import ad.loader.AdLoader;
import ad.mediation.sdk.core.model.AdSlot2;
import app.ad.listener.AdLoadListener;

/** One network's ad under a placement: loaded, told it won, shown, destroyed. */
public abstract class CustomAdEvent {

    public abstract void loadAd(Activity activity, AdSlot2 slot, AdLoadListener listener, AdLoader callback);

    public abstract void show(Activity activity, ViewGroup container);

    public abstract void destroy();

    public abstract void notifyWin();
}
