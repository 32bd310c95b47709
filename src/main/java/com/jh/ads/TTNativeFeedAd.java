/*
 * Loads native feed ads through the ad SDK and hands each one to the native pipeline as a
 * NativeAdHolder carrying a content map. startRequestAd parses the app and placement ids and posts
 * loadAd to the UI thread, which requests adCount ads sized by the zone code. The feed listener
 * converts the results in addAdInfo and reports them in one success call. When a holder is shown,
 * its view's children are registered for click tracking and a close button is added.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.jh.listener.AdStatusListener;
import com.jh.utils.LogUtil;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.UserGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TTNativeFeedAd extends NativeAdapterBase {
	public final static int ADPLAT_ID = 635;
	public final static int ADPLAT_ID2 = 668;
	public final static int ADPLAT_ID3 = 669;
	/**
	 * Replaced by log with the configured platId on each call.
	 */
	private static String TAG = ADPLAT_ID + "------TTAd Native ";
	/**
	 * Drops results once isTimeOut is set; a null or empty list is a failure, and otherwise all
	 * ads are reported together.
	 */
	TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
		@Override
		public void onError(final int paramInt, final String paramString) {
			if (isTimeOut)
				return;
			String msg = "paramInt : "+paramInt + " paramString : "+paramString;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onFeedAdLoad(final List<TTFeedAd> refs) {
			if (isTimeOut)
				return;
			if(refs == null || refs.size() == 0){
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			log(" 请求成功  refs.size() : " + refs.size());
			List<NativeAdHolder> nativeAdHolderList = addAdInfo(refs);
			notifyRequestAdSuccess(nativeAdHolderList);
		}
	};

	/**
	 * Final copy kept so loadAd can restore feedAdListener after onFinishClearCache nulls it.
	 */
	private final TTAdNative.FeedAdListener mFeedAdListener = feedAdListener;

	@Override
	public boolean startRequestAd(int adCount) {
		log("广告开始");
		// Expects the app id and the placement id separated by a comma; a missing part refuses the
		// request and returns false.
		String[] ids = adPlatConfig.adIdVals.split(",");
		if (ids.length < 2) {
			return false;
		}
		final String appid = ids[0];
		final String pid = ids[1];

		log("appid : " + appid);
		log("pid : " + pid);

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAd(appid, pid, adCount);
			}
		});

		return true;
	}

	private void loadAd(String appid, String cid, int mAdCount) {
		TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
		log("adNative : " + adNative);
		int downloadType = adPlatConfig.doublePop;
		log(" 二次弹窗：" + downloadType);
		if (feedAdListener == null) {
			feedAdListener = mFeedAdListener;
		}
		adNative.loadFeedAd(getAdSlot(cid, mAdCount, downloadType), feedAdListener);
	}


	/**
	 * Builds one holder per ad in list order; each holder's listener captures its own ad, so
	 * showing a holder registers exactly that ad.
	 */
	private List<NativeAdHolder> addAdInfo(List<TTFeedAd> refs) {

		List<NativeAdHolder> nativeAdHolderList = new ArrayList<>();
		for (TTFeedAd ad : refs) {
			NativeAdHolder.NativeAdListener nativeAdListener = new NativeAdHolder.NativeAdListener() {

				@Override
				public void onShowNativeAd(View view) {
					log("DAUNativeAdsInfoListener onShowNativeAd : ");
					// Show is reported, then click tracking is set up, then the close button is
					// added. runOnUiThread runs at once on the UI thread, so the children are
					// listed before the button exists. From another thread the registration is
					// posted and may run after it.
					notifyShowAd();
					TTAdEvents(ad,view);
					addCloseButton((ViewGroup)view);
				}

				@Override
				public void onRemoveNativeAd(View view) {
					
				}

				@Override
				public void onClickNativeAd(View view) {
					log("DAUNativeAdsInfoListener onClickNativeAd : ");

				}
			};
			NativeAdHolder adHolder = new NativeAdHolder(nativeAdListener);


			HashMap<String, Object> contentMap = new HashMap<>();

			// Icon and image URLs default to empty strings when the ad has none, so every key in
			// the map is filled.
			String icon = "";
			if(ad.getIcon() != null){
				icon = ad.getIcon().getImageUrl();
			}

			String img = "";
			if(ad.getImageList().size() > 0 && ad.getImageList().get(0) != null){
				img = ad.getImageList().get(0).getImageUrl();
			}

			// ration_name, click_url, click_type, rating and company are the same for every ad;
			// model_type carries the SDK interaction type.
			contentMap.put("ration_name", "今日头条");
			contentMap.put("title", ad.getTitle());
			contentMap.put("sub_title", ad.getDescription());
			contentMap.put("click_url", "");
			contentMap.put("click_type", "10");
			contentMap.put("rating", "");//没有星星评分 不传
			contentMap.put("img_url", img );//封面图片链接；
			contentMap.put("icon_url",icon);
			contentMap.put("model_type",ad.getInteractionType());
			contentMap.put("company","TTAd");
			adHolder.setContent(contentMap);
			nativeAdHolderList.add(adHolder);
		}
		return nativeAdHolderList;
	}

	private void addCloseButton(ViewGroup viewGroup){
		// Without the ic_ad_close drawable no close button is added.
		int id_close = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
		log(" id_close"+id_close);
		if(id_close == -1){
			return;
		}

		Drawable drawable = ctx.getResources().getDrawable(id_close);
		Button closeBtn = new Button(ctx);
		closeBtn.setBackgroundDrawable(drawable);
		closeBtn.setPadding(0, 0, 0, 0);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				log("  closeBtn 关闭广告");
				// The button only calls UserGameHelper with code 3; the view is not removed here.
				UserGameHelper.requestGameOverBigAdsCallback(3);
			}
		});
		int width = CommonUtil.dip2px(ctx, 20);
		int height = CommonUtil.dip2px(ctx, 20);
		// FrameLayout params place the 20 dp button top-right, inset 20 dp from the top and right
		// edges.
		ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP | Gravity.RIGHT;
		((FrameLayout.LayoutParams) layoutParams).setMargins(0, CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20), 0);
		closeBtn.setLayoutParams(layoutParams);
		if(viewGroup != null){
			viewGroup.addView(closeBtn);
		}

	}
	private void TTAdEvents(TTFeedAd ad, View view) {

		// Skipped when the Activity is gone, so a view shown then gets no click tracking.
		if (ctx == null || ((Activity) ctx).isFinishing() ) {
			return;
		}


		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup viewGroup = (ViewGroup)view;
				log(" viewGroup getChildCount ： "+ viewGroup.getChildCount() );
				if (ad.getImageList().size() > 0 && ad.getImageList().get(0) != null) {
					log(" viewGroup image ： "+ ad.getImageList().get(0).getImageUrl() );
				}
				if (ad.getIcon() != null) {
					log(" viewGroup icon ： "+ ad.getIcon().getImageUrl() );
				}
				List<View> clickViewList = new ArrayList<>();
				// Each direct child of the shown view becomes a click view, and nested children
				// are not listed on their own; no creative views are passed.
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					clickViewList.add(viewGroup.getChildAt(i));
				}

				ad.registerViewForInteraction(viewGroup, clickViewList, null, new TTNativeAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View arg0, TTNativeAd arg1) {
						log(" onAdClicked arg0 ： "+ arg0 );
						notifyClickAd();
					}

					@Override
					public void onAdCreativeClick(View arg0, TTNativeAd arg1) {

						log(" onAdCreativeClick arg0 ： "+ arg0 );
						notifyClickAd();
					}

					@Override
					public void onAdShow(TTNativeAd arg0) {
						log(" onAdShow arg0 ： "+ arg0 );

					}
				});
			}
		});

	}

	/**
	 * construct ad request
	 */
	private AdSlot getAdSlot(String mAdPosId,int mAdCount, int downloadType) {
		// The default requested image size is 228x150, and NATIVE_BIG zones ask for 690x388;
		// adCount is passed straight through.
		int w = 228;
		int h = 150;

		log(" adzConfig.adzCode ： "+ adzConfig.adzCode );
		if (adzConfig.adzCode.equals("NATIVE_BIG")) {
			w = 690;
			h =388;
		}
		return new AdSlot.Builder()
				.setCodeId(mAdPosId)
				.setSupportDeepLink(true)
				.setDownloadType(downloadType)
				.setImageAcceptedSize(w, h)
				.setAdCount(mAdCount)
				.build();
	}
	/**
	 * called when app is finished clear cache
	 */
	@Override
	public void onFinishClearCache() {
		// Only the listener is dropped; loadAd restores it from mFeedAdListener on the next
		// request.
		if (feedAdListener != null) {
			feedAdListener = null;
		}
	}

	public TTNativeFeedAd(Context context, NativeAdParams params, AdPlatDistribConfig platConfig, AdStatusListener statusListener) {
		super(context, params, platConfig, statusListener);
	}

	@Override
	public void requestTimeOut() {
		// Delegates to finish; later SDK callbacks return early because of isTimeOut.
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		TAG = adPlatConfig.platId + "------TTAd Native ";
		LogUtil.LogDByDebug(TAG + msg);
	}
}
