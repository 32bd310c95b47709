/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.imp;

import android.view.View;

/** The app's listener of one ad. */
public interface hr_2 {
    void onAdLoadSuccess();

    void onAdLoadFailed(int code, String msg);

    void onAdRenderSuccess(View view);

    void onAdRenderFailed(int code, String msg);

    void onAdClicked();

    void onAdExposure();

    void onAdDismissed();
}
