/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.core.hr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.model.AdSlot;

import java.util.List;

import ad.mediation.sdk.core.model.info.AdInfo;
import ad.view.LogoLoader;
import ad.view.NativeAdTracker;
import adkit.sdk.internal.core.model.data.NativeMaterial;
import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;

/** A native ad: its materials, slot and request; its kind is the subclass's. */
public class RfWRn {
    private final AdInfo adInfo;
    private final AdSlot adSlot;
    private final String requestId;
    private NativeAdTracker tracker;

    public RfWRn(AdInfo adInfo, AdSlot adSlot, String requestId) {
        this.adInfo = adInfo;
        this.adSlot = adSlot;
        this.requestId = requestId;
    }

    /** 1 splash, 2 feed, 4 interstitial, 5 banner; 0 unknown. */
    public int getAdTypeCode() {
        return 0;
    }

    public List<NativeMaterial> getMaterials() {
        return adInfo.getMaterials();
    }

    public Context getContext() {
        return ContextProvider.get();
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public String getRequestId() {
        return requestId;
    }

    /** The ad's creatives. */
    public List EELF() {
        return getMaterials();
    }

    /** Registers the app's views: the first list is clicked, the second holds the countdown. */
    public void hr(Activity activity, ViewGroup root, List<View> clickViews, List<View> creativeViews, Mj listener) {
        tracker = new NativeAdTracker(root, clickViews, creativeViews, listener, this);
    }

    /** Destroy. */
    public void Mc() {
        if (tracker != null) {
            tracker.release();
        }
    }

    /** The network's logo. */
    public static Bitmap hr() {
        return LogoLoader.loadLogo();
    }
}
