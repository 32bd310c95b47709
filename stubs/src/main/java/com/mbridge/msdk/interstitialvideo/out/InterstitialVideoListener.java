/* Stand-in for the MBridge (MTG) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

/** The reward video's listener, with the interstitial's own close. */
public interface InterstitialVideoListener extends RewardVideoListener {
    void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo info);
}
