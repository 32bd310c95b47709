/*
 * Loads one native ad through the ad SDK, downloads its first image with Volley, and builds a
 * banner view from it. startRequestAd parses the app and placement ids, stores the Volley queue
 * and posts loadAd to the UI thread. loadAd builds the request through getAdSlot, which also sets
 * adWidth for the later layout. On load, the listener queues the image request, and its response
 * reports success and calls initBannerView, which lays out the image, logo, text and tag,
 * registers them for clicks and attaches the banner. onFinishClearCache cancels pending work and
 * drops the shared ad, view and listener references.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.jh.listener.AdLoadCallback;
import com.jh.utils.LogUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TTNativeBannerAd extends AbstractBannerAd {
	public final static int ADPLAT_ID = 650;
	/**
	 * Reassigned by log on every call, so log lines carry the configured platId rather than
	 * ADPLAT_ID.
	 */
	private static String TAG = ADPLAT_ID + "------TTAd Native Banner ";

	/**
	 * Set by getAdSlot before a load and used by initBannerView as the banner width; -1 equals
	 * LayoutParams.MATCH_PARENT if no slot was built.
	 */
	private int adWidth = -1;
	private int adHeight = -1;
	/**
	 * Screen density, refreshed in initBannerView and used to size the logo and the text rows.
	 */
	private float density = 0;

	private RelativeLayout bannerRootView = null;
	private VolleySingleton singleton;
	/**
	 * Pending image download, kept so onFinishClearCache can cancel it.
	 */
	ImageRequest imageRequest;

	/**
	 * The loaded ad, nulled by onFinishClearCache; the image callback and initBannerView check it
	 * before use.
	 */
	private TTNativeAd mTTNativeAd;
	/**
	 * Scales by half the screen density and rounds to nearest: at density 2.0, 40 gives
	 * (int)(40*2/2+0.5) = 40; at 3.0 it gives 60.
	 */
	public static int changeDensity(Context ctx, int pix) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		float density = dm.density;
		return (int) (pix * density / 2 + 0.5f);
	}
	/**
	 * Receives the SDK load result; both callbacks drop the result once isTimeOut is set or the
	 * Activity is finishing, so nothing is reported late.
	 */
	TTAdNative.NativeAdListener nativeAdListener = new TTAdNative.NativeAdListener() {

		@Override
		public void onError(int paramInt, String paramString) {
			if (isTimeOut)
				return;
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			String msg = "paramInt : "+paramInt + " paramString : "+paramString;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onNativeAdLoad(List<TTNativeAd> list) {
			if (isTimeOut)
				return;
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求成功  ");

			// Only the first ad of the list is used; a null or empty list returns without
			// notifying.
			if (list == null || list.size() < 1) {
				return;
			}
			mTTNativeAd = list.get(0);
			String title = mTTNativeAd.getTitle();

			String deString = mTTNativeAd.getDescription();
			String sourceString = mTTNativeAd.getSource();
			// An ad with no image cannot fill the banner, so it counts as a failed request.
			if(mTTNativeAd.getImageList().size() == 0){
				notifyRequestAdFail(" image null");
				return;
			}
			String imageUri = mTTNativeAd.getImageList().get(0).getImageUrl();

			int mode = mTTNativeAd.getImageMode();
			log(" title : " + title);
			log(" deString : " + deString);
			log(" reString : " + sourceString);
			log(" imageUri : " + imageUri);
			log(" mode : " + mode);
			if (!TextUtils.isEmpty(imageUri)) {
				// Width and height limits of 0 make Volley decode at full size, and RGB_565 uses
				// two bytes per pixel. Volley delivers both listeners on the main thread, where
				// initBannerView builds views.
				imageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap statsBitmap) {
						if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
							return;
						}

						if (statsBitmap != null) {
							// Success is reported first, then the banner is built and attached.
							notifyRequestAdSuccess();
							initBannerView(statsBitmap);
						} else {
							notifyRequestAdFail("请求图片错误");
						}
					}
				}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						notifyRequestAdFail("请求图片失败");
					}
				});
				// Rechecked before queueing so no download starts for an ad cleared or an Activity
				// closed in the meantime.
				if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
					return;
				}
				if (singleton != null) {
					singleton.addToRequestQueue(imageRequest);
				}
			}
		}
	};

	/**
	 * Final copy of the listener: onFinishClearCache nulls nativeAdListener, and loadAd restores
	 * it from here so a later request still gets callbacks.
	 */
	private final TTAdNative.NativeAdListener mNativeAdListener = nativeAdListener;

	/**
	 * 初始化Banner视图
	 */
	private void initBannerView(final Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		bannerRootView = new RelativeLayout(ctx);
		// Width comes from getAdSlot's adWidth; height is a fixed 50 dp, centred horizontally.
		LayoutParams rootLP = new LayoutParams(adWidth, CommonUtil.dip2px(ctx, 50));

		rootLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bannerRootView.setLayoutParams(rootLP);

		RelativeLayout mbannerViewContainer = new RelativeLayout(ctx);
		mbannerViewContainer.setBackgroundColor(Color.WHITE);

		if (bannerRootView != null) {
			// The container reuses rootLP, so it takes the same width and 50 dp height.
			bannerRootView.addView(mbannerViewContainer, rootLP);
		}



		//图片
		ImageView imageView = new ImageView(ctx);
		// Id 1 is the anchor that the title and description rows use with RIGHT_OF.
		imageView.setId(1);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		mbannerViewContainer.addView(imageView);
		if (bitmap != null) {
			// Sized by getPictureParams to fit the banner, with a 12 px left margin.
			LayoutParams lpPic = getPictureParams(ctx, bitmap, false);
			lpPic.setMargins(12,0,0,0);
			imageView.setImageBitmap(bitmap);
			imageView.setLayoutParams(lpPic);
		}

		// When the logo drawable is not found this returns before the text rows, click
		// registration and addAdView, so no banner is attached.
		int idMorne = CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small");
		if(idMorne == -1){
			return;
		}
		ImageView morenLogo = new ImageView(ctx);
		morenLogo.setBackgroundResource(idMorne);
		morenLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		// At density 3.0 this is (int)(0.5+3*40/2) = 60 px square, pinned bottom-right with small
		// margins.
		LayoutParams layoutMorne = new RelativeLayout.LayoutParams(
				(int) (0.5f + density * 40 / 2),
				(int) (0.5f + density * (40) / 2));
		layoutMorne.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutMorne.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutMorne.setMargins(0, 0,8,4);
		morenLogo.setLayoutParams(layoutMorne);
		mbannerViewContainer.addView(morenLogo);



		if(mTTNativeAd == null){
			return;
		}
		String title = mTTNativeAd.getTitle();
		String decription = mTTNativeAd.getDescription();

		TextView tvName = new TextView(ctx);
		// The title row, top-aligned beside the image, is added only when the ad has a title; at
		// density 3.0 its height is (int)(0.5+75) = 75 px.
		if(title != null && !title.isEmpty()){
			tvName.setText(title);
			tvName.setTextSize(15);
			tvName.setSingleLine();
			tvName.setEllipsize(TextUtils.TruncateAt.END);
			tvName.setTextColor(Color.BLACK);
			tvName.getPaint().setFakeBoldText(true);
			RelativeLayout.LayoutParams textAdParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					(int) (0.5f + density * (50) / 2));

			textAdParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			textAdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			tvName.setLayoutParams(textAdParams);
			textAdParams.setMargins(12, 0, 0, 0);
			tvName.setGravity(Gravity.CENTER_VERTICAL);
			mbannerViewContainer.addView(tvName);
		}

		TextView tvTitle = new TextView(ctx);
		// The description row mirrors the title row but is bottom-aligned, so the two split the
		// container height.
		if(decription != null && !decription.isEmpty()){
			tvTitle.setText(decription);
			tvTitle.setTextSize(10);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setSingleLine();
			tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams desParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					(int) (0.5f + density * (50) / 2));
			desParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			desParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			desParams.setMargins(12, 0, 0, 0);
			tvTitle.setLayoutParams(desParams);
			tvTitle.setGravity(Gravity.CENTER_VERTICAL);
			mbannerViewContainer.addView(tvTitle);

		}

		TextView tvTag = new TextView(ctx);
		// The ad label sits bottom-left over the image on a translucent dark background.
		tvTag.setBackgroundColor(Color.argb(180, 30, 30, 30));
		tvTag.setTextColor(Color.WHITE);
		tvTag.setTextSize(9);
		tvTag.setText("广告");
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adParams.setMargins(4,0,0,4);
		tvTag.setLayoutParams(adParams);

		mbannerViewContainer.addView(tvTag);


		// 可以被点击的view
		List<View> clickViewList = new ArrayList<>();
		clickViewList.add(imageView);
		clickViewList.add(morenLogo);
		clickViewList.add(tvName);
		clickViewList.add(tvTitle);
		clickViewList.add(tvTag);

		List<View> listCreate = new ArrayList<View>();
		listCreate.add(mbannerViewContainer);
		if(mTTNativeAd == null){
			return;
		}
		// Registers bannerRootView so the SDK tracks show and clicks; onAdShow only logs, so
		// showing is not reported from here.
		mTTNativeAd.registerViewForInteraction(bannerRootView, clickViewList, listCreate, new TTNativeAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, TTNativeAd ad) {
				log(" onAdClicked 点击 ");
				notifyClickAd();


			}

			@Override
			public void onAdCreativeClick(View view, TTNativeAd ad) {
				log(" onAdCreativeClick 点击 ");
				notifyClickAd();
			}

			@Override
			public void onAdShow(TTNativeAd ad) {
				log(" onAdShow 展示 ");

			}
		});
		// Attaching through the base class is the last step, reached only after registration.
		addAdView(bannerRootView);

	}


	/**
	 * Scales the bitmap to screen width, then caps its height. Example at 1080 px width, density
	 * 3.0, a 690x388 image: scale 1080/690 gives about 607 px height, above the cap (int)(0.5+150)
	 * = 150. The scale becomes 150.5/388, so the result is 267x150.
	 */
	private LayoutParams getPictureParams(Context context, Bitmap bitmap, boolean isBottom) {
		// 适配
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		float screen_width = dm.widthPixels; // 屏幕宽
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float screenScale = screen_width / width;
		float scaleHeightTemp = height * screenScale;

		if (scaleHeightTemp > (int) (0.5f + dm.density * 100 / 2)) {
			screenScale = (0.5f + dm.density * 100 / 2) / (float) height;
		}


		width = (int) (width * screenScale);
		height = (int) (height * screenScale);


		// 设置图片适配,宽高
		LayoutParams lp = new LayoutParams(width, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		return lp;
	}
	/**
	 * construct ad request
	 */
	private AdSlot getAdSlot(String mAdPosId,int downloadType) {
		// The shorter screen side is the width, so portrait and landscape get the same slot. The
		// height keeps a 32:5 ratio with integer division: 1080 gives 1080*5/32 = 168.
		int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
		int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
		adWidth = screenWidth < screenHeight ? screenWidth : screenHeight;
		adHeight = adWidth * 5 / 32;
		log("getAdSlot adWidth ： "+adWidth);
		log("getAdSlot adHeight ： "+adHeight);
		

		// Requests a single ad; downloadType comes from the doublePop setting.
		return new AdSlot.Builder()
				.setCodeId(mAdPosId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(adWidth, adHeight)
				.setDownloadType(downloadType)
				.setNativeAdType(1)
				.setAdCount(1)
				.build();
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");

		// adIdVals holds the app id and the placement id separated by a comma; fewer than two
		// parts refuses the request.
		String[] ids = adPlatConfig.adIdVals.split(",");
		log("ids : " +ids);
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
		// The queue is taken before the load is posted, so it is ready when onNativeAdLoad queues
		// the image.
		singleton = VolleySingleton.getInstance(UserApp.curApp());

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAd(appid, pid);
			}
		});

		return true;
	}

	/**
	 * called when app is finished clear cache
	 */
	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		// Cancelled first so a late image response is not delivered and cannot build a banner for
		// a cleared ad.
		if (imageRequest != null) {
			imageRequest.cancel();
			imageRequest = null;
		}
		if (bannerRootView != null) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (rootView != null) { // 界面还存在
						rootView.removeView(bannerRootView);
					}
					bannerRootView = null;
				}
			});
		}
		if (mTTNativeAd != null) {
			mTTNativeAd = null;
		}
		if(singleton != null){
			singleton = null;
		}

		if (nativeAdListener != null) {
			nativeAdListener = null;
		}

	}

	public TTNativeBannerAd(ViewGroup viewGroup, Context context, BannerConfig adPlatListener, AdPlatDistribConfig platConfig, AdLoadCallback callback) {
		super(viewGroup, context, adPlatListener, platConfig, callback);

	}

	@Override
	public void requestTimeOut() {
		// Delegates to finish in the base class; later SDK callbacks return early while isTimeOut
		// is set.
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		TAG = adPlatConfig.platId + "------TTAd Native Banner ";
		LogUtil.LogDByDebug(TAG + msg);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Creates an SDK loader for this app id through TTAdManagerHolder and starts the native load;
	 * the listener is restored first in case onFinishClearCache cleared it.
	 */
	private void loadAd(String appid, String mCsjPosID) {
		if(ctx == null){
			return;
		}
		TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
		log("adNative : " + adNative);
		int downloadType = adPlatConfig.doublePop;
		log(" 二次弹窗：" + downloadType);
		if (nativeAdListener == null) {
			nativeAdListener = mNativeAdListener;
		}
		adNative.loadNativeAd(getAdSlot(mCsjPosID,downloadType), nativeAdListener);
	}
}
