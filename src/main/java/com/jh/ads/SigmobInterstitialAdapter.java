/*
 * Requests and shows a Sigmob interstitial for the base platform class. startRequestAd parses
 * "appid,appkey,pid", starts the SDK with the application object and records the start time. On
 * the UI thread it then either builds the request and ad once and loads, or reuses them: it
 * updates the placement and reloads, or reports success at once if an ad is already ready.
 * startShowAd shows the ad on the UI thread only when isLoaded is true. The listener forwards load
 * success and failure, play start, click, a single close per request and play errors to the base
 * notify methods.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdPlatListener;
import com.jh.utils.LogUtil;
import com.weltaria.common.UserApp;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import java.util.HashMap;

public class SigmobInterstitialAdapter extends InterstitialPlatformBase {
    /***
     * 广告平台ID
     **/
    public static final int ADPLAT_ID = 692;
    /**
     * Set once at construction from the fixed ADPLAT_ID.
     */
    private String TAG = ADPLAT_ID + "------Sigmob Video Inters ";

    /**
     * 请求实例代码 AdRequest
     **/
    private WindInterstitialAdRequest interstitialAdRequest;


    public SigmobInterstitialAdapter(Context context, InterstitialConfig platConfig, AdPlatDistribConfig platConfig3, AdPlatListener adListener) {
        super(context, platConfig, platConfig3, adListener);
    }

    /**
     * Reset by each startRequestAd so that only the first close callback of a request is reported.
     */
    private boolean isClose = false;
    private String mPid;
    /**
     * Start of the latest request, used only to log how long the load took.
     */
    private long mTime;
    /**
     * Created lazily together with interstitialAdRequest and then reused by later requests.
     */
    private WindInterstitialAd windInterstitialAd;

    @Override
    public boolean startRequestAd() {
        log("广告开始 " + adPlatConfig.adIdVals + " SigmobVideoInterstitialAdapter " + SigmobInterstitialAdapter.this);
        isClose = false;
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        // For example, "a,b,c" gives appid a, appkey b and placement c. Fewer than three fields,
        // including trailing empties dropped by split, returns false without a request.
        if (adIdVals.length < 3) {
            return false;
        }

        String appid = adIdVals[0];
        String appkey = adIdVals[1];
        mPid = adIdVals[2];
        log("appid : " + appid);
        log("appkey : " + appkey);
        log("mPid : " + mPid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised with the application object returned by UserApp.curApp(), not
        // with the activity.
        SigmobAdManager.getInstance().initSDK(UserApp.curApp(), appid, appkey);
        mTime = System.currentTimeMillis();
        ((Activity) (ctx)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("interstitialAdRequest " + interstitialAdRequest + " windInterstitialAd " + windInterstitialAd);
                // On the first request, or if either object is missing, both are rebuilt. The
                // listener is attached before loadAd so that the load callbacks reach it.
                if (interstitialAdRequest == null || windInterstitialAd == null) {
                    interstitialAdRequest = new WindInterstitialAdRequest(mPid, "", null);
                    windInterstitialAd = new WindInterstitialAd((Activity) ctx, interstitialAdRequest);
                    windInterstitialAd.setWindInterstitialAdListener(interstitialAdListener);
                    windInterstitialAd.loadAd();

                } else {
                    // The reused request takes the placement from the current config. An already
                    // ready ad is reported as success at once, with no load callback.
                    interstitialAdRequest.setPlacementId(mPid);

                    log("isReady " + windInterstitialAd.isReady());
                    if (!windInterstitialAd.isReady()) {
                        windInterstitialAd.loadAd();
                    } else {
                        notifyRequestAdSuccess();
                    }
                }

            }
        });
        // True means the request was sent to the UI thread, not that an ad loaded.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd 展示广告 ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Readiness is checked again on the UI thread. If the ad is not ready, nothing
                    // is shown and nothing is notified.
                    if (isLoaded()) {
                        HashMap<String, String> options = new HashMap<String, String>();
                        // Every show passes the same fixed scene value.
                        options.put("ad_scene", "menu_1");
                        windInterstitialAd.show((Activity) ctx, options);
                    } else {
                        log("Ad not Ready [ " + interstitialAdRequest.getPlacementId() + " ]");
                    }
                } catch (Exception e) {
                    // Exceptions from show are only logged and are not reported through
                    // notifyShowAdError.
                    e.printStackTrace();
                    log("Exception error" + e.getMessage());
                }

            }
        });

    }

    @Override
    public boolean isLoaded() {
        // Before the first request the ad is null, so this returns false.
        if (windInterstitialAd != null) {
            return windInterstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        // Only logs: the ad and request objects stay for reuse by the next startRequestAd.
        log("onFinishClearCache");
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    WindInterstitialAdListener interstitialAdListener = new WindInterstitialAdListener() {
        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            // Logs the elapsed time in milliseconds since startRequestAd; for example, a start at
            // 1000 and success at 2200 logs "time 1200".
            log(" onInterstitialAdLoadSuccess placementId 加载成功 : " + placementId + " time " + (System.currentTimeMillis() - mTime));

            // Once the activity is finishing, a late success is not reported.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdPreLoadSuccess(String s) {
            log("== onInterstitialAdPreLoadSuccess placementId ==" + s);
        }

        @Override
        public void onInterstitialAdPreLoadFail(String s) {
            log(" ==onInterstitialAdPreLoadFail placementId==" + s);
        }

        @Override
        public void onInterstitialAdPlayStart(String placementId) {
            log(" onInterstitialAdPlayStart placementId 展示广告 : " + placementId);
            log(" 展示广告");
            //广告展示开始
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdPlayEnd(String placementId) {
            // The end of playback only logs; closing is reported by onInterstitialAdClosed.
            log(" onInterstitialAdPlayEnd placementId 播放完成 : " + placementId);

        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            log(" onInterstitialAdClicked placementId 点击广告 : " + placementId);
            notifyClickAd();
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            log(" onInterstitialAdClosed placementId 关闭广告: " + placementId);
            // Repeated close callbacks for the same request are ignored until the next
            // startRequestAd resets isClose.
            if (isClose) {
                return;
            }
            isClose = true;
            notifyCloseAd();

        }

        @Override
        public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
            String error = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onInterstitialAdLoadError 加载失败 : " + error);

            // A failure is forwarded only while the activity is alive.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyRequestAdFail(error);
        }

        @Override
        public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
            String error = " windAdError : " + windAdError + " placementId : " + placementId;
            // Unlike load and play start, a play error has no activity check. Adding "" turns a
            // null message into the text "null".
            log(" onInterstitialAdPlayError 播放失败  " + error);
            //广告播放出现错误
            notifyShowAdError(windAdError.getErrorCode(), windAdError.getMessage() + "");
        }

    };

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout ends the adapter through the base finish; a load result that arrives later may
        // still pass the activity check above.
        finish();
    }

}
