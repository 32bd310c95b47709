/*
 * Requests one banner from the ad SDK's BannerView and hands the returned view to the base banner
 * class. startRequestAd reads the app id and position id from the comma-separated config, then
 * builds and loads the BannerView on the UI thread. Results come back through bannerViewListener,
 * which forwards success, failure, click and close to the base class's notify methods. The banner
 * field is set by the request and is destroyed and cleared by onFinishClearCache.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.utils.LogUtil;
import com.jh.config.BannerConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdLoadCallback;
import com.weltaria.api.ads.BannerView;
import com.weltaria.api.utils.BannerViewListener;

public class DbtBannerAd extends AbstractBannerAd {
	// 内部区分id
	public static final int ADPLAT_ID = 0;
	public static final boolean IS_DBT_API = true;
	private BannerView banner;



	public DbtBannerAd(ViewGroup rootView, Context context, BannerConfig listener, AdPlatDistribConfig adPlatConfig, AdLoadCallback adLoadCallback) {
		super(rootView,context,listener,adPlatConfig,adLoadCallback);
	}
	
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean startRequestAd() {
		LogUtil.LogDByDebug("------DBTApi Banner广告开始" );

		String[] ids = adPlatConfig.adIdVals.split(",");
		// 521平台使用固定的id
		if (521 == adPlatConfig.platId){
			ids = new String[] { "1", "1" };
		}

		if (ids.length < 1) {
			return false;
		}

		final String appid = ids[0];

		// With a single id such as "abc", banid stays empty and the emptiness check below ends the
		// request with false.
		String banid = "";
		if (ids.length >= 2) {
			banid = ids[1];
		}
		final String pid = banid;

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)|| ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// Only the second element of the array returned for this platform id is passed to
		// BannerView.
		final int apiId = ApiIds.getDbtApiIds(adPlatConfig.platId)[1];
		LogUtil.LogDByDebug("apiId : " + apiId);
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// bannerViewListener is already set here because field initializers run during
				// construction, before any request can start.
				banner = new BannerView(ctx,apiId, appid, pid,bannerViewListener);
				if (banner != null) {
					banner.setRotate(false);
					banner.setAutoRefresh(false);
					banner.loadAd();
				}
			}
		});
		return true;
	}

	/**
	 * 结束展示
	 */
	@Override
	public void onFinishClearCache() {
		LogUtil.LogDByDebug("DBT API Banner onFinishClearCache " + "banner ： "
				+ banner);
		if (banner != null) {
			banner.destroy();
			banner = null;
		}
	}

	/**
	 * 请求超时
	 */
	@Override
	public void requestTimeOut() {
		LogUtil.LogDByDebug("DBT API Banner requestTimeOut");
		finish();
	}
	BannerViewListener bannerViewListener = new BannerViewListener() {

		@Override
		public void onRecieveSuccess(View paramView) {
			// Results that arrive after the timeout, or once the activity is finishing, are
			// dropped without any notification; success is notified before the view is added.
			if (isTimeOut || ctx == null
					|| ((Activity) ctx).isFinishing()) {
				return;
			}
			LogUtil.LogDByDebug("DBTAPI Banner 请求成功  paramView : "
					+ paramView);
			notifyRequestAdSuccess();
			addAdView(paramView);
		}

		@Override
		public void onRecieveFailed(View paramView,final String msg) {
			if (isTimeOut || ctx == null
					|| ((Activity) ctx).isFinishing()) {
				return;
			}
			LogUtil.LogDByDebug("DBTAPI Banner 请求失败 " + msg);
			
			// The failure is reported one second after the callback instead of immediately, and
			// the Handler posts to the looper of the thread running this callback.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					notifyRequestAdFail(msg);
				}
			}, 1000);
		}

		@Override
		public void onDisplayed(View paramView) {
			if (isTimeOut || ctx == null
					|| ((Activity) ctx).isFinishing()) {
				return;
			}
		}

		@Override
		public void onClicked(View paramView) {
			// Clicks are forwarded without a timeout or activity check.
			LogUtil.LogDByDebug("DBTAPI Banner 点击  ");
			notifyClickAd();
		}

		@Override
		public void onClosedAd(View paramView) {
			// Close is checked only against the activity, not the timeout flag.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			LogUtil.LogDByDebug("DBTAPI Banner 关闭  ");
			notifyCloseAd();
		}

		@Override
		public void onCompleted(View paramView) {
			
		}

		@Override
		public void onSpreadPrepareClosed() {
			LogUtil.LogDByDebug("DBTAPI Banner SpreadPrepareClosed");
		}
	};

}
