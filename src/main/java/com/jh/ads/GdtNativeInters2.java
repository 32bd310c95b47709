/*
 * Shows an interstitial built from a native ad as an overlay on the host Activity. startRequestAd
 * initialises the SDK and asks for one ad, and adListener receives the result. For video ads,
 * readiness also waits on a Volley fetch of the ad's icon, while image ads are ready at once.
 * startShowAd builds the view tree on the UI thread and attaches it. closeAd and
 * onFinishClearCache detach it and release the SDK objects. isRquestSuccess is the readiness flag
 * shared by the load callbacks, isLoaded, startShowAd and the teardown paths.
 */
package com.jh.ads;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.ConfigParser;
import com.weltaria.common.utils.CountryUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GdtNativeInters2 extends InterstitialAdBase {
	public static final int ADPLAT_ID = 769;
	/**
	 * Initial tag only; log() overwrites it on every call with the configured platform id.
	 */
	private static String TAG = ADPLAT_ID+"------GDT Native 2.0 Inters New1 ";
	private NativeUnifiedAD mAdManager;
	private NativeUnifiedADData mAdData;
	private MediaView mMediaView;
	/**
	 * Request start time in epoch milliseconds, used only to log how long loading took.
	 */
	private long time = 0;
	private RelativeLayout intersRootView = null;
	/**
	 * Set true only by a successful load callback. It is cleared on every new request, failure,
	 * close and cache clear, and startShowAd attaches the view only while it is true.
	 */
	private boolean isRquestSuccess = false;
	private Handler mHander;
	private VolleySingleton singleton;
	private ImageView closeImg;
	private FrameLayout action;
	/**
	 * Pending icon fetch for video ads, kept so onFinishClearCache can cancel it.
	 */
	private ImageRequest imageRequest;

    public GdtNativeInters2(Context context, InterstitialConfig adPlatConfig2, AdPlatDistribConfig adPlatConfig3, AdPlatListener adPlatListener) {
        super(context, adPlatConfig2, adPlatConfig3, adPlatListener);
    }

    /**
     * Returns false without requesting on tablets, when adIdVals has fewer than two
     * comma-separated parts, when either id is empty, or when the context is null or finishing.
     * Otherwise it returns true and the outcome arrives later through adListener. The context is
     * cast to Activity, so it must be one.
     */
    @Override
    public boolean startRequestAd() {
		log("广告开始");
		if (CountryUtils.isTablet(ctx)) {
			log("屏蔽平板广告请求");
			return false;
		}
		isRquestSuccess = false;
		// The first entry is the app id and the second is the placement id; e.g. "A,B,C" uses A
		// and B and ignores C.
		String[] adIdAry = adPlatConfig.adIdVals.split(",");
		time = System.currentTimeMillis();
		if(adIdAry.length < 2) return false;

		String appId = adIdAry[0];
		String pid = adIdAry[1];
		
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)){
			return false;
		}

		if(ctx != null && !((Activity) ctx).isFinishing()){
			GdtAppPlatform.getInstance().initSDK(ctx, appId);
			log(" appid : " + appId);
			log(" pid : " + pid);
			// The handler is bound to the calling thread's looper and is later used to reveal the
			// close button.
			mHander = new Handler();
			singleton = VolleySingleton.getInstance(UserApp.curApp());
			singleton = VolleySingleton.getInstance(UserApp.curApp());
			// onFinishClearCache nulls the listener, so it is restored here for a later request.
			if (adListener == null) {
				adListener = mUnifiedAdListener;
			}
			mAdManager = new NativeUnifiedAD(ctx, pid, adListener);
			// Asks for a single ad, so onADLoaded only ever uses ads.get(0).
			mAdManager.loadData(1);//设置请求广告个数
		}else{
			return false;
		}
		return true;
    }

	/**
	 * Builds the whole overlay from mAdData and stores it in intersRootView, closeImg and action;
	 * startShowAd calls it before every show. Nothing is built if there is no ad data or the
	 * Activity is gone, which leaves intersRootView unchanged. Sizes and margins come from a
	 * 1080-px-wide design scaled by screenWidth/1080; e.g. with a 720-px screen the 547 top margin
	 * becomes 364 px.
	 */
	private void initIntersView(){
		log("网络图片请求成功");
		if(mAdData == null || ctx == null || ((Activity) ctx).isFinishing()){
			return ;
		}
		intersRootView  = new RelativeLayout(ctx);
		intersRootView.setBackgroundColor(Color.argb(180,30,30,30));
		// Consumes every touch so nothing reaches the Activity beneath the dimmed backdrop.
		intersRootView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		float w = BaseActivityHelper.getScreenWidth(ctx);
		float standardW = 1080;
		float scale;
		Drawable container_background = ctx.getResources()
				.getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_container"));
		// This reduces to screenWidth / intrinsic width, so the container spans the full screen
		// width; e.g. w=720 with a 1080-wide drawable gives scale 0.667, width 720 and height
		// 0.667 × intrinsic height.
		scale = w * standardW / standardW / container_background.getIntrinsicWidth();
		RelativeLayout.LayoutParams container_params;
		SizeHolder sizeContainer = new SizeHolder();
		sizeContainer.width = (int)(scale * container_background.getIntrinsicWidth());
		sizeContainer.height = (int)(scale * container_background.getIntrinsicHeight());
		container_params = new RelativeLayout.LayoutParams(sizeContainer.width, sizeContainer.height);
		container_params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		container_params.setMargins(0, 0, 0, (int)(w * 30 / standardW));
		NativeAdContainer container = new NativeAdContainer(ctx);
		container.setBackground(container_background);
		intersRootView.addView(container,container_params);


		Drawable top_background = ctx.getResources()
				.getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_top"));
		SizeHolder sizeTop = new SizeHolder();
		// The header art is scaled to 800/1080 of the screen width while keeping its aspect ratio.
		float scale_top = w * (800) / standardW / top_background.getIntrinsicWidth();
		sizeTop.width = (int)(scale_top * top_background.getIntrinsicWidth());
		sizeTop.height = (int)(scale_top * top_background.getIntrinsicHeight());
		LayoutParams top_params = new LayoutParams(sizeTop.width,sizeTop.height);
		top_params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		FrameLayout top = new FrameLayout(ctx);
		top.setBackground(top_background);
		container.addView(top, top_params);

		LogUtil.LogDByDebug(TAG + " request success mAdData.getTitle() : " + mAdData.getTitle());
		String title_tag = "游戏使人快乐";
		// Titles longer than six characters are cut to their first five; a title of exactly six is
		// kept whole, and a null title keeps the default text.
		if(mAdData.getTitle() != null){
			title_tag = mAdData.getTitle();
			if(title_tag.length()> 6){
				title_tag = title_tag.substring(0,5);
			}
		}
		TextView title_tv = new TextView(ctx);
		title_tv.setSingleLine();
		title_tv.setEllipsize(TextUtils.TruncateAt.END);
		title_tv.setText(title_tag);
		title_tv.setTextSize(30);
		title_tv.setTextColor(Color.rgb(62, 0, 2));
		LayoutParams title_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_params.gravity = Gravity.CENTER;
		title_params.setMargins(0, 0, 0, (int)(w * 26 / standardW));
		top.addView(title_tv,title_params);

		Drawable center_background = ctx.getResources()
				.getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_adback"));
		SizeHolder sizeCenter = new SizeHolder();
		float scale_center = w * (642) / standardW / center_background.getIntrinsicWidth();
		sizeCenter.width = (int)(scale_center * center_background.getIntrinsicWidth());
		sizeCenter.height = (int)(scale_center * center_background.getIntrinsicHeight());
		LayoutParams center_layout = new LayoutParams(sizeCenter.width,sizeCenter.height);
		center_layout.gravity = Gravity.CENTER_HORIZONTAL;
		center_layout.setMargins(0, (int)(w * 547 / standardW),0,0);
		FrameLayout center = new FrameLayout(ctx);
		center.setBackground(center_background);
		container.addView(center, center_layout);

		//素材视图（MediaView或ImageView）的尺寸
		SizeHolder mAdviewSize = new SizeHolder();
		// The media slot is fixed at 626×444 design units, independent of the adback drawable's
		// own size.
		mAdviewSize.width = (int )( w * (626) / standardW );
		mAdviewSize.height = (int ) (w * (444) / standardW );
		// A video ad gets an empty MediaView here and is bound to it only after attachment in
		// startShowAd; an image ad binds its image straight away.
		if (mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) { // 视频广告
			log("视频控件宽高 :" + mAdviewSize.width + "   " + mAdviewSize.height);
			mMediaView = new MediaView(ctx);
			LayoutParams mediaParams =  new LayoutParams(mAdviewSize.width,mAdviewSize.height);
			mediaParams.gravity = Gravity.CENTER;
			center.addView(mMediaView, mediaParams);
		} else {
			LayoutParams mediaParams =  new LayoutParams(mAdviewSize.width,mAdviewSize.height);
			mediaParams.gravity = Gravity.CENTER;
			ImageView banner = new ImageView(ctx);
			banner.setScaleType(ImageView.ScaleType.FIT_XY);
			List<ImageView> imgList = new ArrayList<ImageView>();
			imgList.add(banner);
			mAdData.bindImageViews(imgList, 0);
			center.addView(banner, mediaParams);
		}
		TextView ad_tv = new TextView(ctx);
		ad_tv.setBackgroundColor(Color.argb(180,30,30,30));
		ad_tv.setTextColor(Color.rgb(180,180,180));
		ad_tv.setTextSize(9);
		ad_tv.setText("广告");
		LayoutParams ad_params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ad_params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		ad_params.setMargins((int) (w * 16 / standardW),  0, 0, (int) (w * 16 / standardW));
		center.addView(ad_tv,ad_params);


		LogUtil.LogDByDebug(TAG + " request success mAdData.getDesc() : " + mAdData.getDesc());
		TextView desc_tv = new TextView(ctx);
		desc_tv.setText(mAdData != null ? mAdData.getDesc() : "");
		desc_tv.setTextSize(14);
		desc_tv.setTextColor(Color.rgb(255,233,203));
		desc_tv.setEllipsize(TextUtils.TruncateAt.END);
		// The description is 30 design units narrower than the center panel and sits 1030 units
		// below the container top.
		LayoutParams desc_params = new LayoutParams((int)(sizeCenter.width - (int)(w * 30 / standardW)),LayoutParams.WRAP_CONTENT);
		desc_params.gravity = Gravity.CENTER_HORIZONTAL;
		desc_params.setMargins(0, (int)(w * 1030 / standardW),0,0);
		container.addView(desc_tv,desc_params);

		Drawable action_background = ctx.getResources()
				.getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_bottom"));
		SizeHolder sizeAction = new SizeHolder();
		float scale_action = w * (586) / standardW / action_background.getIntrinsicWidth();
		sizeAction.width = (int)(scale_action * action_background.getIntrinsicWidth());
		sizeAction.height = (int)(scale_action * action_background.getIntrinsicHeight());
		LayoutParams action_params = new LayoutParams(sizeAction.width, sizeAction.height);
		action_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		action = new FrameLayout(ctx);
		// The button is not clickable on its own; clicks on it reach the ad only through the
		// bindAdToView list below.
		action.setClickable(false);
		action.setBackground(action_background);
		container.addView(action, action_params);

		TextView action_tv = new TextView(ctx);
		action_tv.setSingleLine();
		action_tv.setEllipsize(TextUtils.TruncateAt.END);
		action_tv.setText("点击安装");
		action_tv.setTextSize(20);
		action_tv.setTextColor(Color.rgb(145, 11, 0));
		LayoutParams action_tv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		action_tv_params.gravity = Gravity.CENTER;
		action_tv_params.setMargins(0, 0, 0, (int)(w * 10 / standardW));
		action.addView(action_tv,action_tv_params);

		Drawable close_background = ctx.getResources()
				.getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_close"));
		SizeHolder sizeClose = new SizeHolder();
		float scale_close = w * (96) / standardW / close_background.getIntrinsicWidth();
		sizeClose.width = (int)(scale_close * close_background.getIntrinsicWidth());
		sizeClose.height = (int)(scale_close * close_background.getIntrinsicHeight());
		LayoutParams close_params = new LayoutParams(sizeClose.width, sizeClose.height);
		// A nonzero config value puts the close button at a random left or right corner (even
		// odds); zero, with 0 also the parse fallback, keeps it on the left.
		String close_location_type_value = BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_one");
		int clt = ConfigParser.toInt(close_location_type_value, 0);
		if(clt != 0){
			int d = new Random().nextInt(2);
			log(" initView  d : " + d);
			if(d == 0){
				close_params.setMargins((int)(w * 150 / standardW), (int)(w * 210 / standardW), 0, 0);
			}else{
				close_params.gravity = Gravity.RIGHT;
				close_params.setMargins(0, (int)(w * 210 / standardW), (int)(w * 150 / standardW), 0);
			}
		}else{
			close_params.setMargins((int)(w * 150 / standardW), (int)(w * 210 / standardW), 0, 0);
		}


		closeImg = new ImageView(ctx);
		closeImg.setImageDrawable(close_background);
		closeImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				closeAd();
			}
		});
		container.addView(closeImg, close_params);
		// Hidden until the delayed task posted in startShowAd shows it.
		closeImg.setVisibility(View.GONE);


		//可点击的组件
		List<View> clickableViews = new ArrayList<View>();
		// The close button is left out of this list, so tapping it closes the overlay without
		// counting as an ad click.
		clickableViews.add(center);
		clickableViews.add(action);
		clickableViews.add(top);
		clickableViews.add(desc_tv);
		mAdData.bindAdToView(ctx, container, null, clickableViews);

		//广告交互相关
		mAdData.setNativeAdEventListener(new NativeADEventListener() {
			@Override
			public void onADExposed() {
				log("onADExposed");
			}

			// Forwards ad clicks to the platform listener through notifyClickAd.
			@Override
			public void onADClicked() {
				notifyClickAd();
				log("onADClicked");
			}

			@Override
			public void onADError(AdError error) {
				log("onADError");
			}

			@Override
			public void onADStatusChanged() {
			}
		});
	}

	/**
	 * Detaches the overlay if it was built, reports the close, and marks the ad as no longer
	 * loaded so a fresh request is needed. It assumes the built overlay still has a parent.
	 */
	private void closeAd(){
		if(intersRootView != null){
			((ViewGroup) intersRootView.getParent()).removeView(intersRootView);
		}
		notifyCloseAd();
		isRquestSuccess = false;
	}

	/**
	 * Attaches video playback to the MediaView created in initIntersView, so it must run after
	 * that view exists and the overlay is on screen. Playback starts muted and automatically, with
	 * user control turned off. The media callbacks only log.
	 */
	private void bindMediaView(){
		VideoOption.Builder builder = new VideoOption.Builder();
		builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);// 始终自动播放视频
		builder.setAutoPlayMuted(true); // 自动播放时为静音
		builder.setNeedCoverImage(true); // 显示封面图片
		builder.setNeedProgressBar(true); // 显示进度条
		builder.setEnableDetailPage(true); // 开启视频detail页
		builder.setEnableUserControl(false); // 关闭用户控制
		VideoOption option = builder.build();
		mAdData.bindMediaView(mMediaView, option, new NativeADMediaListener() {
			@Override
			public void onVideoInit() {
				log(" onVideoInit");
			}

			@Override
			public void onVideoLoading() {
				log(" onVideoLoading");
			}

			@Override
			public void onVideoReady() {
				log(" onVideoReady");
			}

			@Override
			public void onVideoLoaded(int i) {
				log(" onVideoLoaded");
			}

			@Override
			public void onVideoStart() {
				log(" onVideoStart");
			}

			@Override
			public void onVideoPause() {
				log(" onVideoPause");
			}

			@Override
			public void onVideoResume() {
				log(" onVideoResume");
			}

			@Override
			public void onVideoCompleted() {
				log(" onVideoCompleted");
			}

			@Override
			public void onVideoError(AdError adError) {
				log(" onVideoError");
			}

			@Override
			public void onVideoStop() {
				log(" onVideoStop");
			}

			@Override
			public void onVideoClicked() {
				log(" onVideoClicked");
			}
		});
	}

	/**
	 * Runs on the UI thread because it creates and attaches views. The overlay is rebuilt on every
	 * call and shown only if a load has succeeded, so calling this before isLoaded is true shows
	 * nothing.
	 */
	@Override
	public void startShowAd() {
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initIntersView();
				// The local variable shadows the field and is checked after initIntersView,
				// because building may have bailed out and left intersRootView null.
				final Activity ctx = (Activity) GdtNativeInters2.this.ctx;
				if(ctx == null || ctx.isFinishing() || intersRootView == null){
					return;
				}
				if (isRquestSuccess) {
					log(" 展示广告");
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					// Detaching any earlier parent first keeps addContentView from failing on a
					// view that already has a parent.
					ViewGroup parent = (ViewGroup) intersRootView.getParent();
					if(parent != null){
						parent.removeView(intersRootView);
					}
					notifyShowAd();

					ctx.addContentView(intersRootView, params);
					if (mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
						bindMediaView();
					}

					// The value is read as seconds; e.g. 3 reveals the close button after 3000 ms,
					// and 0 or an unparsable value reveals it on the next message loop.
					String delaytime_value = BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_one");
					int dd = ConfigParser.toInt(delaytime_value,0);
					mHander.postDelayed(new Runnable(){
						@Override
						public void run() {
							closeImg.setVisibility(View.VISIBLE);
						}
					},dd*1000);


					// A nonzero value pulses the action button. Each cycle scales it 1→0.5→1 over
					// 2000 ms, and repeat mode 2 reverses on each repeat. With 200 repeats it runs
					// 201 times.
					String action_animator = BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_one");
					int aa = ConfigParser.toInt(action_animator,0);
					if(aa != 0){
						ObjectAnimator object1 = ObjectAnimator.ofFloat(action,"scaleY", new float[]{1.0f,0.5f,1.0f});
						ObjectAnimator object2 = ObjectAnimator.ofFloat(action,"scaleX", new float[]{1.0f,0.5f,1.0f});

						object1.setDuration(2000);
						object1.setRepeatCount(200);
						object1.setRepeatMode(2);
						object1.start();

						object2.setDuration(2000);
						object2.setRepeatCount(200);
						object2.setRepeatMode(2);
						object2.start();
					}

				}
			}
		});
	}

	/**
	 * Load callbacks. Each returns early once the request has timed out or the Activity is gone,
	 * so late results do not report success or failure after requestTimeOut.
	 */
	NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
		@Override
		public void onADLoaded(List<NativeUnifiedADData> ads) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			if (ads == null || ads.size() == 0) {
				log(" ads is null or size = 0");
				isRquestSuccess = false;
				notifyRequestAdFail("ads is null or size = 0");
				return;
			}
			log("广告成功  ads.size() : " + ads.size());
			// For video ads, success is deferred until the icon image downloads; a null bitmap
			// reports neither success nor failure.
			mAdData = ads.get(0);
			if (mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
				String iconUrl = mAdData.getIconUrl();
				log("广告成功  视频 IconUrl: " + iconUrl);
				// Width and height of 0 ask Volley to decode the image at its full size.
				imageRequest = new ImageRequest(
						iconUrl,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap bitmap) {
								if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
									return;
								}
								if(bitmap != null){
									log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
									isRquestSuccess = true;
									notifyRequestAdSuccess();
								}
							}
						},
						0,
						0,
						ImageView.ScaleType.FIT_XY,
						Bitmap.Config.RGB_565,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
									return;
								}
								log("网络图片请求失败");
								isRquestSuccess = false;
								notifyRequestAdFail("网络图片请求失败");
							}
						});
				singleton.addToRequestQueue(imageRequest);
			} else {
				// Image ads need no extra download and are ready as soon as the data arrives.
				log("图文素材请求成功，耗时：" + (System.currentTimeMillis() - time));
				isRquestSuccess = true;
				notifyRequestAdSuccess();
			}
		}

		@Override
		public void onNoAD(AdError error) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// The SDK error code and message are folded into the reason passed to
			// notifyRequestAdFail.
			String reason = String.format("fail code:%s, msg:%s",error.getErrorCode(),error.getErrorMsg());
			log(reason);
			isRquestSuccess = false;
			notifyRequestAdFail(reason);
		}
	};

	/**
	 * Field initializers run in source order, so this captures the listener built above;
	 * startRequestAd uses it to restore adListener after onFinishClearCache has nulled it.
	 * Declaring this field before adListener would capture null.
	 */
	private final NativeADUnifiedListener mUnifiedAdListener = adListener;

	/**
	 * Readiness comes solely from isRquestSuccess, which the load callbacks set.
	 */
	@Override
	public boolean isLoaded() {
		return isRquestSuccess;
	}

	/**
	 * Cancels any pending icon fetch, detaches and drops the overlay, and releases the ad data and
	 * manager. Because adListener is nulled too, a later startRequestAd must restore it before
	 * loading.
	 */
	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		isRquestSuccess = false;
		if(imageRequest != null){
			imageRequest.cancel();
		}
		if(intersRootView != null){
			intersRootView.removeAllViews();
			ViewGroup parent = (ViewGroup) intersRootView.getParent();
			if(parent != null){
				parent.removeView(intersRootView);
			}
			intersRootView = null;
		}
		if (adListener != null) {
			adListener = null;
		}
		if (mAdData != null) {
			// 清除事件监听器
			mAdData.setNativeAdEventListener(null);
			// 销毁广告数据
			mAdData.destroy();
		}
		if (mAdManager != null) {
			mAdManager = null;
		}
	}

	/**
	 * Only video ads need playback resumed when the host Activity resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mAdData != null && mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
			mAdData.resume();
		}
	}

	/**
	 * Rebuilds TAG on each call so log lines carry the configured platform id rather than the
	 * static default.
	 */
	private void log(String msg) {
		TAG = adPlatConfig.platId + "------GDT Native 2.0 Inters New1 ";
		LogUtil.LogDByDebug(TAG + msg);
	}
	/**
	 * Logs the timeout and then hands off to finish(); the load callbacks check isTimeOut and drop
	 * any result that arrives later.
	 */
	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	/**
	 * Mutable width/height pair used to carry scaled pixel sizes into layout params.
	 */
	class SizeHolder{
		public int width;
		public int height;
	}
}
