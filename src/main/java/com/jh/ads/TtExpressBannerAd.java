/*
 * Loads one template banner from the ad SDK and places its rendered view in the banner area.
 * startRequestAd checks the app id and code id, then on the UI thread loadAd builds an AdSlot
 * sized to the shorter screen side and asks the native loader for a banner. The load listener
 * keeps the first ad, attaches render, click and show callbacks, renders the ad, and sets a
 * dislike callback. Success is reported only once rendering completes, and choosing a dislike
 * reason clears the root view and reports a close.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.BannerConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdLoadCallback;
import com.jh.utils.LogUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class TtExpressBannerAd extends AbstractBannerAd {
	// 内部区分id
	public static final int ADPLAT_ID = 681;
	private TTNativeAd mTTNativeAd;
	private TTNativeExpressAd mTtNativeExpressAd; // 穿山甲模板广告
	/**
	 * Static and shared; log rewrites it with the configured platId, so log lines carry that id
	 * rather than 681.
	 */
	private static String TAG = ADPLAT_ID+"------TTAd Express Banner ";
	/**
	 * Set by getAdSlot to the shorter screen side in pixels; adHeight is not assigned anywhere
	 * here.
	 */
	private int adWidth = -1;
	private int adHeight = -1;


	public TtExpressBannerAd(ViewGroup rootView, Context context, BannerConfig listener, AdPlatDistribConfig adPlatConfig, AdLoadCallback adLoadCallback) {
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
		log("广告开始" );
		String[] ids = adPlatConfig.adIdVals.split(",");
		log("ids : " + ids);
		if (ids.length < 2) {
			return false;
		}

		final String appid = ids[0];
		final String pid = ids[1];
		log("appid : " + appid);
		log("pid : " + pid);
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null
				|| ((Activity) ctx).isFinishing()) {
			return false;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadAd(appid, pid);
			}
		});

		return true;
	}

	private void loadAd(String appid, String codeId) {
		// The double-pop setting is passed to the slot as its download type.
		int showDoublePop = adPlatConfig.doublePop;
		log(" 二次弹窗："+showDoublePop);
		AdSlot adSlot = getAdSlot(codeId,showDoublePop);
		// step2:创建TTAdNative对象
		TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
		// step3:请求广告
		mTTAdNative.loadBannerExpressAd(adSlot, expressAdListener);
	}

	private AdSlot getAdSlot(String codeId,int downloadType) {
		// Using the shorter side keeps the width at the portrait width in either orientation. For
		// a 1080x2340 px screen it is 1080 px, which is then converted to dp for the accepted
		// express size, with the height fixed at 50 dp.
		adWidth = Math.min(
				BaseActivityHelper.getScreenWidth(ctx),
				BaseActivityHelper.getScreenHeight(ctx));

		log("getAdSlot" + " adWidth ： " + adWidth);
		log("getAdSlot" + " adWidth dp ： " + CommonUtil.px2dip(ctx, adWidth));

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setDownloadType(downloadType)
				.setExpressViewAcceptedSize(CommonUtil.px2dip(ctx, adWidth),
						50)
				.setImageAcceptedSize(640, 100).build();
		return adSlot;
	}

	/**
	 * 结束展示
	 */
	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
	}

	/**
	 * 请求超时
	 */
	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}
	private void log(String msg){
		TAG = adPlatConfig.platId+"------TTAd Express Banner ";
		LogUtil.LogDByDebug(TAG + msg);
	}
	TTAdNative.NativeExpressAdListener expressAdListener = new TTAdNative.NativeExpressAdListener(){

		@Override
		public void onError(int paramInt, String paramString) {
			if ( isTimeOut|| ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String  msg = "paramInt : " + paramInt + " paramString : "+ paramString;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onNativeExpressAdLoad(List<TTNativeExpressAd> paramList) {
			// An empty result is reported as a failure even after a timeout, because this check
			// runs before the timeout check.
			if (paramList == null || paramList.size() < 1) {
				notifyRequestAdFail("请求失败");
				return;
			}
			if ( isTimeOut
					|| ctx == null
					|| ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求成功  ");
			mTtNativeExpressAd = paramList.get(0);
			mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
				@Override
				public void onRenderSuccess(View paramView, float paramFloat1, float paramFloat2) {
					log(" onRenderSuccess ");
					notifyRequestAdSuccess();
					RelativeLayout bannertLayout = new RelativeLayout(ctx);
					// The rendered view is centered in a wrapper whose height is 50 dp converted
					// to pixels, and the wrapper, not the view, is passed to addAdView.
					RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, 50));
					layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					bannertLayout.addView(paramView,layoutParams1);
					addAdView(bannertLayout);
				}
				@Override
				public void onRenderFail(View paramView, String paramString, int paramInt) {
					log(" onRenderFail ");
					notifyRequestAdFail("onRenderFail paramString : " + paramString + " paramInt : " + paramInt);
				}
				@Override
				public void onAdClicked(View paramView, int paramInt) {
					log(" onAdClicked ");
					notifyClickAd();
				}
				@Override
				public void onAdShow(View paramView, int paramInt) {
					log(" onAdShow ");
				}
			});
			// Success is reported when rendering finishes, and a later onRenderFail is reported
			// as a request failure.
			mTtNativeExpressAd.render();
			// The dislike callback is attached after render has been called.
			mTtNativeExpressAd.setDislikeCallback((Activity) ctx, new TTAdDislike.DislikeInteractionCallback() {

				@Override
				public void onCancel() {
					log(" onCancel ");
				}

				@Override
				public void onSelected(int arg0, String arg1, boolean arg2) {
					// Without a root view, a dislike choice neither clears views nor reports a
					// close.
					if(rootView != null){
						rootView.removeAllViews();
						notifyCloseAd();
					}
					log(" onSelected ");
				}

				@Override
				public void onShow() {

				}
			});
		}

	};

}
