/*
 * Fetches one Baidu native feed ad, downloads its image with Volley, and builds a 50dp banner from
 * that image, the ad's title and description, and a "广告" label. startRequestAd reads the app ID
 * and placement ID from the comma-separated adIdVals and initializes the SDK. It then creates the
 * manager and calls loadAd on the UI thread. A successful load fires the image request, and only a
 * decoded bitmap leads to notifyRequestAdSuccess and initBannerView, which adds the view and
 * registers impression and click tracking. onFinishClearCache drops the manager and listener and
 * cancels the pending image request.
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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.jh.utils.LogUtil;
import com.jh.listener.AdLoadCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class BaiduNativeBannerAdapter extends AbstractBannerAd {
	private static String TAG = "666------Baidu Native Banner ";
	public final static int ADPLAT_ID = 666;
	private ImageRequest mImageRequest;
	private RelativeLayout bannerRootView = null;
	/**
	 * -1 is the value of LayoutParams.MATCH_PARENT, so the banner root spans its parent's width
	 * unless this field is changed.
	 */
	private int adWidth = -1;
	private int adHeight = -1;

	private VolleySingleton singleton;
	private float density = 0;
	private BaiduNativeManager mBaiduNativeManager;// 百度联盟Manager

	public BaiduNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig adailyListener,
			AdPlatDistribConfig adPlatConfig, AdLoadCallback adLoadCallback) {
		super(viewGroup, context, adailyListener, adPlatConfig, adLoadCallback);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");

		// adIdVals must hold at least "appid,pid". Entries after the second are ignored, and an
		// empty entry rejects the request.
		String[] strings = adPlatConfig.adIdVals.split(",");
		if (strings.length < 2) {
			return false;
		}

		String appid = strings[0];
		String pid = strings[1];
		log("appid : " + appid);
		log("pid : " + pid);
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}
		// ctx is cast to Activity here and in the callbacks, so the adapter must be built with an
		// Activity context.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		BaiduManager.getInstance().init(ctx, appid);

		// The Volley queue comes from the application context rather than ctx.
		singleton = VolleySingleton.getInstance(UserApp.curApp());
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The manager is built on the UI thread and loadAd runs right after, so the
				// request always follows construction.
				mBaiduNativeManager = new BaiduNativeManager(ctx, pid );
				loadAd();
			}

		});

		return true;
	}

	private void loadAd() {
		RequestParameters parameters = new RequestParameters.Builder().build();
		// onFinishClearCache nulls nativeLoadListener, so this puts back the same listener object,
		// kept in mNativeLoadListener, before a later load.
		if (nativeLoadListener == null) {
			nativeLoadListener = mNativeLoadListener;
		}
		mBaiduNativeManager.loadFeedAd(parameters, nativeLoadListener);
	}

	BaiduNativeManager.NativeLoadListener nativeLoadListener = new BaiduNativeManager.NativeLoadListener() {
		@Override
		public void onNativeLoad(List<NativeResponse> nativeResponse) {
			// Results that arrive after a timeout or after the Activity finishes are dropped
			// without notifying the base class.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			if (nativeResponse == null || nativeResponse.isEmpty() || nativeResponse.get(0) == null) {
				String msg = "广告数据为空";
				log(msg);
				notifyRequestAdFail(msg);
				return;
			}

			log("onNativeAdLoaded");

			// Only the first response is used, even if the SDK returns several.
			final NativeResponse adRes = nativeResponse.get(0);
			final String imageUrl = adRes.getImageUrl();
			log("adRes imageUrl: " + imageUrl);

			// Success is reported only after the image downloads. With an empty image URL this
			// path sends neither success nor failure.
			if (!TextUtils.isEmpty(imageUrl)) {
				mImageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						if (ctx == null || ((Activity) ctx).isFinishing()) {
							return;
						}

						if (bitmap != null) {
							notifyRequestAdSuccess();
							initBannerView(bitmap, adRes);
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

				singleton.addToRequestQueue(mImageRequest);
			}

		}

		@Override
		public void onNativeFail(NativeErrorCode nativeErrorCode) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String msg = "nativeErrorCode:  " + nativeErrorCode;
			log(msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onLpClosed() {
			log(" onAdClose");
			notifyCloseAd();
		}

		@Override
		public void onVideoDownloadSuccess() {

			log("==onVideoDownloadSuccess==");
		}

		@Override
		public void onVideoDownloadFailed() {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onVideoDownloadFailed: " + " ");

			notifyRequestAdFail("onVideoDownloadFailed: " + " ");
		}

		@Override
		public void onLoadFail(String s, String s1) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			String errMsg = "err s1" + s + "  s2" + s1;
			log(errMsg );
			notifyRequestAdFail(errMsg);
		}
	};

	/**
	 * Field initializers run in declaration order, so this captures the listener built above and
	 * keeps it after nativeLoadListener is cleared.
	 */
	private final BaiduNativeManager.NativeLoadListener mNativeLoadListener = nativeLoadListener;

	private void initBannerView(Bitmap logoBitmap, final NativeResponse nativeResponse) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		bannerRootView = new RelativeLayout(ctx);
		// The height is a fixed 50dp and the width comes from adWidth (match parent by default),
		// centered horizontally.
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(adWidth, CommonUtil.dip2px(ctx, 50));
		rootParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bannerRootView.setLayoutParams(rootParams);

		final RelativeLayout bannerNativeContainer = new RelativeLayout(ctx);
		bannerNativeContainer.setBackgroundColor(Color.WHITE);
		if (bannerRootView != null) {
			// The container reuses rootParams, so it fills the same width × 50dp as the root.
			bannerRootView.addView(bannerNativeContainer, rootParams);
		}

		final ImageView logoImg = new ImageView(ctx);
		// The fixed id lets the title and description be placed RIGHT_OF the image.
		logoImg.setId(1);
		logoImg.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerNativeContainer.addView(logoImg);
		if (logoBitmap != null) {
			RelativeLayout.LayoutParams layoutParams = getPictureParams(ctx, logoBitmap, false);
			layoutParams.setMargins(12, 0, 0, 0);
			final Bitmap bm = logoBitmap;
			logoImg.setImageBitmap(bm);
			logoImg.setLayoutParams(layoutParams);
		}

		String title = nativeResponse.getTitle();
		String txt = nativeResponse.getDesc();
		log("title:" + title);
		log("desc:" + txt);
		String desc = txt;
		// Long descriptions are cut to 23 characters plus "...". For example, a 30-character text
		// becomes 26 characters.
		if (desc != null && desc.length() > 23) {
			desc = desc.substring(0, 23) + "...";
		}
		// 描述为空时用标题作描述，不再单独显示标题
		if (desc != null && desc.length() == 0) {
			desc = title;
			title = "";
		}
		TextView titleTxt = new TextView(ctx);
		if (title != null && !title.isEmpty()) {
			titleTxt.setText(title);
			titleTxt.setTextSize(12);
			titleTxt.setSingleLine();
			titleTxt.setEllipsize(TextUtils.TruncateAt.END);
			titleTxt.setTextColor(Color.BLACK);
			titleTxt.getPaint().setFakeBoldText(true);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					(int) (50 * density / 2 + 0.5f));
			layoutParams.addRule(RelativeLayout.RIGHT_OF, logoImg.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			titleTxt.setLayoutParams(layoutParams);
			// The margin is set after setLayoutParams on the same params object, so it still
			// applies at layout.
			layoutParams.setMargins(12, 0, 0, 0);
			titleTxt.setGravity(Gravity.CENTER_VERTICAL);
			bannerNativeContainer.addView(titleTxt);
		}

		TextView descTxt = new TextView(ctx);
		if (desc != null && !desc.isEmpty()) {
			descTxt.setText(desc);
			descTxt.setTextSize(10);
			descTxt.setTextColor(Color.BLACK);
			descTxt.setSingleLine();
			descTxt.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams layoutParams = null;

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					(int) (50 * density / 2 + 0.5f));
			layoutParams.addRule(RelativeLayout.RIGHT_OF, logoImg.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams.setMargins(12, 0, 0, 0);
			descTxt.setLayoutParams(layoutParams);
			descTxt.setGravity(Gravity.CENTER_VERTICAL);
			bannerNativeContainer.addView(descTxt);
		}

		TextView adLogoTxt = new TextView(ctx);

		// A semi-transparent dark background keeps the white "广告" label readable against the white
		// container.
		adLogoTxt.setBackgroundColor(Color.argb(180, 30, 30, 30));
		adLogoTxt.setTextColor(Color.WHITE);
		adLogoTxt.setTextSize(9);
		adLogoTxt.setId(1001);
		adLogoTxt.setText("广告");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.setMargins(0, 0, 0, 4);
		adLogoTxt.setLayoutParams(layoutParams);
		bannerNativeContainer.addView(adLogoTxt);
		addAdView(bannerRootView);
		// The impression is recorded right after the view is added to the ad container and before
		// interaction is registered.
		nativeResponse.recordImpression(bannerRootView);
		bannerRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks go to the SDK's handleClick. Click notifications to the base class come
				// from the interaction listener below.
				if (nativeResponse != null) {
					nativeResponse.handleClick(v);
				}

			}
		});

		nativeResponse.registerViewForInteraction(bannerRootView, new NativeResponse.AdInteractionListener() {
			@Override
			public void onAdClick() {
				log(" onAdClick");
				notifyClickAd();
			}

			@Override
			public void onADExposed() {
				log(" onADExposed");
			}

			@Override
			public void onADExposureFailed(int reason) {
				log(" onADExposureFailed");

			}

			@Override
			public void onADStatusChanged() {
				log(" ==onADStatusChanged==");
			}

			@Override
			public void onAdUnionClick() {
				log(" onAdUnionClick");
				// Both the normal click and the union click callback report a click, so each path
				// counts.
				notifyClickAd();
			}

		});
	}

	/**
	 * Scales the bitmap to the screen width. If that would make it taller than 50dp, it is scaled
	 * to 60dp high instead. Example: screen 1080 px, density 3, bitmap 600×300 gives ratio 1.8 and
	 * height 540, over the limit of 150. The ratio becomes 180.5/300, for a 361×180 image.
	 */
	private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap logoBitmap, boolean isLeft) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float topViewLp = dm.widthPixels;
		int width = logoBitmap.getWidth();
		int height = logoBitmap.getHeight();
		float ratio = (topViewLp / width);
		float adHeight = (ratio * height);
		float density = dm.density;
		int cornorHeight = (int) (100 * density / 2 + 0.5f);
		if (adHeight > cornorHeight) {
			ratio = ((float) (120 * density / 2 + 0.5f)) / height;
		}

		RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams((int) (width * ratio),
				(int) (height * ratio));
		pictureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		return pictureParams;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onFinishClearCache() {
		if (nativeLoadListener != null) {
			nativeLoadListener = null;
		}
		if (mBaiduNativeManager != null) {
			mBaiduNativeManager = null;
		}

		if (mImageRequest != null) {
			mImageRequest.cancel();
			mImageRequest = null;
		}

		if (singleton != null) {
			singleton = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// A timeout only logs and calls finish(). Later SDK callbacks are then dropped through the
		// isTimeOut check.
		finish();
	}

	private void log(String msg) {
		// The tag is rebuilt from platId on each call, so logs show the configured platform ID
		// instead of the fixed 666 prefix.
		TAG = adPlatConfig.platId + "------Baidu Native Banner ";
		LogUtil.LogDByDebug(TAG + msg);
	}
}
