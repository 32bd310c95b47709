/*
 * Wraps the Mintegral rewarded-video handler for the shared video adapter base. startRequestAd
 * refuses devices below API 23, parses appId, appKey and unitId, and then works on the UI thread.
 * If the SDK is already initialized it loads at once; otherwise it initializes through
 * MTGSdkManager and loads from that callback. A single handler is created lazily and reused. If it
 * already holds a ready video, the request succeeds without a new load. Handler events become
 * request, start, click, completion, reward and close notifications, and both startShowAd and
 * isLoaded depend on the handler reporting ready.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.jh.listener.AdInitCallback;
import com.jh.config.AdzConfig;
import com.jh.config.AdPlatDistribConfig;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public class MTGRewardVideoAdapter extends BaseRewardVideoAdapter {

    public final static int ADPLAT_ID = 661;
    private static String TAG = ADPLAT_ID+ "------MTG Video ";
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;

    public MTGRewardVideoAdapter(Context ctx, AdzConfig pf, AdPlatDistribConfig config3, AdInitCallback listener) {
        super(ctx, pf, config3,listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // API 23 is Android 6.0. Older devices are refused before any parsing.
        if (Build.VERSION.SDK_INT < 23) {
            LogUtil.LogDByDebug( " MTG 6.0 以下不再请求广告 ");
            return false;
        }

        // adIdVals is read as "appId,appKey,unitId". Fewer than three fields fail the request, and
        // only unitId is checked for being empty.
        String[] ss = adPlatConfig.adIdVals.split(",");
        if (ss.length < 3) {
            return false;
        }

        final String appId = ss[0];
        final String appKey = ss[1];
        final String unitId = ss[2];
        log(" unitid: "+unitId );
        if (TextUtils.isEmpty(unitId) || null == ctx || ((Activity)ctx).isFinishing()) {
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions thrown while initializing or loading are printed and swallowed on the
                // UI thread. The true returned below does not depend on them.
                try {
                    if (MTGSdkManager.getInstance().isInit()) {
                        loadVideo(unitId);
                    } else {
                        MTGSdkManager.getInstance().initSDK(ctx, appId, appKey, new MTGSdkManager.InitCallback() {
                            @Override
                            public void onInitSucceed() {
                                loadVideo(unitId);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // true means only that the work was scheduled. The outcome arrives through loadVideo or
        // rewardListener.
        return true;
    }

    private void loadVideo(String unitId) {
        // The handler is built once, with an empty placement id and the given unit id, and kept
        // until onFinishClearCache drops it.
        if (null == mMTGRewardVideoHandler) {
            mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx,"",unitId);
            mMTGRewardVideoHandler.setRewardVideoListener(rewardListener);
        }

        // A video already cached in the handler is reported as loaded at once instead of being
        // loaded again.
        if (mMTGRewardVideoHandler.isReady()) {
            log( " loadVideo isReady ");
            notifyRequestAdSuccess();
        } else {
            log( "loadVideo noReady");
            mMTGRewardVideoHandler.load();
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void startShowAd() {
        log( " startShowAd");
        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return ;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only when a handler exists and reports a ready video; otherwise nothing is
                // shown.
                if (null != mMTGRewardVideoHandler && mMTGRewardVideoHandler.isReady()) {
                    mMTGRewardVideoHandler.show("1");
                }

            }
        });
    }

    @Override
    public boolean isLoaded() {
        return null != mMTGRewardVideoHandler && mMTGRewardVideoHandler.isReady();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        if (null != mMTGRewardVideoHandler ) {
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            // Dropping the handler means the next loadVideo builds a fresh one and attaches the
            // listener again.
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }


    RewardVideoListener rewardListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            // Only logged. Success waits for onVideoLoadSuccess together with a ready handler.
            log( "onLoadSuccess id: " + ids);
        }
        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log(  " onVideoLoadSuccess 请求成功"+ids);
            // The SDK's success callback is checked again with isReady. A handler that is not
            // ready is reported as a failed request.
            if (null != mMTGRewardVideoHandler && mMTGRewardVideoHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail( " 虽然返回成功，实际失败 ");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String msg) {
            log( "id: "+ ids+" onVideoLoadFail 请求失败 errorCode :" + msg);
            notifyRequestAdFail("onVideoLoadFail 请求失败 errorCode :" + msg);
        }

        @Override
        public void onShowFail(MBridgeIds ids, String msg) {
            log("id: "+ ids + " onShowFail 展示失败");
            // A show failure is reported as start, show error, then close. Listeners therefore
            // receive the same start-to-close sequence as for a video that played.
            notifyVideoStarted();
            notifyShowAdError(0,msg);
            notifyCloseVideoAd();
        }



        @Override
        public void onAdShow(MBridgeIds ids) {
            log( "id: "+ ids+ " onAdShow展示广告");

            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds id, RewardInfo rewardInfo) {
            log(  "id: " + id + " onAdClose关闭广告");
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds id) {
            log(  "id: " + id + " onVideoAdClicked 点击广告" );
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds id) {
            log(  "id: " + id + " onVideoComplete播放完成" );
            // Finishing playback counts as completion and grants the reward with an empty name.
            // The close is reported separately by onAdClose.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds id) {
            log(  "id: " + id + " =onEndcardShow=" );

        }

    };


    private void log(String msg) {
        // TAG is rebuilt from the config's platId on every call, so log lines show the configured
        // platform id.
        TAG =  adPlatConfig.platId + "------MTG Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }



}
