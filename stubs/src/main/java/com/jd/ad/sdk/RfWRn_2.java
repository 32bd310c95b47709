/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk;

import android.content.Context;

import ad.adapter.ConfigRequester;
import ad.sdk.internal.core.storage.config.AdConfigHolder;
import ad.task.OaidHolder;
import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;

/** SDK start: the ad layer's context and app id, then its config request. */
public class RfWRn_2 {

    public static void hr(Context app, OV config) {
        ContextProvider.set(app);
        OaidHolder.context = app;
        AdConfigHolder.config.put("AppId", config.appId);
        ConfigRequester.startRequest(config.appId);
    }

    /** The app's controller hands the OAID over. */
    public static void hr(com.jd.ad.sdk.widget.hr controller) {
        OaidHolder.oaid = controller.getOaid();
    }
}
