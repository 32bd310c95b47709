/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.core.hr;

import android.content.Context;

import com.jd.ad.sdk.model.AdSlot;

import java.util.List;

import ad.mediation.sdk.core.model.info.AdInfo;
import adkit.sdk.internal.core.model.data.NativeMaterial;
import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;

/** A native ad: its materials, slot and request; its kind is the subclass's. */
public class RfWRn {
    private final AdInfo adInfo;
    private final AdSlot adSlot;
    private final String requestId;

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
}
