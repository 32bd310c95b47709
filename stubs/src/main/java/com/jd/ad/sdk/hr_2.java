/* Stand-in for the JD ad SDK (not available here): the native ad request, answered by the ad server stand-in. */
package com.jd.ad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jd.ad.sdk.core.hr.OV;
import com.jd.ad.sdk.model.AdSlot;

import java.util.Collections;

import ad.mediation.sdk.core.model.info.AdInfo;
import ad.mediation.sdk.core.util.IdGenerator;
import ad.view.MainThreadAdListener;
import ad.view.SplashNativeAd;
import adstub.JadAdServer;
import adstub.JadNativeCreative;

/**
 * Loads a native splash ad: one image creative (the setting ads.stub.imageUrl), delivered on the main thread; a
 * no-fill slot gets none.
 */
public class hr_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static hr_2 hr() {
        return new hr_2();
    }

    public void OV(Activity activity, AdSlot slot, OV listener) {
        MainThreadAdListener mainThread = new MainThreadAdListener(listener);
        MAIN.post(() -> mainThread.nativeAdDidLoad(JadAdServer.isNoFill(slot.getSlotId()) ? null
                : new SplashNativeAd(new AdInfo(Collections.singletonList(new JadNativeCreative(System.getProperty("ads.stub.imageUrl", ""))), null), slot,
                IdGenerator.generate())));
    }
}
