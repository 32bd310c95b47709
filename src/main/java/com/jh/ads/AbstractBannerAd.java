/*
 * Base for banner ad adapters: handle starts the request timer and asks the subclass to request an
 * ad, and the subclass reports back through the notify methods, which log, report and forward to
 * the AdLoadCallback. Once isTimeOut is set, request results, shows and addAdView are dropped. A
 * subclass puts its finished view into the shared BannerRootLayout with addAdView, which also
 * reports the show. finish clears the subclass cache and then detaches the callback.
 */
package com.jh.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtil;
import com.jh.view.BannerRootLayout;
import com.jh.listener.AdLoadCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class AbstractBannerAd extends AdAdapter {
	protected AdLoadCallback coreListener;
	protected BannerRootLayout rootView;
	public boolean showCloseBtn = true;
	
	/**
	 * rootLayout must be a BannerRootLayout, because the cast fails for any other ViewGroup.
	 */
	public AbstractBannerAd(ViewGroup rootLayout, Context context, BannerConfig adzConfig, AdPlatDistribConfig adPlatConfig, AdLoadCallback listener) {
		this.ctx = context;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.rootView = (BannerRootLayout) rootLayout;;
		this.coreListener = listener;
	}
	
	public void hideCloseBtn(){
		showCloseBtn = false;
	}

	@Override
	public boolean handle(int adId) {
		// The timer starts before startRequestAd so a slow request can time out; when the request
		// does not start, the timer is stopped, nothing is reported and false goes back to the
		// caller.
		startTimer();
		boolean result = startRequestAd();
		if (result){
			reportRequestAd();
		} else {
			stopTimer();
		}
		return result;
	}

	@Override
	public void finish() {
		// The cache is cleared while coreListener is still set; after this, notify calls still
		// report but reach no listener.
		onFinishClearCache();
		this.coreListener = null;
	}

	@Override
	public void notifyRequestAdFail(String msg) {
		// Calls after a timeout are ignored, so a late failure neither stops the timer nor reaches
		// the listener.
		if (isTimeOut){return;}
		LogUtil.LogD(getClass().getSimpleName() +" notifyRequestAdFail:"+msg);
		stopTimer();
		reportRequestAdFail(msg);
		if (coreListener != null) {
			coreListener.onReceiveAdFailed(this, msg);
		}
	}

	@Override
	public void notifyRequestAdSuccess() {
		if (isTimeOut){return;}
		LogUtil.LogD(getClass().getSimpleName() +" notifyRequestAdSuccess");
		stopTimer();
		reportRequestAdScucess();
		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(this);
		}
	}

	@Override
	public void notifyShowAd() {
		if (isTimeOut){return;}
		LogUtil.LogD(getClass().getSimpleName() +" notifyShowAd");
		reportShowAd();
		if (coreListener != null) {
			coreListener.onShowAd(this);
		}
	}
	
	@Override
	public void notifyShowAdError(int errorCode, String errorMsg) {
		// Only reports the error; the listener is not told and the timeout flag is not checked.
		reportShowAdError(errorCode, errorMsg);
	}
	
	@Override
	public void notifyClickAd() {
		// Unlike the request notifications, clicks are forwarded even after a timeout.
		LogUtil.LogD(getClass().getSimpleName() +" notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(this);
		}
	}

	public void notifyCloseAd(){
		LogUtil.LogD(getClass().getSimpleName() +" notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(this);
		}
	}
	
	@Override
	public abstract void onResume();

	@Override
	public abstract void onPause();

	public abstract boolean startRequestAd();
	
	public abstract void onFinishClearCache();
	
	
	/**
	 * Config values are in seconds and are returned in milliseconds. A positive banShowTime
	 * overrides banRefreshTime. Example: banRefreshTime 30 and banShowTime 0 give 30000.
	 */
	public int getBannerRefreshTime() {
		int refreshTime = new Double(((BannerConfig) adzConfig).banRefreshTime * 1000)
				.intValue();
		if (adPlatConfig.banShowTime > 0) {
			refreshTime = (int) (adPlatConfig.banShowTime * 1000);
		}
		return refreshTime;
	}
	
	/**
	 * Same seconds-to-milliseconds conversion as the refresh time but with no banShowTime
	 * override, e.g. banRefreshTime 20 gives 20000.
	 */
	public int getBannerFailTime() {
		int failTime = new Double(((BannerConfig) adzConfig).banRefreshTime * 1000)
				.intValue();
		return failTime;
	}
	
	/**
	 * banCloseTime is in seconds and is returned in milliseconds: 5 gives 5000.
	 */
	public int getBannerCloseTime() {
		int clsTime = new Double(((BannerConfig) adzConfig).banCloseTime * 1000)
				.intValue();
		LogUtil.LogDByDebug("getBannerCloseTime clsTime : "+clsTime);
		return clsTime;
	}
	
	public void addAdView(View view) {
		if (isTimeOut) {
			LogUtil.LogDByDebug("请求超时 舍弃 不加载");
			return;
		}
		if (view == null) {
			LogUtil.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
			return;
		}

		if (rootView == null) {
			LogUtil.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
			return;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// Clearing first keeps a single banner in the root; the new view is centered, and only
		// after it is attached is the show reported.
		rootView.removeAllViews();
			rootView.addView(view, params);

		notifyShowAd();
	}

	public boolean isHighMemoryBanner(){
		return false;
	}
	
	/**
	 * Divides the banner position kept by BannerRootLayout by the root's width and height and
	 * returns both ratios with three decimals joined by a comma, e.g. 0.5 and 0.25 give
	 * "0.500,0.250".
	 */
	@Override
	public String getBannerClickPos() {
		int width = rootView.getWidth();
		int height = rootView.getHeight();
		float scale = ctx.getResources().getDisplayMetrics().density;

		LogUtil.LogD("getBannerClickPos width : " + width);
		LogUtil.LogD("getBannerClickPos height : " + height);
		LogUtil.LogD("getBannerClickPos scale : " + scale);

		float width_x = rootView.getBanner_X() / rootView.getWidth();
		float height_y = rootView.getBanner_Y() / rootView.getHeight();

		LogUtil.LogD("getBannerClickPos width_x : " + width_x);
		LogUtil.LogD("getBannerClickPos height_y : " + height_y);
		 
		DecimalFormat df = new DecimalFormat("0.000");
		// The decimal separator is forced to '.' so locales that use ',' cannot break the
		// comma-separated pair.
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);
		
		return df.format(width_x) + "," + df.format(height_y);
	}

}
