/*
 * Loads and shows a Sigmob rewarded video and forwards its load, start, completion, reward, click,
 * error and close events to the base adapter's notify methods. startRequestAd parses the app ID,
 * app key and placement from adIdVals and initializes the SDK with the application context. On the
 * UI thread it either reuses the existing request and ad object or creates them with
 * rewardListener. startShowAd plays the video only when isLoaded reports the SDK ad ready. isShow
 * is reset on each request so the start notification fires at most once per request.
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
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;

/**
 * Sigmob 请求
 */
public class SigmobRewardVideoAdapter extends BaseRewardVideoAdapter {
	public final static int ADPLAT_ID = 692;
	// 广告ID
	private String mPid;
	private String TAG = "692------Sigmob Video ";

	private WindRewardedVideoAd windRewardedVideoAd;
	private WindRewardAdRequest rewardAdRequest;
	/**
	 * Guards notifyVideoStarted so repeated play-start callbacks report only once per request.
	 */
	private boolean isShow = false;
	/**
	 * Request start time, used only to log load duration in onVideoAdLoadSuccess.
	 */
	private long mTime;

	public SigmobRewardVideoAdapter(Context ctx, AdzConfig adPlatConfig, AdPlatDistribConfig distribConfig,
			AdInitCallback adLoadCallback) {
		super(ctx, adPlatConfig, distribConfig, adLoadCallback);
	}

	@Override
	public boolean startRequestAd() {
		isShow = false;
		log("广告开始" + adPlatConfig.adIdVals + " platId " + adPlatConfig.platId + " SigmobVideoAdapter " + this);
		String[] strings = adPlatConfig.adIdVals.split(",");
		// adIdVals must be "appid,appkey,placement". With fewer than three entries the request is
		// refused, and extra entries are ignored.
		if (strings.length >= 3) {
			String appid = strings[0];
			String appkey = strings[1];
			mPid = strings[2];
			log("appid : " + appid);
			log("appkey : " + appkey);
			log("mPid : " + mPid);
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mPid)) {
				return false;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return false;
			}
			SigmobAdManager.getInstance().initSDK(UserApp.curApp(), appid, appkey);
			// Taken before the load is posted, so the logged duration includes the UI-thread
			// scheduling delay.
			mTime = System.currentTimeMillis();
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					log("rewardAdRequest " + rewardAdRequest + " windRewardedVideoAd " + windRewardedVideoAd);
					// An existing ad object is reused with the placement refreshed, and loading is
					// skipped if a video is already ready. A ready ad therefore gets no new
					// success callback from this path.
					if (rewardAdRequest != null && windRewardedVideoAd != null) {
						rewardAdRequest.setPlacementId(mPid);
						log("isReady " + windRewardedVideoAd.isReady());
						if (!windRewardedVideoAd.isReady()) {
							windRewardedVideoAd.loadAd();
						}
					} else {
						rewardAdRequest = new WindRewardAdRequest(mPid, "", null);
						windRewardedVideoAd = new WindRewardedVideoAd((Activity) ctx, rewardAdRequest);
						// The listener is attached only when the ad object is first created, and
						// the reuse branch keeps it.
						windRewardedVideoAd.setWindRewardedVideoAdListener(rewardListener);
						windRewardedVideoAd.loadAd();
					}
				}
			});
			return true;
		}
		return false;
	}

	private void log(String msg) {
		LogUtil.LogDByDebug(TAG + msg);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean isLoaded() {
		if (windRewardedVideoAd != null) {
			return windRewardedVideoAd.isReady();
		}
		return false;
	}

	// 展示广告
	@Override
	public void startShowAd() {
		log(" 展示广告");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					// isLoaded is checked on the UI thread just before show, so a video that
					// expired after loading is logged instead of shown.
					if (isLoaded()) {
						HashMap<String, String> options = new HashMap<String, String>();
						// The ad_scene option is fixed to "menu_1" for every show.
						options.put("ad_scene", "menu_1");
						windRewardedVideoAd.show((Activity) ctx, options);
					} else {
						log("Ad not Ready ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					log("Exception error" + e.getMessage());
				}
			}
		});
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
	}

	WindRewardedVideoAdListener rewardListener = new WindRewardedVideoAdListener() {

		@Override
		public void onVideoAdLoadSuccess(String placementId) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// Logs milliseconds since mTime. For example, a load finishing 1.2 s after the request
			// logs 1200.
			log(" onVideoAdLoadSuccess 缓存成功  : " + (System.currentTimeMillis() - mTime));
			notifyRequestAdSuccess();
		}

		@Override
		public void onVideoAdPlayStart(String placementId) {
			log(" onVideoAdPlayStart 展示广告");
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			if (!isShow) {
				notifyVideoStarted();
				isShow = true;
			}
		}

		@Override
		public void onVideoAdPlayEnd(String placementId) {
			log(" onVideoAdPlayEnd pid 播放完成: " + placementId);
			notifyVideoCompleted();
		}

		@Override
		public void onVideoAdPreLoadFail(String placementId) {
			log(" onVideoAdPreLoadFail pid : " + placementId);
			notifyRequestAdFail("onVideoAdPreLoadFail");
		}

		@Override
		public void onVideoAdPreLoadSuccess(String placementId) {
			log(" ==onVideoAdPreLoadSuccess pid== " + placementId);
		}

		@Override
		public void onVideoAdLoadError(WindAdError error, String placementId) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// 视频请求失败
			String msg = " windAdError : " + error + " placementId : " + placementId;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onVideoAdPlayError(WindAdError error, String placementId) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// 播放异常回调
			String msg = " windAdError : " + error + " placementId : " + placementId;
			log(" onVideoAdPlayError msg 播放异常 : " + msg);
			// A playback error is reported and then followed by a close, so the caller always sees
			// the video end.
			notifyShowAdError(error.getErrorCode(), "" + error.getMessage());
			notifyCloseVideoAd();
		}

		@Override
		public void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId) {
			log(" onVideoAdClosed 关闭广告");
			// The reward is granted only when the SDK marks playback complete. Close is notified
			// in both cases, after any reward.
			if (rewardInfo.isComplete()) {
				notifyVideoRewarded("");
			}
			notifyCloseVideoAd();
		}

		@Override
		public void onVideoAdClicked(String placementId) {
			// 点击回调
			log(" onVideoAdClicked 点击广告 ");
			notifyClickAd();
		}
	};

	@Override
	public void requestTimeOut() {
	}

}
