/*
 * Loads one GDT banner into the host's rootView and reports each stage to the AbstractBannerAd
 * base class. startRequestAd checks the configured ids and starts the load. The SDK then calls
 * bannerListener, which turns its callbacks into notify* calls and passes a received banner to
 * addBannerAdView. While isTimeOut is true, late callbacks and view insertion do nothing, and
 * onFinishClearCache destroys the banner.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.jh.listener.AdLoadCallback;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.CountryUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdapter extends AbstractBannerAd {
	public static final int ADPLAT_ID = 679;
	private boolean isOpenOverlay = false;//广告已打开浮层或离开应用后不再展示
	/**
	 * Set on every call to startRequestAd, even one that then returns false, and used only to log
	 * the load time in milliseconds on success.
	 */
	private long time;
	private UnifiedBannerView banner;

	private static String TAG = "679------GDT Banner2 ";

	public GdtBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig adPlatListener, AdPlatDistribConfig adPlatConfig, AdLoadCallback callback) {
		super(viewGroup, context, adPlatListener, adPlatConfig, callback);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		if(CountryUtils.isTablet(ctx)){
			log("屏蔽平板广告请求");
			return false;
		}

		// adIdVals holds the app id and the slot id separated by a comma. String.split drops
		// trailing empty entries, so "123," gives one entry and returns false, while ",456" gives
		// two entries but an empty app id and also returns false.
		String[] adzIdStrs = adPlatConfig.adIdVals.split(",");
		time = System.currentTimeMillis();
		if (adzIdStrs.length >= 2) {
			String appid = adzIdStrs[0];
			String spid = adzIdStrs[1];
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(spid)) {
				// ctx must be an Activity, since it is cast both for this check and for the banner
				// view constructor.
				if(ctx == null || ((Activity) ctx).isFinishing()){
					return false;
				}
				GdtAppPlatform.getInstance().initSDK(ctx, appid);
				banner = new UnifiedBannerView((Activity) ctx, spid, bannerListener);
				banner.setRefresh(0);
				banner.loadAD();

				// true only means the load was started; the result arrives later through
				// bannerListener.
				return true;
			}
		}
		return false;
	}

	UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {
		@Override
		public void onNoAD(AdError adError) {
			if (isTimeOut||ctx == null||((Activity)ctx).isFinishing()) {
				return;
			}
			String msg = "error code: " + adError.getErrorCode() + "error msg: " + adError.getErrorMsg();
			log(" 请求失败  error "+msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onADReceive() {
			if (isTimeOut||ctx == null||((Activity)ctx).isFinishing()) {
				return;
			}

			// isOpenOverlay is only ever set to true, so once the user opens an overlay or leaves
			// the app, every later banner on this adapter is dropped with no notify call.
			if(isOpenOverlay){
				return;
			}
			log(" 请求成功  耗时 "+((System.currentTimeMillis()-time)));
			// Success is reported before the view is attached, so the show event from
			// addBannerAdView, if any, always comes after it.
			notifyRequestAdSuccess();
			addBannerAdView(banner);
		}

		@Override
		public void onADOpenOverlay() {
			log(" onADOpenOverlay");
			isOpenOverlay = true;
		}

		@Override
		public void onADLeftApplication() {
			log(" onADLeftApplication");
			isOpenOverlay = true;
		}

		@Override
		public void onADExposure() {
			log(" 展示广告");
		}

		@Override
		public void onADClosed() {
			log(" 关闭广告");
			notifyCloseAd();
		}

		@Override
		public void onADCloseOverlay() {
			log(" onADCloseOverlay");
		}

		@Override
		public void onADClicked() {
			log(" 点击广告");

			notifyClickAd();
		}
	};

	/**
	 * 添加广告视图
	 */
	public void addBannerAdView(View adView){
		if(isTimeOut) {
			LogUtil.LogDByDebug("请求超时 舍弃 不加载");
			return;
		}
		if(adView == null){
			LogUtil.LogDByDebug(this.getClass().getSimpleName() + "addAdView adView is null");
			return;
		}
		if(rootView == null){
			LogUtil.LogDByDebug(this.getClass().getSimpleName() + "addAdView rootView is null");
			return;
		}

		// A fixed 320x50 dp box, converted to pixels for the screen density and centred in
		// rootView. Clearing rootView first keeps at most one banner in it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 320), CommonUtil.dip2px(ctx, 50));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		rootView.removeAllViews();
		rootView.addView(adView,layoutParams);

		notifyShowAd();
	}


	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onFinishClearCache() {
		try {
			if(banner != null){
				banner.removeAllViews();
				banner.destroy();
				// Nulling the field makes a second call a no-op; an exception thrown by the
				// teardown is logged and swallowed.
				banner = null;
			}
		}catch (Exception e){
			log(" e:"+e.getMessage());
		}

	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		// TAG is rebuilt from platId before each message, so the 679 prefix from its declaration
		// is never printed.
		TAG = adPlatConfig.platId + "------GDT Banner2 ";
		LogUtil.LogDByDebug(TAG + msg);
	}
}
