/*
 * Callbacks a reward-video adapter makes to the mediation core, each naming the adapter. They
 * carry the load result, video start, completion, the reward string, the close and the click.
 */
package com.jh.listener;

import com.jh.ads.BaseRewardVideoAdapter;

/**
 * What a reward-video adapter reports to the mediation core.
 */
public interface AdInitCallback {
    void onReceiveAdSuccess(BaseRewardVideoAdapter adapter);

    void onReceiveAdFailed(BaseRewardVideoAdapter adapter, String error);

    void onVideoStarted(BaseRewardVideoAdapter adapter);

    void onVideoCompleted(BaseRewardVideoAdapter adapter);

    void onVideoRewarded(BaseRewardVideoAdapter adapter, String reward);

    void onCloseVideoAd(BaseRewardVideoAdapter adapter);

    void onClickAd(BaseRewardVideoAdapter adapter);
}
