/*
 * Requests a splash ad through the com.jd.ad.sdk library and lays it out full screen in rootView,
 * with a countdown skip badge and an app logo strip. startRequestAd reads the app and placement
 * IDs from the config and initializes the SDK. It then posts loadAd to the UI thread, which sizes
 * the slot and starts the request with mJadListener as the callback. Load results go to the base
 * class as success or failure, and only a successful render calls initSplashView to build the
 * views. The one-second timer and the skip text both end in closeAd, which empties rootView and
 * reports the close.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.jd.ad.sdk.imp.RfWRn.hr;
import com.jd.ad.sdk.imp.hr_2;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.jh.utils.LogUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;

import java.util.Timer;
import java.util.TimerTask;

public class JdSplashAd extends AdAdapterBase {
	// 渠道ID
	public static final int ADPLAT_ID = 725;
	/**
	 * log rewrites this on every call with the configured platId, so ADPLAT_ID only supplies its
	 * first value; being static, it is shared by every instance.
	 */
	private static String TAG = ADPLAT_ID + "------JDT Express Splash ";

	/**
	 * Created in loadAd and released in onFinishClearCache; it is null before the first load and
	 * after clearing.
	 */
	private hr feedAd;
	/**
	 * Seconds shown on the skip badge; the countdown task lowers it once a second and closes the
	 * ad when it reaches 0.
	 */
	private int timeNumber = 5;
	/**
	 * Repeating task scheduled in initSplashView on a Timer thread.
	 */
	private TimerTask skipTimerTask;

	public JdSplashAd(ViewGroup viewGroup, Context context, SplashConfig splashConfig, AdPlatDistribConfig adPlatConfig,
			AdCallback adCallback) {
		super(viewGroup, context,splashConfig, adPlatConfig, adCallback);
	}

	/**
	 * Returns true once a load has been posted, not when an ad arrives; the outcome comes later
	 * through mJadListener. adIdVals must hold at least "appId,placementId": "1001,2002" gives
	 * app_id "1001" and placementId "2002", and further entries are ignored. A false return means
	 * nothing was requested.
	 */
	@Override
	public boolean startRequestAd() {
		log(" 广告开始");

		String[] adIdVals = adPlatConfig.adIdVals.split(",");
		if (adIdVals.length < 2)// 判断配置的广告ID个数
			return false;

		// 第一个ID是App ID
		String app_id = adIdVals[0];
		// 第二个ID是Placement ID
		String placementId = adIdVals[1];

		log("appid : " + app_id);
		log(" pid : " + placementId);
		if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(placementId)) {
			return false;
		}

		// ctx is cast to Activity here and throughout, so the adapter needs an Activity context; a
		// finishing Activity gets no request.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// 初始化SDK
		JdtAppInitializer.getInstance().initSDK(UserApp.curApp(), app_id);

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// rootView is checked again inside the posted runnable because it runs later on
				// the UI thread; the SDK setup above has already happened by then.
				if (rootView != null) {
					// 广告请求的参数
					loadAd(placementId);
				}
			}
		});

		return true;
	}

	/**
	 * 加载广告
	 * 
	 * @param posId
	 */
	private void loadAd(String posId) {
		// Also guards the posted load: if the timeout fired before this runnable ran, no request
		// is made.
		if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		// Turns the screen size in pixels into a slot size. Landscape 1920 x 1080: width becomes
		// px2dip of 1920, e.g. 640, and height is 1.5 times that, 960. Portrait 1080 x 1920:
		// height becomes px2dip of the width, e.g. 360, and width is 360 / 1.21, about 297.5. Both
		// branches give a slot taller than it is wide.
		float expressViewWidth = CommonUtil.getScreenWidth(UserApp.curApp());
		float expressViewHeight = CommonUtil.getScreenHeight(UserApp.curApp());

		if (expressViewWidth > expressViewHeight) {
			expressViewWidth = CommonUtil.px2dip(UserApp.curApp(), (int)expressViewWidth);
			expressViewHeight = (float) (expressViewWidth * 1.5);
		} else {
			expressViewHeight = CommonUtil.px2dip(UserApp.curApp(), (int)expressViewWidth);
			expressViewWidth = expressViewHeight / 1.21F;
		}

		// The builder receives posId, then the height and width computed above in that order, then
		// two true flags.
		JadPlacementParams mJadPlacementParams = new JadPlacementParams.hr().hr(posId)
				.hr(expressViewHeight, expressViewWidth).hr(true)
				.RfWRn(true).hr();

		// mJadListener receives every load and render result for this object; onFinishClearCache
		// later nulls both the object and the listener.
		feedAd = new hr((Activity) ctx, mJadPlacementParams,
				mJadListener);
		feedAd.hr();
	}
	
	/**
	 * 初始化开屏广告的View
	 * 
	 * @param expressADView
	 */
	private void initSplashView(View expressADView) {

		// Called only from onAdRenderSuccess with the SDK's rendered view; a missing root or view
		// is reported as a request failure.
		if (rootView == null || expressADView == null) {
			notifyRequestAdFail("rootView null");
			return;
		}
		
		// Children are added to rootView in this order, so later ones draw over earlier ones:
		// white full-screen backdrop, centered ad view, skip badge at top right, then logo strip
		// at the bottom.
		RelativeLayout boarderLayout = new RelativeLayout(ctx);

		// 广告的边框
		RelativeLayout.LayoutParams boarderLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		boarderLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		boarderLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		if (rootView != null)
			rootView.addView(boarderLayout, boarderLayoutParams);

		// 广告的内容View
		RelativeLayout.LayoutParams expressADViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		expressADViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		if (rootView != null)
			rootView.addView(expressADView, expressADViewParams);


		final TextView timeText = new TextView(ctx);
		// The skip badge is a RelativeLayout sized to the ic_ad_skip drawable's intrinsic width
		// and height, placed 40 px in from the top and right edges.
		Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
		RelativeLayout skipLayout = new RelativeLayout(ctx);
		skipLayout.setBackgroundDrawable(drawable);
		skipLayout.setPadding(0, 0, 0, 0);
		int skipWidth = drawable.getIntrinsicWidth();
		int skipHeight = drawable.getIntrinsicHeight();
		LayoutParams skip_ls = new LayoutParams(skipWidth, skipHeight);
		skip_ls.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		skip_ls.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		skip_ls.setMargins(0, 40, 40, 0);
		if (rootView != null)
			rootView.addView(skipLayout, skip_ls);

		LayoutParams time_ls = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		time_ls.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		time_ls.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The countdown sits at the badge's left and the skip text at its right, inset by 15% and
		// 14% of the badge width; a 200 px badge gives 30 px and 28 px.
		time_ls.setMargins((int) (skipWidth * 0.15F), 0, 0, 0);
		timeText.setText(Integer.toString(timeNumber));
		timeText.setTextSize(14);
		timeText.setTextColor(Color.WHITE);
		skipLayout.addView(timeText, time_ls);

		LayoutParams text_ls = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text_ls.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		text_ls.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		text_ls.setMargins(0, 0, (int) (skipWidth * 0.14F), 0);

		// Timer runs its task off the UI thread, so the task only checks the Activity and posts
		// the decrement and the text update to the UI thread.
		final Timer timer = new Timer();
		skipTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (ctx == null || ((Activity) ctx).isFinishing()) {
					timer.cancel();
					return;
				}

				((Activity) ctx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timeNumber--;
						if (timeText != null) {
							timeText.setText(String.valueOf(timeNumber));
						}
						// timeNumber starts at 5 and the first tick comes after 1000 ms. The fifth
						// tick, about 5 s after rendering, brings it to 0, which stops the timer
						// and closes the ad.
						if (timeNumber <= 0) {
							timer.cancel();
							closeAd();
						}
					}
				});

			}
		};
		timer.schedule(skipTimerTask, 1000, 1000);

		TextView tv_skip = new TextView(ctx);
		tv_skip.getPaint().setFakeBoldText(true);
		tv_skip.setText("跳过");
		tv_skip.setTextSize(14);
		tv_skip.setTextColor(Color.WHITE);
		skipLayout.addView(tv_skip, text_ls);
		// Tapping skip cancels the timer so no further ticks are scheduled, then closes the ad.
		tv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				log(" tv_skip onClick");
				timer.cancel();
				closeAd();
			}
		});

		RelativeLayout logoLayout = new RelativeLayout(ctx);
		logoLayout.setBackgroundColor(Color.WHITE);

		// Bottom strip showing the app's identity, with 60 dp margins above and below; its inner
		// layout is centered.
		LayoutParams logoLayout_ls = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		logoLayout_ls.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		logoLayout_ls.setMargins(0, CommonUtil.dip2px(UserApp.curApp(), 60), 0, CommonUtil.dip2px(UserApp.curApp(), 60));
		rootView.addView(logoLayout, logoLayout_ls);

		RelativeLayout logoId = new RelativeLayout(ctx);
		LayoutParams inlineLayout_ls = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		inlineLayout_ls.addRule(RelativeLayout.CENTER_IN_PARENT);

		logoLayout.addView(logoId, inlineLayout_ls);

		Drawable appIcon = getAppIcon(ctx);// 获取应用的图标
		ImageView logoView = new ImageView(ctx);
		// Fixed ids let the name and description views anchor to the icon and to each other with
		// RIGHT_OF, ALIGN_LEFT and BELOW.
		logoView.setId(666);
		if (null != appIcon) {
			logoView.setImageDrawable(appIcon);
			LayoutParams logoLayout_ls1 = new LayoutParams(CommonUtil.dip2px(ctx, 52), CommonUtil.dip2px(ctx, 52));
			logoId.addView(logoView, logoLayout_ls1);
		}

		TextView descView = new TextView(ctx);
		descView.setText(getAppName(ctx));
		descView.setTextSize(24f);
		descView.setTextColor(Color.BLACK);

		LayoutParams logoTxtLayout_ls1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		descView.setId(888);

		// With an icon, the name sits 30 px to the right of the 52 dp icon; without one, it has no
		// left offset.
		if (null != appIcon) {
			logoTxtLayout_ls1.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
			logoTxtLayout_ls1.setMargins(30, 0, 0, 0);
		} else {
			logoTxtLayout_ls1.setMargins(0, 0, 0, 0);
		}
		logoId.addView(descView, logoTxtLayout_ls1);

		TextView adDescView = new TextView(ctx);
		adDescView.setTextSize(16f);
		adDescView.setText(getAppDesc());
		LayoutParams logoTxt2Layout_ls1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The description lines up under the app name, starting at the name's left edge.
		logoTxt2Layout_ls1.addRule(RelativeLayout.ALIGN_LEFT, descView.getId());
		logoTxt2Layout_ls1.addRule(RelativeLayout.BELOW, descView.getId());

		logoId.addView(adDescView, logoTxt2Layout_ls1);
	}

	/**
	 * Loads the icon of the package named by UserApp.getAppPkgName; any exception is printed and
	 * yields null, which makes initSplashView leave the icon out.
	 */
	public static Drawable getAppIcon(Context context) {

		try {

			PackageManager packageManager = context.getPackageManager();

			return packageManager.getApplicationInfo(UserApp.getAppPkgName(context), 0).loadIcon(packageManager);

		} catch (Exception e) {

			e.printStackTrace();

			return null;

		}

	}

	/**
	 * Returns the application label of the package named by UserApp.getAppPkgName; it is used as
	 * the strip's title text.
	 */
	private String getAppName(Context context) {
		ApplicationInfo info = null;
		PackageManager pm = null;

		try {
			// 获取packagemanager
			pm = context.getPackageManager();
			// 获取applicationInfo对象
			info = pm.getApplicationInfo(UserApp.getAppPkgName(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// 获取相关标签
		return (String) pm.getApplicationLabel(info);
	}

	/**
	 * Prefers a string resource named app_desc, looked up by name through CtUrlHelper.getIdByName,
	 * where -1 means no such resource. A missing or empty string falls back to one of two fixed
	 * slogans, chosen by whether the current app is a game.
	 */
	private String getAppDesc() {
		String str = null;

		int stringId = CtUrlHelper.getIdByName("string", "app_desc");
		if (-1 != stringId) {
			str = ctx.getResources().getString(stringId);
		}
		if (str == null || str.length() == 0) {
			boolean desce = UserApp.curApp().isGameApp();
			if (desce) {
				str = "游戏创造快乐";
			} else {
				str = "完美应用，您的生活助手";
			}
		}
		return str;
	}

	/**
	 * End point shared by the countdown and the skip click. It removes every child of rootView,
	 * hides it and reports the close; a finishing Activity returns before any of this.
	 */
	private void closeAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		if (rootView != null) {
			rootView.removeAllViews();
			rootView.setVisibility(View.GONE);
		}
		log(" 关闭广告");
		notifyCloseAd();
	}

	/**
	 * Calls RfWRn on the ad object, clears the field, then drops the listener; the whole step is
	 * skipped when the Activity is finishing.
	 */
	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		if (feedAd != null) {
			feedAd.RfWRn();
			feedAd = null;
		}

		if (mJadListener != null) {
			mJadListener = null;
		}
	}

	/**
	 * Delegates to the base class's finish(); the load and render callbacks check isTimeOut and
	 * return early once it is set.
	 */
	@Override
	public void requestTimeOut() {
		log(" 请求超时");
		finish();
	}

	/**
	 * Load, load-failure, render and render-failure callbacks are dropped after a timeout or while
	 * the Activity finishes. Click, exposure and dismiss callbacks always reach the base class.
	 */
	private hr_2 mJadListener = new hr_2() {

		@Override
		public void onAdLoadSuccess() {// 广告加载成功
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			log(" onAdLoadSuccess 请求成功 ");
			// Load success only reports the request; the views are built later in
			// onAdRenderSuccess.
			notifyRequestAdSuccess();
		}

		@Override
		public void onAdLoadFailed(int code, String message) {// 广告加载失败
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" onAdLoadFailed 请求失败 " + "load error code:" + code + "msg" + message);
			notifyRequestAdFail(message);
		}

		@Override
		public void onAdRenderSuccess(View jadView) {// 广告渲染成功
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			// The rendered view is what gets shown, so the skip countdown starts here rather than
			// at load.
			initSplashView(jadView);
			log(" onAdRenderSuccess 渲染成功");
		}

		@Override
		public void onAdRenderFailed(int code, String message) {// 广告渲染失败
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			
			log(" onAdRenderFailed 渲染失败 "+" error code: "+code+"msg"+message);
			// A render failure is reported the same way as a load failure.
			notifyRequestAdFail(message);
		}

		@Override
		public void onAdClicked() {// 广告点击
			log(" onAdClicked 点击广告");
			notifyClickAd();
		}

		@Override
		public void onAdExposure() {// 广告曝光
			log(" onAdExposure 曝光");
			notifyShowAd();
		}

		@Override
		public void onAdDismissed() {// 广告关闭
			log(" onAdDismissed 关闭广告");
			// A dismissal from the SDK reports the close without clearing rootView, unlike
			// closeAd.
			notifyCloseAd();
		}

	};

	/**
	 * Prefixes each message with the configured platId before passing it to LogUtil.LogDByDebug.
	 */
	private void log(String msg) {
		TAG = adPlatConfig.platId + " ------JDT Express Splash ";
		LogUtil.LogDByDebug(TAG + msg);
	}

}
