/*
 * Loads and shows one rewarded video through the ad SDK's load manager. startRequestAd splits
 * adIdVals into an app id and a position id, initializes the SDK, builds the scene once, and
 * passes rewardVideoListener to loadRewardVideoAd. On load, the first ad is kept in
 * mRewardVideoAd, an interaction listener is attached, and success is reported. startShowAd plays
 * the kept ad on the UI thread, and isLoaded combines the kept ad, its own enable state and the
 * isloaded flag. onFinishClearCache clears the ad, the flag and the listener, and the next request
 * restores the listener from mRewardVideoListener.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.jh.config.AdzConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdInitCallback;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class KsRewardVideoAd2 extends BaseRewardVideoAdapter {
	// 内部区分id
	public static final int ADPLAT_ID = 711;
	/**
	 * Static, so every instance shares it; log overwrites it with the configured platId on each
	 * call.
	 */
	private static String TAG = ADPLAT_ID+"------KS Video ";

	private KsScene scene;
	private KsRewardVideoAd mRewardVideoAd;

	private long mTime;

	private boolean isloaded =false;
	/**
	 * 1 when the screen is taller than it is wide, 2 otherwise, as set in startRequestAd.
	 */
	private int screenOrientation = 1;


	public KsRewardVideoAd2(Context context, AdzConfig platConfig, AdPlatDistribConfig adPlatConfig, AdInitCallback adRequestCallback){
		super(context, platConfig,adPlatConfig,adRequestCallback);
	}
	
	@Override
	public void onPause() {

	}
	@Override
	public void onResume() {

	}


	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isloaded = false;
		String[] ids = this.adPlatConfig.adIdVals.split(",");
		// At least two comma-separated values are needed; a lone id such as "12345" fails here.
		if (ids.length < 2) {
			return false;
		}
		
		final String appId = ids[0];
		final String posId = ids[1];

		log("appid : " + appId);
		log("pid : " + posId);
		
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
			return false;
		}

		mTime = System.currentTimeMillis();

		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// Drops any earlier ad so that isLoaded stays false until a new load callback arrives.
		if(mRewardVideoAd != null){
			mRewardVideoAd = null;
		}

		KsInitManager.getInstance().initSDK(ctx,appId);

		// The scene is built only on the first request, so its orientation and position id stay
		// fixed for this instance. For a 1080x2340 screen the height exceeds the width and the
		// orientation is 1. A position id that is not a decimal number makes Long.parseLong throw.
		if (scene == null){
			if (CommonUtil.getScreenHeight(UserApp.curApp()) > CommonUtil.getScreenWidth(UserApp.curApp())){
				screenOrientation = 1;
			}else{
				screenOrientation = 2;
			}
			scene = new KsScene.Builder(Long.parseLong(posId)).screenOrientation(screenOrientation) // 设置视频播放时屏幕方向
					.build();
		}

		KsLoadManager loadManager = KsAdSDK.getLoadManager();
		if (loadManager == null){
			return false;
		}
		// onFinishClearCache nulls the listener, so it is put back here from the copy taken at
		// construction.
		if (rewardVideoListener == null) {
			rewardVideoListener = mRewardVideoListener;
		}
		loadManager.loadRewardVideoAd(scene, rewardVideoListener);

		return true;
	}

	
	/**
	 * 展示视频广告
	 */
	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Plays only while the ad reports itself usable; otherwise the method only logs
				// and notifies nothing.
				if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
					mRewardVideoAd.showRewardVideoAd((Activity) ctx, null);
				} else {
					log("暂无可用激励视频广告，请等待缓存加载或者重新刷新");
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		// All three must hold, because the flag alone stays true after a load even if the SDK
		// later reports the ad unusable.
		return mRewardVideoAd != null && mRewardVideoAd.isAdEnable() && isloaded;
	}
	/**
	 * 结束展示
	 */
	@Override
	public void onFinishClearCache() {
		isloaded = false;
		if(mRewardVideoAd != null){
			mRewardVideoAd = null;
		}
		// The listener is nulled here and restored by the next request from this instance.
		if(rewardVideoListener != null){
			rewardVideoListener = null;
		}
	}

	/**
	 * 请求超时
	 */
	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}
	private void log(String msg){
		TAG = adPlatConfig.platId+"------KS Video ";
		LogUtil.LogDByDebug(TAG + msg);
	}


	@Override
	public long getDelayReqTime() {
		return 60;
	}
	KsLoadManager.RewardVideoAdListener rewardVideoListener = new KsLoadManager.RewardVideoAdListener() {

		@Override
		public void onError(int paramInt, String paramString) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String msg = "paramCode : " + paramInt + " paramString : " + paramString;
			log(" 激励视频广告请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
			// The flag is cleared after the failure has been reported.
			isloaded =false;
		}
		@Override
		public void onRequestResult(int requestResult) {
			log(" ==onRequestResult== : "+requestResult);
		}

		@Override
		public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			if (list != null && list.size() > 0){
				// Only the first ad of the list is used; a null or empty list reports neither
				// success nor failure.
				mRewardVideoAd = list.get(0);
				log(" onRewardVideoAdLoad 请求成功  : " + (System.currentTimeMillis() - mTime));
				isloaded = true;
				log("视频是否缓存成功："+mRewardVideoAd.isAdEnable());
				mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
					@Override
					public void onAdClicked() {
						log(" 点击广告");
						notifyClickAd();
					}

					@Override
					public void onPageDismiss() {
						log(" 关闭广告");
						notifyCloseVideoAd();
						// A dismissed ad cannot be shown again, so isLoaded turns false.
						isloaded =false;
					}

					@Override
					public void onVideoPlayError(int code, int extra) {
						log(" 激励视频广告播放出错");
						// A play error is reported as started, then as a show error with the extra
						// code as text, then as closed, so the caller's video flow is closed even
						// if playback never began.
						notifyVideoStarted();
						notifyShowAdError(code,extra+"");
						notifyCloseVideoAd();
					}

					@Override
					public void onVideoPlayEnd() {
						log(" onVideoComplete");
						notifyVideoCompleted();
					}

					@Override
					public void onVideoPlayStart() {
						log(" 播放开始");
						if (ctx == null || ((Activity) ctx).isFinishing()) {
							return;
						}
						notifyVideoStarted();
					}

					@Override
					public void onRewardVerify() {
						log(" onReward");
						notifyVideoRewarded("");
					}

					@Override
					public void onRewardStepVerify(int i, int i1) {

					}

					@Override
					public void onVideoSkipToEnd(long skipTimeMillis) {

					}

				});

				// Success is reported only after the interaction listener is attached to the ad.
				notifyRequestAdSuccess();
			}
		}
	};

	/**
	 * Field initializers run in order, so this holds the listener built above even after
	 * rewardVideoListener is nulled.
	 */
	private final KsLoadManager.RewardVideoAdListener mRewardVideoListener = rewardVideoListener;
}
