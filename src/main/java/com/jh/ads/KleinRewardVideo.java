/*
 * Adapts a rewarded-ad SDK to BaseRewardVideoAdapter. startRequestAd checks the "appId,posId"
 * config, initialises the SDK via KleinAppAdapter with the application context, then calls
 * RewardAd.load on the UI thread. rewardAdLoadListener stores the prepared RewardAd, sets isLoaded
 * and reports load success or failure. startShowAd attaches a fresh show listener to that ad on
 * each show and maps its callbacks to the base class's notify methods. A preparation that arrives
 * after requestTimeOut is dropped.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.jh.listener.AdInitCallback;
import com.jh.config.AdzConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.ConfigParser;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;

/**
 * Klevin 激励视频广告
 */
public class KleinRewardVideo extends BaseRewardVideoAdapter {

    private static String TAG = "743------Klein Video ";
    private boolean isLoaded = false;
    public static final int ADPLAT_ID = 743;
    private RewardAd mRewardAd;

    public KleinRewardVideo(Context context, AdzConfig adPlatConfig, AdPlatDistribConfig adPlatConfig3, AdInitCallback adInitCallback) {
        super(context, adPlatConfig, adPlatConfig3, adInitCallback);
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");

        isLoaded = false;
        String adIdVal = adPlatConfig.adIdVals;
        // Config must be "appId,posId". Fewer than two parts, or an empty part as in ",99", makes
        // the request fail before any SDK call.
        String[] adAppId = adIdVal.split(",");
        if (adAppId.length < 2) return false;
        String appId = adAppId[0];
        String posId = adAppId[1];
        log("appid : " + appId);
        log("pid : " + posId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            return false;
        }
        // ctx is cast to Activity for runOnUiThread, so an Activity context is required.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Initialisation uses the application context, while loading and showing go through the
        // Activity.
        KleinAppAdapter.getInstance().initSDK(UserApp.curApp().getApplicationContext(),appId);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(posId);
            }
        });
        return true;
    }

    private void loadAd(String posId) {
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        // Requests one ad with sound not muted; posId is passed as a long via ConfigParser.toLong.
        builder.autoMute(false)
                .setRewardTime(30)
                .setRewardTrigger(5)
                .setPosId(ConfigParser.toLong(posId))
                .setAdCount(1);
        // Results come back through rewardAdLoadListener, and the ad is kept only from
        // onVideoPrepared.
        RewardAd.load(builder.build(), rewardAdLoadListener);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // finish() comes from the base class; onVideoPrepared checks the base isTimeOut flag so
        // that a late success is ignored.
        finish();
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" startShowAd ");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is missing or no longer valid, the call does nothing and sends no
                // notification.
                if (mRewardAd != null && mRewardAd.isValid()) {
                    // The show listener is set right before show() on each call, binding this ad's
                    // events to this adapter's notify methods.
                    mRewardAd.setListener(new RewardAd.RewardAdListener() {
                        @Override
                        public void onAdShow() {
                            log(" ==onAdShow==");
                            notifyVideoStarted();
                        }

                        @Override
                        public void onAdError(int code, String message) {
                            log(" ==onAdError==");
                            // A show error is reported and then followed by a close, so the caller
                            // leaves the showing state.
                            notifyShowAdError(code,message);
                            notifyCloseVideoAd();
                        }

                        @Override
                        public void onAdClick() {
                            log(" ==onAdClick==");
                            notifyClickAd();
                        }

                        @Override
                        public void onAdClosed() {
                            log(" ==onAdClosed==");
                            notifyCloseVideoAd();
                        }

                        // Skip and completion are only logged; the reward is reported only from
                        // onReward.
                        @Override
                        public void onAdSkip() {
                            log(" ==onAdSkip==");
                        }

                        @Override
                        public void onVideoComplete() {
                            log(" ==onVideoComplete==");
                        }

                        @Override
                        public void onReward() {
                            log(" ==onReward==");
                            //调用获取激励成功通知，下发广告奖励
                            notifyVideoRewarded("");

                        }
                    });
                    mRewardAd.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // All three conditions must hold: an ad is held, the SDK still reports it valid, and
        // onVideoPrepared has set the flag.
        return mRewardAd!=null && mRewardAd.isValid() && isLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Only the flag is cleared. mRewardAd stays referenced, but isLoaded reports false until
        // the next onVideoPrepared.
        isLoaded = false;
    }

    RewardAd.RewardAdLoadListener rewardAdLoadListener = new RewardAd.RewardAdLoadListener() {
        @Override
        public void onAdLoaded(RewardAd ad) {
            // Only logs: the ad is not stored or reported until its video is prepared.
            log(" ==onAdLoaded==");
        }

        @Override
        public void onAdLoadError(int code, String message) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramCode : " + code + " msg:" + message;
            log(" onAdLoadError msg : " + msg);
            notifyRequestAdFail(msg);
            isLoaded = false;
        }

        @Override
        public void onVideoPrepared(RewardAd ad) {
            // A preparation that arrives after a timeout, or while the Activity is finishing, is
            // dropped without storing the ad.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            isLoaded = true;
            log(" onVideoPrepared 请求成功 ");
            mRewardAd = ad;
            notifyRequestAdSuccess();
        }

    };

    private void log(String msg) {
        // The prefix is rebuilt from adPlatConfig.platId on each call, so the initial TAG value is
        // overwritten before use.
        TAG = adPlatConfig.platId + "------Klein Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
