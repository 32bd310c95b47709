/*
 * Requests one Kuaishou template feed ad and hands its rendered view to the host inside a
 * NativeAdHolder. startRequestAd parses "appId,adId", initialises the SDK through KsInitManager,
 * builds the KsScene on the first call and starts the load. feedAdListener then checks the result,
 * wraps the feed view with an ad label and reports success. Show and click events from the SDK are
 * forwarded to the base class, and a dislike click clears the held ad.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.utils.LogUtil;
import com.jh.listener.AdStatusListener;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.UserGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快手模板原生广告
 *
 */
public class KsTemplateNativeAdapter extends NativeAdapterBase {
	public static final int ADPLAT_ID = 719;
	private static String TAG = ADPLAT_ID+"------KS Template Native ";
    
	public KsTemplateNativeAdapter(Context context, NativeAdParams params, AdPlatDistribConfig adPlatConf,
			AdStatusListener listener) {
		super(context, params, adPlatConf, listener);
	}

	@Override
	public boolean startRequestAd(int reqNum) {
		log("广告开始");
		String[] ids = adPlatConfig.adIdVals.split(",");
		if (ids.length < 2) {
			return false;
		}

		String appID = ids[0];
		String adsId = ids[1];

		log("appid : " + appID);
		log("pid : " + adsId);

		if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(adsId)){
			return false;
		}
		
		// ctx is cast to Activity here and in every callback, so it must be one.
		if(ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}

		KsInitManager.getInstance().initSDK(ctx, appID);
		// Any ad held from an earlier request is dropped before the new load.
		if (mKsFeedAd != null){
			mKsFeedAd = null;
		}

		// The scene is built only on the first request, so later requests keep its adId and width.
		// adsId must be numeric, or Long.parseLong throws NumberFormatException.
		if (scene == null){
			// Width is the screen width divided by 1.46 and floored: a 1080 px screen gives 1080 /
			// 1.46 = 739.7, so 739. Height 0 is passed with it.
			int width = (int) Math.floor(CommonUtil.getScreenWidth(UserApp.curApp()) / 1.46);
			scene = new KsScene.Builder(Long.parseLong(adsId)).width(width).height(0).adNum(1).build();
		}

		// A null load manager ends the request with false.
		if (KsAdSDK.getLoadManager() == null){
			return false;
		}
		KsAdSDK.getLoadManager().loadConfigFeedAd(scene, feedAdListener);

		return true;
	}

	private KsFeedAd mKsFeedAd;
	private KsScene scene;

	KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {

		@Override
		public void onError(int code, String msg) {
			// 请求失败
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}

			String errorMsg = "onError code: " + " " + code + "  msg:  " + msg;
			log(errorMsg);
			notifyRequestAdFail(errorMsg);
		}

		@Override
		public void onFeedAdLoad(@Nullable List<KsFeedAd> refs) {
			// Results after a timeout or with a finishing activity are dropped without notifying
			// the base class.
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}

			if (refs == null || refs.isEmpty()){
				log("广告数据为空");
				notifyRequestAdFail("广告数据为空");
				return;
			}
			log("广告成功"+"  " + "refs.size() : " + refs.size());

			// Only the first ad is used. Video sound is turned off and dataFlowAutoStart is
			// disabled before its view is built.
			mKsFeedAd = refs.get(0);

			KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
					.videoSoundEnable(false)
					.dataFlowAutoStart(false)
					.build();
			mKsFeedAd.setVideoPlayConfig(videoPlayConfig);
			View mFeedView = mKsFeedAd.getFeedView(ctx);

			if (mFeedView == null) {
				log("广告图片或视频为空");
				notifyRequestAdFail("广告图片或视频为空");
				return;
			}

			// 将广告View添加到容器
			RelativeLayout relativeLayout1 = new RelativeLayout(ctx);
			relativeLayout1.addView(mFeedView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The container needs a nonzero id because the label's ALIGN_PARENT rules take it as
			// their subject. Any nonzero value turns those rules on, which places the label at the
			// bottom end corner.
			relativeLayout1.setId(1001);
			TextView tvSponsored = new TextView(ctx);
			tvSponsored.setBackgroundColor(Color.argb(180, 30, 30, 30));
			tvSponsored.setTextColor(Color.WHITE);
			tvSponsored.setTextSize(10);
			tvSponsored.setText("广告");
			// 针对显示sponsored的控件tvSponsored添加到右下角
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, relativeLayout1.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, relativeLayout1.getId());
			// Margins are raw pixels, not dp.
			layoutParams.setMargins(4, 0, 0, 4);
			relativeLayout1.addView(tvSponsored, layoutParams);

			notifyRequestAdSuccess();

			// 设置广告视图的事件处理
			mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
				@Override
				public void onAdClicked() {
					log("onAdClicked");
					notifyClickAd();
				}

				@Override
				public void onAdShow() {
					log("onAdShow");
					notifyShowAd();
				}

				@Override
				public void onDislikeClicked() {
					// A dislike notifies the game helper and then clears the held ad; the view
					// already given to the host is not removed here.
					log("onDislikeClicked");
					UserGameHelper.requestGameOverBigAdsCallback(3);
					//移除广告
					onFinishClearCache();
				}

				@Override
				public void onDownloadTipsDialogShow() {
					log(" onDownloadTipsDialogShow");

				}

				@Override
				public void onDownloadTipsDialogDismiss() {
					log(" onDownloadTipsDialogDismiss");

				}
			});

			List<NativeAdHolder> mList = new ArrayList<NativeAdHolder>();
			NativeAdHolder nativeAd = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
				@Override
				public void onShowNativeAd(View view) {
					log("onShowNativeAd" + view.toString());
				}

				@Override
				public void onClickNativeAd(View view) {
					log("onClickNativeAd");
				}

				@Override
				public void onRemoveNativeAd(View view) {
					log("onRemoveNativeAd");
				}
			});
			HashMap<String,Object> map = new HashMap<>();
			map.put("ration_name","快手");
			map.put("company","ks");
			map.put("parent_view",relativeLayout1);
			// Only parent_view is supplied, so the host gets the prepared container rather than
			// separate title or icon views.
			map.put("type", FeedAdsType.DATA_VIEW);
			nativeAd.setContent(map);
			mList.add(nativeAd);
			notifyRequestAdSuccess(mList);
			log("onTemplateAdLoaded");
		}
	};

	@Override
	public void onFinishClearCache() {
		// Only the reference is dropped; the ad view already in the host's container stays.
		if (mKsFeedAd != null){
			mKsFeedAd = null;
		}
    }

    @Override
    public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}
    
	private void log(String msg) {
		LogUtil.LogDByDebug(TAG + msg);
    }
}
