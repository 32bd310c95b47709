/*
 * Loads one template-rendered feed ad through the TTAdNative SDK and hands it to the native-ad
 * pipeline as a NativeAdHolder. startRequestAd parses the app and code ids. On the UI thread it
 * builds an AdSlot sized from the screen width and asks TTAdManagerHolder's native loader for one
 * express ad. When the ad arrives it is kept for later destruction, given an interaction listener
 * and rendered. Success reaches the base class only once rendering yields a view, which is wrapped
 * in a centered container inside the holder's content map.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdStatusListener;
import com.jh.config.NativeAdParams;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.CountryUtils;
import com.weltaria.game.UserGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TtExpressAdapter extends NativeAdapterBase {

	public static final int ADPLAT_ID = 681;
	private static String TAG = "681------TTAd Express ";
	/**
	 * Holds the ad from the latest successful load, so that onFinishClearCache can destroy it.
	 */
	private TTNativeExpressAd mTtNativeExpressAd;
	/**
	 * Created anew in addAdInfo on each successful render, replacing the previous container.
	 */
	private FrameLayout mExpressContainer;
	public TtExpressAdapter(Context context, NativeAdParams adPlatformParams, AdPlatDistribConfig adPlatConfig3, AdStatusListener adStatusListener) {
		super(context, adPlatformParams, adPlatConfig3, adStatusListener);
		
	}
	
	@Override
	public boolean startRequestAd(int placeType) { 
		log("广告开始");
		// adIdVals is read as "appId,codeId"; fewer than two entries stops the request.
		String[] adIds = adPlatConfig.adIdVals.split(",");
		if(adIds.length < 2){
			return false;
		}
		final String appId = adIds[0];
		final String codeId = adIds[1];
		log("appid : "+appId);
		log("pid : "+codeId);
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
			return false;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				loadAd(appId, codeId);
			}
		});
		
		// True only means loading was queued on the UI thread; the result comes through
		// mExpressAdListener. ctx must be an Activity for that cast.
		return true;
	}
	private void loadAd(String appId, String codeId) {
		// doublePop from the platform config becomes the slot's download type.
		int doublePop = adPlatConfig.doublePop;
		AdSlot adSlot = getAdSlot(codeId, doublePop);
		log(" 二次弹窗："+doublePop);
		TTAdManagerHolder.getInstance().createAdNative(ctx, appId).loadNativeExpressAd(adSlot, mExpressAdListener);
	}
	
	TTAdNative.NativeExpressAdListener mExpressAdListener = new TTAdNative.NativeExpressAdListener() {
		
		@Override
		public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
			// An empty result is reported as a failure before the timeout check, so it reaches the
			// base class even after a timeout.
			if (ads == null || ads.size() < 1) {
				notifyRequestAdFail("请求失败");
				return;
			}
			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求成功  ads.get(0) : "+ads.get(0));
			// Only the first ad is used, matching the ad count of 1 set on the slot.
			mTtNativeExpressAd = ads.get(0);
			 loadAd(ads.get(0));
		}
		
		@Override
		public void onError(int paramInt, String paramString) {
			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			String msg = "paramInt : "+paramInt+" paramString : "+paramString;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}
	};
	
	private void loadAd(TTNativeExpressAd ttNativeExpressAd) {
		// The listener is attached before render() is called, so render results reach it.
		ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			
			@Override
			public void onRenderSuccess(View view, float width, float height) {
				log(" onRenderSuccess width : "+width+" height : "+height);
				// Request success is reported here, after rendering, not when the ad data arrived.
				List<NativeAdHolder> holderList = addAdInfo(view);
				notifyRequestAdSuccess(holderList);
			}
			
			@Override
			public void onRenderFail(View view, String paramString, int paramino) {
				log(" onRenderFail ");
			}
			
			@Override
			public void onAdShow(View view, int i) {
				log(" onAdShow ");
				notifyShowAd();
			}
			
			@Override
			public void onAdClicked(View view, int i) {
				log(" onAdClicked ");
				notifyClickAd();
			}
		});
		ttNativeExpressAd.render();
		//设置dislike弹窗
		ttNativeExpressAd.setDislikeCallback((Activity)ctx, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onShow() {
			}
			
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				UserGameHelper.requestGameOverBigAdsCallback(3);
				log(" onSelected ");
			}
			
			@Override
			public void onCancel() {
				log(" onCancel ");
			}
		});
	}

	private List<NativeAdHolder> addAdInfo(View adView) {
		List<NativeAdHolder> nativeAdHolders = new ArrayList<>();
		// The holder's own show, click and remove callbacks only log; show and click events reach
		// the base class through the express listener instead.
		NativeAdHolder nativeAdHolder = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
			@Override
			public void onShowNativeAd(View adView) {
				log("addAdInfo onShowNativeAd : ");

			}

			@Override
			public void onClickNativeAd(View adView) {
				log("addAdInfo onClickNativeAd : ");
			}

			@Override
			public void onRemoveNativeAd(View adView) {
				log("addAdInfo onRemoveNativeAd : ");
			}
		});
		// The ad view is centered inside a wrap-content FrameLayout, and the holder exposes that
		// container, not the raw view, as parent_view.
		mExpressContainer = new FrameLayout(ctx);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		mExpressContainer.addView(adView, layoutParams);

		// Content is handed over as a map holding a display label, the container under parent_view
		// and FeedAdsType.DATA_VIEW under type.
		HashMap<String, Object> map = new HashMap<>();
		map.put("ration_name", "头条模板");
		map.put("parent_view", mExpressContainer);
		map.put("type", FeedAdsType.DATA_VIEW);
		nativeAdHolder.setContent(map);
        nativeAdHolder.setContent(map);
		nativeAdHolders.add(nativeAdHolder);
		log("addAdInfo 头条模板 : ");
		return nativeAdHolders;
	}

	private AdSlot getAdSlot(String codeId, int doublePop) {
		// Width is the screen width in pixels divided by 1.480, floored, then converted to dp; a
		// 1080 px screen gives floor(729.7) = 729 px before conversion.
		float s =  ((float) Math.floor((CommonUtil.getScreenWidth(UserApp.curApp()) / 1.480)));
		float expressViewWidth = CommonUtil.px2dip(UserApp.curApp(), s);
		// Height keeps a width-to-height ratio of 1.69, so a 300 dp width gives about 177.5 dp.
		float expressViewHeight = (float) (expressViewWidth / 1.69);
		if (CountryUtils.isTablet(UserApp.curApp())){
			log(" isTabletDevice: ");
			// Tablets use 1.74 and 1.7 instead; the same 1080 px screen gives floor(620.7) = 620
			// px.
			s =  ((float) Math.floor((CommonUtil.getScreenWidth(UserApp.curApp()) / 1.74)));
			expressViewWidth = CommonUtil.px2dip(UserApp.curApp(), s);
			expressViewHeight = (float) (expressViewWidth / 1.7);
		}
		log(" expressViewWidth: "+expressViewWidth+"   expressViewHeight: "+expressViewHeight);
		// Asks for one preloaded express ad with deep links allowed; only the width goes into the
		// accepted size, with height 0.
		return new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.supportRenderControl()
				.setAdCount(1)
				.setDownloadType(doublePop)
				.setAdLoadType(TTAdLoadType.PRELOAD)
				.setExpressViewAcceptedSize(expressViewWidth, 0)
				.build();
	}

	@Override
	public void onFinishClearCache() {
		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mTtNativeExpressAd != null) {
					mTtNativeExpressAd.destroy();
					mTtNativeExpressAd = null;
				}
			}
		});
	}
	
	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}
	
	private void log(String msg) {
		// TAG is static and shared by every instance, so each call rewrites it from the current
		// platform id before logging.
		TAG = adPlatConfig.platId + "------TTAd Express ";
		LogUtil.LogDByDebug(TAG + msg);
	}
	
	@Override
	public int getCostomSkipOutTime() {
		return 8000;
	}
}
