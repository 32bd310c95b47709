/*
 * Adapts a rewarded-video source built on ApiVideoView to the BaseRewardVideoAdapter contract.
 * startRequestAd reads the app and placement ids from the platform config. It then builds the view
 * on the UI thread and starts loading. The view reports back through mAdListener, which sets
 * mIsLoad and forwards each event to the base class notify methods. startShowAd, onResume, onPause
 * and onActivityResult are passed on to the same view, so they do nothing until a request has
 * created it.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jh.utils.LogUtil;
import com.jh.config.AdzConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdInitCallback;
import com.weltaria.api.utils.BannerViewListener;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class DbtVideoAdapter extends BaseRewardVideoAdapter {

	// 广告id
	public static final int ADPLAT_ID = 0;
	public static final boolean IS_DBT_API = true;
	private com.weltaria.api.video.ApiVideoView mVideoView;
	private String			TAG				= "DBTApi Video";
	/**
	 * Becomes true only when a load succeeds; it is reset at every new request and on failure, and
	 * isLoaded returns it.
	 */
	private boolean			mIsLoad = false;

	public DbtVideoAdapter(Context context, AdzConfig platConfig, AdPlatDistribConfig adPlatConfig3, AdInitCallback adInitCallback) {
		super(context, platConfig, adPlatConfig3, adInitCallback);
		
	}

	
	@Override
	public boolean startRequestAd() {
		
		// Rebuilt on each request so that log lines carry the configured platform id rather than a
		// fixed label.
		TAG = adPlatConfig.platId + "---DBTApi Video---";
		log("广告开始");
		String[] adIds = adPlatConfig.adIdVals.split(",");
		// For platform id 521 the configured ids are replaced by a fixed pair, so the length and
		// empty checks below always pass.
		if (521 == adPlatConfig.platId) {
			adIds = new String[]{"1", "1"};
		}
		mIsLoad = false;
		if (adIds.length>=2) {
			final String appId = adIds[0];
			final String placementId = adIds[1];
			if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)){
				return false;
			}
			// ctx is cast to Activity here and in the callbacks, so a context that is not an
			// Activity throws ClassCastException.
			if (null == ctx || ((Activity) ctx).isFinishing()) {
				return false;
			}
			// Uses the second element of the array that ApiIds returns for this platform id.
			final int apiId = ApiIds.getDbtApiIds(adPlatConfig.platId)[1];
			log("apiId : "+apiId);
			log("appid : "+appId);
			log("pid : "+placementId);
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mVideoView = new com.weltaria.api.video.ApiVideoView(ctx, apiId, appId, placementId, mAdListener);
					mVideoView.loadAd();
				}
			});

			// True only means the load was queued on the UI thread; the outcome arrives later
			// through mAdListener.
			return true;
		} else {
			return false;
		}
	}
	private boolean checkImeiFail() {
		return !CommonUtil.checkIMEI(UserApp.getIMEI());
	}

		
	@Override
	public void startShowAd() {
		if (null != mVideoView) {
		    	if (null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			mVideoView.showAd();
		}
	}

	
	@Override
	public boolean isLoaded() {
		return mIsLoad;
	}

	@Override
	public void onFinishClearCache() {

	}
	@Override
	public void onResume() {
		if (mVideoView != null) {
			mVideoView.onResume();
		}
	}
	@Override
	public void onPause() {
		if (mVideoView != null) {
			mVideoView.onPause();
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log(" onActivityResult");
		// The view only receives results that carry an Intent, while the base class is called in
		// every case.
		if (mVideoView != null && data != null) {
			mVideoView.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	BannerViewListener mAdListener = new BannerViewListener() {

		public void onRecieveSuccess(View arg0) {
			
			// A result that arrives after the request timed out or after the activity began
			// finishing is dropped without notifying the base class.
			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求成功  ");
			mIsLoad = true;
			notifyRequestAdSuccess();
		}

		public void onRecieveFailed(View arg0, String failReason) {
			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求失败 " + failReason);
			mIsLoad = false;
			notifyRequestAdFail(failReason);
		}

		public void onDisplayed(View arg0) {
			
			log(" 展示视频  ");
			notifyVideoStarted();
		}

		public void onClosedAd(View arg0) {
			
			if (null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 关闭视频");
			notifyCloseVideoAd();
		}

		public void onClicked(View arg0) {
			
			log(" 点击  ");
			notifyClickAd();
		}
		
		// Reaching the end of playback counts as earning the reward: completion is reported first,
		// then a reward with an empty string.
		public void onCompleted(View arg0) {
		    notifyVideoCompleted();
		    notifyVideoRewarded("");
		}

		public void onSpreadPrepareClosed() {

		}

	};
	
    private void log(String msg) {
		LogUtil.LogDByDebug(TAG + msg);
	}
}
