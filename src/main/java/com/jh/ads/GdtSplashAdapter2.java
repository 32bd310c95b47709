/*
 * Requests a splash ad through the SplashAD SDK and shows it straight into the adapter's root
 * view. startRequestAd refuses tablets, landscape screens and configs that lack an app id or a
 * position id. It then initializes the SDK through GdtAppPlatform and, on the UI thread, calls
 * fetchAndShowIn, which both loads and displays the ad. Results come back through
 * mSplashADListener, which maps SDK events onto the base class notify methods.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.weltaria.common.utils.CountryUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAdapter2 extends AdAdapterBase {
	// 广告id
	public static final int ADPLAT_ID = 101;
	public static final int ADPLAT_ID2 = 672;
	/**
	 * Static, so all instances share it; log rewrites it from the real platform id before each
	 * use, because this initial value always uses ADPLAT_ID.
	 */
	private static String TAG = ADPLAT_ID + "------GDT Splash ";

	private SplashAD mSplashAD;

	public GdtSplashAdapter2(ViewGroup viewGroup, Context context, SplashConfig adsConfig, AdPlatDistribConfig adPlatConfig,
			AdCallback adCallback) {
		super(viewGroup, context, adsConfig, adPlatConfig, adCallback);
	}

	@Override
	public boolean startRequestAd() {

		if (CountryUtils.isTablet(ctx)) {
			log("屏蔽平板广告请求");
			return false;
		}

		if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			log("横屏不加载广点通开屏");
			return false;
		}
		log("广告开始");

		// adIdVals is read as "appId,posId"; any entries after the second are ignored.
		String adIds[] = adPlatConfig.adIdVals.split(",");
		if (adIds.length < 2) {
			return false;
		}
		final String appId = adIds[0];
		final String posId = adIds[1];

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
			return false;
		}

		if (null == ctx || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// Runs before the SplashAD is built below, so that construction happens with the SDK
		// already set up for this app id.
		GdtAppPlatform.getInstance().initSDK(ctx, appId);

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mSplashAD = new SplashAD((Activity) ctx, posId, mSplashADListener, 0);
				mSplashAD.fetchAndShowIn(rootView);
			}
		});

		return true;
	}

	private SplashADListener mSplashADListener = new SplashADListener() {

		@Override
		public void onADLoaded(long time) {

			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("请求成功 ");

			notifyRequestAdSuccess();
		}

		@Override
		public void onNoAD(AdError error) {

			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			String msg = String.format("GDT Splash fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
			LogUtil.LogDByDebug(msg);

			log("请求失败");

			notifyRequestAdFail(msg);
		}

		@Override
		public void onADPresent() {

			// Presentation only logs; the base class learns of the display from onADExposure
			// instead.
			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("展示成功 ");
		}

		@Override
		public void onADDismissed() {
			// Dismiss and click are forwarded even after a timeout, unlike the load results above.
			log("onADDismissed");
			notifyCloseAd();
		}

		@Override
		public void onADClicked() {
			log("onADClicked");
			notifyClickAd();
		}

		@Override
		public void onADExposure() {
			log("onADExposure");
			notifyShowAd();
		}

		@Override
		public void onADTick(long time) {

		}

	};

	@Override
	public void onFinishClearCache() {
		// Only releases the references; no SDK method is called.
		if (mSplashADListener != null) {
			mSplashADListener = null;
		}
		if (mSplashAD != null) {
			mSplashAD = null;
		}

	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}
	
	private void log(String msg) {
		TAG = adPlatConfig.platId + "------GDT Splash ";
		LogUtil.LogDByDebug(TAG + msg);
	}
}
