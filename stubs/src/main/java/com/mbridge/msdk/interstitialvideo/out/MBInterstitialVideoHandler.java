/* Stand-in for the MBridge (MTG) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBRewardVideoHandler;

/** The reward video's player under the interstitial's names. */
public class MBInterstitialVideoHandler extends MBRewardVideoHandler {

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super("MTG 插屏视频 ", placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        setRewardVideoListener(listener);
    }

    public void show() {
        show(null);
    }
}
