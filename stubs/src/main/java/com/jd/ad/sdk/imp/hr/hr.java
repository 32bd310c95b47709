/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.imp.hr;

import android.app.Activity;

import com.jd.ad.sdk.imp.hr_2;
import com.jd.ad.sdk.work.JadPlacementParams;

import adstub.JadLoader;

/** A banner ad. */
public class hr extends JadLoader {

    public hr(Activity activity, JadPlacementParams params, hr_2 listener) {
        super(activity, params, 5, listener);
    }
}
