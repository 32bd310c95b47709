/*
 * Loads a full-screen video ad from the ad SDK and shows it as an interstitial. startRequestAd
 * checks the "appid,pid" ids and a failure limit held by TTAdManagerHolder, then posts loadAd to
 * the UI thread. The ad counts as loaded only once its video is cached; startShowAd then asks the
 * SDK to play it over the activity. Errors with a code other than -2 raise the shared failure
 * count that later requests check.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;

public class TTFullScreenVideoAd2 extends InterstitialPlatformBase {

	// 渠道ID
	public static final int ADPLAT_ID = 716;
	public static final int ADPLAT_ID2 = 752;

	private static String TAG = ADPLAT_ID + "------TTAd Express Full Screen Video Inters ";

	private TTFullScreenVideoAd mTTFullVideoAd;
	private boolean isloaded = false;



	public TTFullScreenVideoAd2(Context ctx, InterstitialConfig platConfig,
                                AdPlatDistribConfig zoneConfig, AdPlatListener listener) {
		super(ctx, platConfig, zoneConfig, listener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isloaded = false;

		String appid, pid;
		String adIds = adPlatConfig.adIdVals;

		String[] ids = adIds.split(",");

		log("ids.length : " + ids.length);

		if (ids.length < 2) {
			return false;
		} else {
			appid = ids[0];
			pid = ids[1];

			log("appid : " + appid);
			log("pid : " + pid);

			// When TTAdManagerHolder reports the failure limit, the request is refused before any
			// SDK call, even if the ids are valid.
			if (TTAdManagerHolder.getInstance().isFailRequest()){//判断有没有逼近失败上限
				return false;
			}

			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}

			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadAd(appid,pid);
				}
			});
		}

		return true;
	}

	private void loadAd(String appid,String pid) {
		int doublePop = adPlatConfig.doublePop;

		log(" 二次弹窗：" + doublePop);

		AdSlot mAdSlot = getAdSlot(pid,doublePop);

		TTAdNative bannerAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
		log("adNative : "+ bannerAdNative);

		if (fullScreenVideoAdListener == null) {
			fullScreenVideoAdListener = mFullScreenVideoAdListener;
		}
		bannerAdNative.loadFullScreenVideoAd(mAdSlot, fullScreenVideoAdListener);
	}


	TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener(){
		@Override
		public void onError(int paramInt, String paramString) {
			if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
				return;
			}
			// Any code except -2 increments the shared failure count, which isFailRequest reads in
			// startRequestAd.
			if (paramInt != -2) {
				TTAdManagerHolder.getInstance().setFailCount();
			}
			String msg = "paramInt : " + paramInt + " paramString : "+ paramString;
			log(" 请求失败 msg : " + msg );
			notifyRequestAdFail(msg);
		}

		@Override
		public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
			// Loading alone does not mark the ad ready; success is reported only from the cached
			// callback below, once the video can play.
			log(" ==onFullScreenVideoAdLoad ==  ");
		}

		@Override
		public void onFullScreenVideoCached() {

		}

		@Override
		public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
			// Late callbacks after a timeout or while the activity is finishing are ignored, so a
			// given-up request is neither reported nor stored.
			if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
				return;
			}
			if (ad == null) {
				log(" ad is null onFullScreenVideoCached failed");
				notifyRequestAdFail(" onFullScreenVideoCached failed");
				return;
			}

			log(" onFullScreenVideoCached 请求成功  ");

			mTTFullVideoAd = ad;

			// Set before notifyRequestAdSuccess, so isLoaded already returns true when the base
			// class is notified.
			isloaded = true;

			notifyRequestAdSuccess();

			mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

				@Override
				public void onAdShow() {
					log(" 展示广告");
					notifyShowAd();
				}

				@Override
				public void onAdVideoBarClick() {
					log(" onAdVideoBarClick 点击下载广告");
					notifyClickAd();
				}

				@Override
				public void onAdClose() {
					log(" 关闭广告");
					notifyCloseAd();
				}

				@Override
				public void onVideoComplete() {
					log(" onVideoComplete");
				}

				@Override
				public void onSkippedVideo() {
					log(" onSkippedVideo 点击跳过");
				}
			});
		}
	};

	/**
	 * Declared after fullScreenVideoAdListener, so field initialisation order gives it that
	 * listener object; it keeps the reference after onFinishClearCache nulls the other field.
	 */
	private final TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = fullScreenVideoAdListener;


	private AdSlot getAdSlot(String codeId,int doublePop){
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setDownloadType(doublePop)
				.setAdLoadType(TTAdLoadType.PRELOAD)
				.setExpressViewAcceptedSize(500, 500)
				.setImageAcceptedSize(1080, 1920)
				.setOrientation(TTAdConstant.VERTICAL)
				.build();
		return adSlot;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx==null || ((Activity)ctx).isFinishing()) {
			return;
		}

		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing if no video has been cached yet or the cache was cleared.
				if (mTTFullVideoAd!=null){
					mTTFullVideoAd.showFullScreenVideoAd((Activity) ctx);
				}
			}
		});
	}


	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		isloaded = false;
		// Dropping the listener means any SDK callback still pending after the clear reaches no
		// one. The next request restores the listener field.
		if (fullScreenVideoAdListener != null){
			fullScreenVideoAdListener = null;
		}
		if (mTTFullVideoAd != null){
			// Both SDK listeners are detached before the ad is dropped, so the old ad no longer
			// calls back into this instance.
			mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
			mTTFullVideoAd.setDownloadListener(null);
			mTTFullVideoAd = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String message) {
		TAG = adPlatConfig.platId + "------TTAd Express Full Screen Video Inters ";
		LogUtil.LogDByDebug(TAG + message);
	}
}
