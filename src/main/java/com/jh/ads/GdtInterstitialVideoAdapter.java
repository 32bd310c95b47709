/*
 * Loads and shows a full-screen interstitial video from the GDT SDK for one ad platform slot.
 * startRequestAd reads "appId,adId" from the config, initialises the SDK, creates the
 * UnifiedInterstitialAD once and starts a load. The SDK then reports through adListener, which
 * forwards success, failure, show, click and close to the base class. An ad counts as ready only
 * after its render succeeds and while the SDK still reports it valid; startShowAd then displays it
 * on the UI thread. onFinishClearCache destroys the ad object so the next request builds a fresh
 * one.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.utils.CountryUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通插屏全屏视频
 */
public class GdtInterstitialVideoAdapter extends InterstitialPlatformBase {

	public static final int ADPLAT_ID = 704;
	private static String TAG = ADPLAT_ID + "------GDT Inters2 Full Video";
	private UnifiedInterstitialAD interstitialAd;
	/**
	 * Set true only by onRenderSuccess and reset at each request and each cache clear; isLoaded
	 * also needs interstitialAd.isValid().
	 */
	private boolean isloaded = false;
	/**
	 * Request start time in milliseconds, used only to log elapsed time in the callbacks.
	 */
	private long time;
	
	@Override
	public boolean startRequestAd() {
		log("广告开始");

		// 屏蔽平板
		if (CountryUtils.isTablet(ctx)){
			log("屏蔽平板广告请求");
			return false;
		}

		isloaded = false;
		// adIdVals is "appId,adId". For example "1101,8060" gives appID 1101 and adsId 8060, while
		// a value with no comma gives one part and the request returns false.
		String[] ids = adPlatConfig.adIdVals.split(",");
		time = System.currentTimeMillis();
		if (ids.length < 2){
			return false;
		}

		String appID = ids[0];
		String adsId = ids[1];

		if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(adsId)){
			return false;
		}

		// ctx is cast to Activity, so it must be one; a finishing activity also stops the request.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		GdtAppPlatform.getInstance().initSDK(ctx, appID);

		// The ad object and its video options are made only once and reused by later loads until
		// onFinishClearCache nulls it, so a changed adsId is not picked up while it exists.
		if (interstitialAd == null){
			interstitialAd = new UnifiedInterstitialAD((Activity) ctx, adsId, adListener);

			setVideoOption();
		}

		interstitialAd.loadFullScreenAD();// 加载广告
		return true;
	}

	private void setVideoOption() {

		VideoOption.Builder builder = new VideoOption.Builder();
		builder.build();
		VideoOption videoOption = builder.setAutoPlayMuted(true).setAutoPlayPolicy(1).build();
		interstitialAd.setVideoOption(videoOption);

		interstitialAd.setVideoPlayPolicy(1);
	}

	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(interstitialAd != null) {
					interstitialAd.showFullScreenAD((Activity) ctx);
				}
			}
		});

	}
	

	@Override
	public void onShowDelay(){
		log(" onShowDelay");
		if (interstitialAd != null){
			interstitialAd.close();
		}
		// Any open ad is closed before the base class handles the delay.
		super.onShowDelay();
	}

	@Override
	public boolean isLoaded(){
		// Reports false if called before any request has created interstitialAd, or after
		// onFinishClearCache.
		if (interstitialAd == null){
			return false;
		}
		log("isValid: " + interstitialAd.isValid());
		return isloaded && interstitialAd.isValid();
	}

	@Override
	public void onFinishClearCache(){
		isloaded = false;
		// An exception from destroy is logged and swallowed.
		try {
			if (interstitialAd != null){
				interstitialAd.destroy();
				interstitialAd = null;
			}
		} catch (Exception e){
			log(" e : " + e.getMessage());
		}
	}

	@Override
	public void requestTimeOut(){
		log("requestTimeOut");
		finish();
	}
	
	public GdtInterstitialVideoAdapter(Context context, InterstitialConfig adPlatConfig2, AdPlatDistribConfig adPlatConfig3,
			AdPlatListener adPlatImp) {
		super(context, adPlatConfig2, adPlatConfig3, adPlatImp);
	}


	/**
	 * Callbacks that report the request outcome return early once isTimeOut is set or the activity
	 * is finishing, so late results don't reach the base class; the show, click and close
	 * callbacks have no such check.
	 */
	UnifiedInterstitialADListener adListener =  new UnifiedInterstitialADListener() {
		@Override
		public void onADReceive() {
			// 广告被成功加载的回调
			if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}
			// Receiving the ad only logs here; success is reported after rendering, in
			// onRenderSuccess.
			long time_use = System.currentTimeMillis() - time;
			log(" 请求成功" + " 耗时 " + time_use);

		}

		@Override
		public void onNoAD(AdError error) {
			// 广告请求失败
			if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}

			String msg = "code: " + error.getErrorCode() + "  msg: " + error.getErrorMsg();

			LogUtil.LogDByDebug(msg);

			long time_use = System.currentTimeMillis() - time;
			log(" 请求失败" + " 耗时 " + time_use);

			notifyRequestAdFail(msg);
		}

		@Override
		public void onADOpened() {
			// 展示广告
			log(" onADOpened");
			notifyShowAd();
		}

		@Override
		public void onADExposure() {
			log(" display");
		}

		@Override
		public void onADClosed() {
			// 广告被关闭的回调
			log(" onADClosed");
			notifyCloseAd();
		}

		@Override
		public void onADLeftApplication() {
			// 广告点击离开应用时的回调
			log(" onADLeftApplication");
		}

		@Override
		public void onRenderSuccess() {
			if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}

			log(" 渲染成功" + " 耗时 " + (System.currentTimeMillis() - time));
			notifyRequestAdSuccess();
			isloaded = true;
		}

		@Override
		public void onRenderFail() {
			if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}

			log(" 渲染失败" + " 耗时 " + (System.currentTimeMillis() - time));
			notifyRequestAdFail(" RenderFail");
		}

		@Override
		public void onADClicked() {
			// 广告点击的回调
			log(" onADClicked");
			notifyClickAd();
		}

		@Override
		public void onVideoCached() {
			// 广告素材（视频等）缓存完成的回调
			log(" onVideoCached");
		}
	};

	private void log(String msg){
		// TAG is rebuilt from the configured platId on every call, so logs carry that id rather
		// than the fixed 704.
		TAG = adPlatConfig.platId + "------GDT Inters2 Full Video";
		LogUtil.LogDByDebug(TAG + msg);
	}

}
