/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import ad.adapter.ConfigRequester;
import ad.sdk.internal.core.storage.config.AdConfigHolder;
import ad.task.OaidHolder;
import ad.task.OaidIdListener;
import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;

/** SDK start: the ad layer's context, the device's OAID (from the OAID SDK) and app id, then its config request. */
public class RfWRn_2 {

    public static void hr(Context app, OV config) {
        ContextProvider.set(app);
        OaidHolder.context = app;
        MdidSdkHelper.InitSdk(app, false, new OaidIdListener());
        AdConfigHolder.config.put("AppId", config.appId);
        ConfigRequester.startRequest(config.appId);
    }

    /** The app's controller hands the OAID over. */
    public static void hr(com.jd.ad.sdk.widget.hr controller) {
        OaidHolder.oaid = controller.getOaid();
    }
}
