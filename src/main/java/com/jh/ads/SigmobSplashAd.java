/*
 * Loads a splash ad and shows it in the root view through the SDK's WindSplashAD. startRequestAd
 * needs an app id, an app key and a placement id in adIdVals. It initializes the SDK with the
 * application, then on the UI thread builds the request and the ad object once and calls
 * loadAdAndShow. splashAdListener turns the load, present, failure, click and close callbacks into
 * the base class's notifications.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.utils.LogUtil;
import com.jh.config.SplashConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdCallback;
import com.weltaria.common.UserApp;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

public class SigmobSplashAd extends AdAdapterBase {
	private WindSplashAD splashAD;
	private WindSplashAdRequest splashAdRequest;
	private String mPid;
	/**
	 * ADPLAT_ID is a compile-time constant, so it is already 692 when this field is set, even
	 * though it is declared below.
	 */
	private String TAG = ADPLAT_ID + "------Sigmob Splash ";
	public static final int ADPLAT_ID = 692;



	public SigmobSplashAd(ViewGroup viewGroup, Context context, SplashConfig splashConfig, AdPlatDistribConfig adPlatConfig, AdCallback adCallback) {
		super(viewGroup, context, splashConfig, adPlatConfig, adCallback);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始" + adPlatConfig.adIdVals);
		String[] ids = this.adPlatConfig.adIdVals.split(",");

		// Three values are required, in the form "appId,appKey,placementId".
		if (ids.length < 3) {
			return false;
		}
		String appId = ids[0];
		String appKey = ids[1];
		mPid = ids[2];
		log("appid : " + appId);
		log("appkey : " + appKey);
		log("mPid : " + mPid);

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mPid)) {
			return false;
		}

		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		SigmobAdManager.getInstance().initSDK(UserApp.curApp(),appId,appKey);
		mTime = System.currentTimeMillis();
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The request and the ad are created only on the first call; later calls on this
				// instance build nothing new but still return true.
				if (splashAdRequest == null) {
					splashAdRequest = new WindSplashAdRequest(mPid, "", null);

					splashAdRequest.setDisableAutoHideAd(true);
					splashAdRequest.setFetchDelay(3);


					splashAD = new WindSplashAD((Activity) ctx,splashAdRequest,splashAdListener);

					// Without a root view the ad object is created but nothing is loaded or shown,
					// and no callback reports this.
					if (rootView != null){
						splashAD.loadAdAndShow(rootView);
					}
				}
			}
		});
		return true;
	}

	private long mTime;

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");

	}
	WindSplashADListener splashAdListener = new WindSplashADListener()
	{
		@Override
		public void onSplashAdSuccessPresent()
		{
			// Presentation is reported even after a timeout; only a finishing activity suppresses
			// it.
			if(ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}

			log(" onSplashAdSuccessPresent 展示广告");
			notifyShowAd();
		}

		@Override
		public void onSplashAdSuccessLoad()
		{
			// A load success that arrives after requestTimeOut is ignored.
			if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}
			log(" onSplashAdSuccessLoad 加载成功 ");

			notifyRequestAdSuccess();
		}

		@Override
		public void onSplashAdFailToLoad(WindAdError windAdError,String s)
		{
			// Failure is reported regardless of the timeout or activity state.
			log(" onSplashAdFailToLoad msg : " + windAdError.getMessage() + " code " + windAdError.getErrorCode());
			notifyRequestAdFail(" onSplashAdFailToLoad msg : " + windAdError.getMessage() + " code " + windAdError.getErrorCode());
		}

		@Override
		public void onSplashAdClicked()
		{
			log(" onSplashAdClicked 点击广告 ");
			notifyClickAd();
		}

		@Override
		public void onSplashClosed()
		{
			log(" onSplashClosed 关闭广告 ");
			notifyCloseAd();
		}
	};

	private void log(String msg) {
		LogUtil.LogDByDebug( TAG + msg);
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}
}
