/*
 * Requests one native ad through the com.tencent.klevin SDK and assembles it into a 50 dp banner
 * row that is added through the base class. startRequestAd reads the app and placement IDs,
 * initializes the SDK via KleinAppAdapter and posts loadAd to the UI thread. loadAd asks for a
 * single ad, and adLoadListener hands the first result to initBannerView. initBannerView scales
 * the ad's media view to fit the row and places a title, description, action button and ad tag
 * around it. It then registers the row for interaction, reports success and adds the banner;
 * onFinishClearCache removes the banner from rootView on the UI thread.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;
import com.jh.listener.AdLoadCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.jh.utils.LogUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConfigParser;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;

import java.util.ArrayList;
import java.util.List;

public class KleinNativeBannerAd extends AbstractBannerAd {

	// 渠道ID
	public static final int ADPLAT_ID = 787;
	// 日志输出前缀
	private static String TAG = ADPLAT_ID + "------Klein Native Banner ";
	// ImageRequest
	ImageRequest imageRequest;

	/**
	 * First ad from the latest successful load; initBannerView reads its view, sizes and texts
	 * from it and registers interaction on it.
	 */
	private NativeAd mNativeAd;

	/**
	 * Banner width in px chosen in initBannerView; it also bounds the description width.
	 */
	private int adWidth = -1;
	private int adHeight = -1;
	/**
	 * Screen density of the default display, used to size the title and description rows.
	 */
	private float density = 0F;
	/**
	 * Outer container passed to addAdView and later removed from rootView in onFinishClearCache.
	 */
	private RelativeLayout bannerRootView = null;

	public KleinNativeBannerAd(ViewGroup viewGroup, Context context, BannerConfig adPlatListener, AdPlatDistribConfig adPlatConfig,
			AdLoadCallback loadCallback) {
		super(viewGroup, context, adPlatListener, adPlatConfig, loadCallback);
	}

	/**
	 * Expects adIdVals as "appId,placementId" with at least two comma-separated entries, e.g.
	 * "5001,7002". Returns true once the load is posted; the result arrives later through
	 * adLoadListener.
	 */
	@Override
	public boolean startRequestAd() {
		log("广告开始");
		String[] adIdVals = adPlatConfig.adIdVals.split(",");
		if (adIdVals.length < 2)// 判断配置的广告ID个数
			return false;

		// 第一个ID是App ID
		String app_id = adIdVals[0];
		// 第二个ID是Placement ID
		String placementId = adIdVals[1];

		log("appid : " + app_id);
		log("pid : " + placementId);
		if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(placementId)) {
			return false;
		}
		// The Activity cast needs ctx to be an Activity, while the SDK itself is initialized with
		// the application context.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// 初始化Klein渠道对象
		KleinAppAdapter.getInstance().initSDK(UserApp.curApp().getApplicationContext(), app_id);

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 广告请求的参数
				loadAd(placementId);
			}
		});

		return true;

	}

	/**
	 * 开始加载广告
	 * 
	 * @param posId
	 */
	private void loadAd(String posId) {
		NativeAdRequest.Builder nativeBuilder = new NativeAdRequest.Builder();
		// posId is converted to a long with ConfigParser.toLong, and the request asks for only one
		// ad.
		nativeBuilder.setPosId(ConfigParser.toLong(posId)).setAdCount(1);

		NativeAd.load(nativeBuilder.build(), adLoadListener);

	}

	/**
	 * 广告请求监听
	 */
	NativeAd.NativeAdLoadListener adLoadListener = new NativeAd.NativeAdLoadListener() {
		// Errors are forwarded after a timeout check only, with the code and text joined into one
		// message.
		@Override
		public void onAdLoadError(int paramInt, String paramString) {
			if (isTimeOut) {
				return;
			}
			String msg = "paramInt : " + paramInt + " paramString : " + paramString;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		// Only the first ad in the list is used; a null or empty list returns without reporting
		// success or failure.
		@Override
		public void onAdLoaded(List<NativeAd> paramList) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			log(" 请求成功  ");
			if (paramList == null || paramList.size() < 1) {
				return;
			}
			mNativeAd = paramList.get(0);
			initBannerView();
		}
	};

	/**
	 * An ad with no view is reported as a failure before any layout is created.
	 */
	private void initBannerView() {
		if (mNativeAd == null || mNativeAd.getAdView() == null) {
			notifyRequestAdFail(" ad null");
			return;
		}

		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕密度
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		bannerRootView = new RelativeLayout(ctx);

		// Portrait uses the full screen width; landscape uses a fixed 320 dp, e.g. 960 px at
		// density 3. The height is always 50 dp.
		if (BaseActivityHelper.getScreenWidth(ctx) < BaseActivityHelper.getScreenHeight(ctx)) {

			adWidth = BaseActivityHelper.getScreenWidth(ctx);

		} else {
			adWidth = CommonUtil.dip2px(ctx, 320);
		}
		LayoutParams bannerLayout_ls = new LayoutParams(adWidth, CommonUtil.dip2px(ctx, 50));
		bannerLayout_ls.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		if (bannerRootView != null) {
			bannerRootView.setLayoutParams(bannerLayout_ls);
		}
		RelativeLayout mNativeLayout = new RelativeLayout(ctx);
		mNativeLayout.setBackgroundColor(Color.WHITE);
		if (bannerRootView != null) {
			// The white row gets the same params as the container: adWidth by 50 dp, centered
			// horizontally.
			bannerRootView.addView(mNativeLayout, bannerLayout_ls);
		}
		if (mNativeAd == null) {
			return;
		}

		View adView = mNativeAd.getAdView();
		// A fixed id lets the title and description anchor RIGHT_OF the media view.
		adView.setId(100321);// 随便给个id
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The scale first fits the ad width to the screen width in pixels, then is capped so the
		// height stays within (int)(50 * density + 0.5) px. At density 3, a 1280 x 720 ad on a
		// 1080 px screen gives 720 * 0.84, which is over 150. The scale then becomes 150.5 / 720,
		// for a 267 x 150 px view.
		float screenWidthDip = dm.widthPixels;
		int contentWidth = mNativeAd.getAdViewWidth();
		int contentheight = mNativeAd.getAdViewHeight();
		float scale1 = screenWidthDip / contentWidth;
		float contenthWidth2 = contentheight;
		if (contenthWidth2 * scale1 > (int) (100 * dm.density / 2F + 0.5f)) {
			scale1 = (100 * dm.density / 2F + 0.5f) / contenthWidth2;
		}
		int contentWidth2 = (int) (contentWidth * scale1);
		int contentHeight2 = (int) (contenthWidth2 * scale1);
		// The media view is left-aligned with a 4 px margin; its scaled size drives the
		// description width and the button height below.
		LayoutParams adViewLayout_ls = new LayoutParams(contentWidth2, contentHeight2);
		adViewLayout_ls.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE); // 左对齐
		adViewLayout_ls.setMargins(4, 0, 0, 0);
		adView.setLayoutParams(adViewLayout_ls);
		mNativeLayout.addView(adView);

		if (mNativeAd == null) {
			return;
		}
		String title = mNativeAd.getTitle();
		String desc = mNativeAd.getDescription();

		TextView titleView = new TextView(ctx);
		// 广告的标题
		if (null != title && !title.isEmpty()) {
			// The title is single-line, ellipsized and bold, with a row height of (int)(25 *
			// density + 0.5), i.e. 75 px at density 3, at the top of the row to the right of the
			// media view.
			titleView.setText(title);
			titleView.setTextSize(15f);
			titleView.setSingleLine();
			titleView.setEllipsize(TruncateAt.END);
			titleView.setTextColor(Color.BLACK);
			titleView.getPaint().setFakeBoldText(true);
			LayoutParams titleLayout_ls1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (density * 50F / 2F + 0.5f));
			// 放在图片的右侧
			titleLayout_ls1.addRule(RelativeLayout.RIGHT_OF, adView.getId());
			titleLayout_ls1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			titleView.setLayoutParams(titleLayout_ls1);
			titleLayout_ls1.setMargins(10, 0, 0, 0);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			mNativeLayout.addView(titleView);
		}

		// 广告的描述
		TextView descView = new TextView(ctx);
		if (null != desc && !desc.isEmpty()) {
			descView.setText(desc);
			descView.setTextSize(10f);
			descView.setTextColor(Color.BLACK);
			descView.setSingleLine();
			descView.setEllipsize(TruncateAt.END);
			// The width leaves room for the media view and the 80 dp button: with the example
			// above, 1080 - 267 - 240 = 573 px at density 3.
			LayoutParams descLayout_ls1 = new LayoutParams(adWidth - contentWidth2 - CommonUtil.dip2px(ctx, 80),
					(int) (density * 50F / 2F + 0.5f));
			// 放在图片的右侧
			descLayout_ls1.addRule(RelativeLayout.RIGHT_OF, adView.getId());
			descLayout_ls1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			descLayout_ls1.setMargins(12, 0, 0, 0);
			descView.setLayoutParams(descLayout_ls1);
			descView.setGravity(Gravity.CENTER_VERTICAL);
			mNativeLayout.addView(descView);
		}

		// 广告的操作按钮
		if (mNativeAd == null) {
			return;
		}
		String action = mNativeAd.getDownloadButtonLabel();
		GradientDrawable uninstallBg = new GradientDrawable();
		uninstallBg.setColor(Color.BLACK);
		uninstallBg.setCornerRadius(10);
		TextView btnManager = new TextView(ctx);
		btnManager.setId(10002);
		// 设置背景
		btnManager.setBackground(uninstallBg);
		// 文字的对齐方式
		btnManager.setGravity(Gravity.CENTER);
		// An empty action label falls back to a fixed caption.
		if (!TextUtils.isEmpty(action)) {
			btnManager.setText(action);
		} else {

			btnManager.setText("立即查看");
		}
		log("native banner action: " + action);
		btnManager.setSingleLine();
		btnManager.setEllipsize(TruncateAt.END);
		btnManager.setTextSize(10f);
		// The button is 80 dp wide and half the scaled media height (150 / 2 = 75 px in the
		// example), vertically centered at the right edge.
		LayoutParams manager_ls = new LayoutParams(CommonUtil.dip2px(ctx, 80), contentHeight2 / 2);
		manager_ls.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		manager_ls.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		manager_ls.setMargins(0, 10, 10, 0);
		mNativeLayout.addView(btnManager, manager_ls);

		TextView adTipView = new TextView(ctx);
		// A small translucent dark tag in the bottom-left corner marks the row as an ad.
		adTipView.setBackgroundColor(Color.argb(180, 30, 30, 30));
		adTipView.setTextColor(Color.WHITE);
		adTipView.setTextSize(9f);
		adTipView.setText("广告");
		LayoutParams adTip_ls = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adTip_ls.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // 底部对齐
		adTip_ls.setMargins(4, 0, 0, 4);
		adTipView.setLayoutParams(adTip_ls);
		mNativeLayout.addView(adTipView);

		// 将广告的布局设置对应View中
		List<View> mNativeBannerViewList = new ArrayList<View>();
		// The row is passed both as the container and as the only entry in the interaction view
		// list.
		mNativeBannerViewList.add(mNativeLayout);
		if (mNativeAd == null) {
			return;
		}
		// 广告的交互监听
		mNativeAd.registerAdInteractionViews((Activity) ctx, mNativeLayout, mNativeBannerViewList,
				new NativeAd.AdInteractionListener() {
					// Show events and show errors are only logged; only clicks reach the base
					// class.
					@Override
					public void onAdShow(NativeAd nativeAd) {
						log(" show ad ");
					}

					@Override
					public void onAdClick(NativeAd nativeAd, View view) {
						log(" 点击广告");
						notifyClickAd();
					}

					@Override
					public void onAdError(NativeAd nativeAd, int errorCode, String errorMsg) {
						log(" 广告展示失败");
					}
				});

		// Success is reported before the banner is handed to addAdView.
		notifyRequestAdSuccess();
		addAdView(bannerRootView);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * Cancels imageRequest when one is set, then posts removal of bannerRootView from rootView to
	 * the UI thread; the field itself keeps its reference.
	 */
	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		if (imageRequest != null) {
			imageRequest.cancel();
		}

		if (bannerRootView != null) {
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (rootView != null) {
						rootView.removeView(bannerRootView);
					}
				}
			});
		}
	}

	/**
	 * Delegates to the base class's finish(); the load callbacks check isTimeOut afterwards.
	 */
	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	/**
	 * Rewrites the shared static TAG with the configured platId on every call, then logs through
	 * LogUtil.LogDByDebug.
	 */
	private void log(String msg) {
		TAG = adPlatConfig.platId + "------Klein Native Banner ";
		LogUtil.LogDByDebug(TAG + msg);

	}

}
