/*
 * Adapts a Sigmob native ad into a full-screen splash ad for the AdAdapterBase framework.
 * startRequestAd parses the placement's "appId,appKey,placementId" string, initializes the SDK and
 * starts one native load on the UI thread. loadListener takes the first returned ad and hands it
 * to requestSuccess, which attaches it through SplashAdRender to a container covering rootView.
 * The renderer builds a colored ad panel with an optional countdown skip button over a white
 * app-branding strip, and sends show, click and close events back to the base class. The casts
 * assume the context is an Activity.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADData;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdContainer;
import com.sigmob.windad.natives.WindNativeAdRender;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SigmobNativeSplashAd extends AdAdapterBase {
    private String TAG = "779------Sigmob NativeSplash";
    public static final int ADPLAT_ID = 779;

    private WindNativeAdRequest nativeAdRequest;
    private WindNativeUnifiedAd nativeUnifiedAd;
    private List<NativeADData> adDataList;
    private String mPid;

    public SigmobNativeSplashAd(ViewGroup rootView, Context ctx, SplashConfig splashConfig,
                                AdPlatDistribConfig adPlatConfig3, AdCallback adCallback) {
        super(rootView, ctx, splashConfig, adPlatConfig3, adCallback);
    }


    @Override
    public boolean startRequestAd() {
        // adIdVals must hold at least three comma-separated values; for "a,b,c" the code reads
        // appId "a", appKey "b" and placement id "c", and any extra values are ignored.
        log("广告开始 "+adPlatConfig.adIdVals);
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }

        String appId = adIds[0];
        String appKey = adIds[1];
        mPid = adIds[2];

        log("appid : " + appId);
        log("appkey : " + appKey);
        log("mPid : " + mPid);
        // A value can be empty even when three parts exist, for example ",b,c", so each part is
        // checked again here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(mPid)) {
            return false;
        }

        // Every later step casts ctx to Activity, so a finishing or missing Activity ends the
        // request before the SDK is touched.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        SigmobAdManager.getInstance().initSDK(UserApp.curApp(),appId,appKey);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request and unified ad are built only while nativeAdRequest is null, so
                // repeated calls on one adapter start at most one load. Because the request is
                // built on the UI thread, startRequestAd can return true before any load begins.
                if (nativeAdRequest==null) {
                    Map<String, Object> options = new HashMap<>();
                    options.put("user_id", "");
                    // The request is built from the stored placement id with an options map whose
                    // only entry is an empty user id.
                    nativeAdRequest = new WindNativeAdRequest(mPid, "", 1, options);
                    nativeUnifiedAd = new WindNativeUnifiedAd((Activity) ctx, nativeAdRequest);
                    nativeUnifiedAd.loadAd(loadListener);
                }
            }
        });

        return true;
    }

    /**
     * Callbacks that arrive after the base class has set isTimeOut, or after the Activity is
     * finishing, are only logged. This keeps a late result from being reported for a request that
     * has already ended.
     */
    WindNativeUnifiedAd.NativeAdLoadListener loadListener = new WindNativeUnifiedAd.NativeAdLoadListener() {
        @Override
        public void onError(WindAdError error, String placementId) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                log("onError isTimeOut"+isTimeOut);
                return;
            }
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onFeedAdLoad(String placementId) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                log("onFeedAdLoad isTimeOut"+isTimeOut);
                return;
            }
            // nativeUnifiedAd is set to null by onFinishClearCache, so a load result that arrives
            // after clearing is dropped here.
            if (nativeUnifiedAd == null){
                return;
            }

            List<NativeADData> strategyList = nativeUnifiedAd.getNativeADDataList();
            // A null or empty data list counts as a failure, so the base class hears of either a
            // success or a failure for this load.
            if (strategyList != null && strategyList.size() > 0) {
                adDataList = strategyList;
                requestSuccess();
            } else {
                notifyRequestAdFail("广告数据为空");
            }
        }
    };

    private void requestSuccess(){
        // Only the first ad is used; any others returned by the SDK stay in adDataList until
        // onFinishClearCache clears it.
        NativeADData data = adDataList.get(0);
        final WindNativeAdContainer nativeAdContainer = new WindNativeAdContainer((Activity) ctx);
        SplashAdRender  nativeSplashRender = new SplashAdRender();
        // connectAdToView hands the ad, the container and SplashAdRender to the SDK. The
        // renderer's createView and renderAdView build and fill the views placed inside this
        // container.
        data.connectAdToView((Activity) ctx,nativeAdContainer,nativeSplashRender);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The container fills rootView and is added before success is reported. The base class can
        // therefore treat the splash as already on screen when notifyRequestAdSuccess fires.
        rootView.addView(nativeAdContainer, layoutParams);

        log(" 广告请求成功..");
        notifyRequestAdSuccess();
    }


    /**
     * Builds the splash layout and binds the ad data to it. It also runs the skip countdown and
     * guarantees at most one close notification per renderer instance.
     */
    class SplashAdRender implements WindNativeAdRender<NativeADData> {
        private static final String TAG = "SigmobNativeSplashAdRender ";
        RelativeLayout adContainerView;
        RelativeLayout splashRootView;
        ImageView adImageView, adLogoView;
        private Context context;
        private Button dislikeBtn;
        /**
         * Seconds shown on the skip button; each timer tick lowers it by one on the UI thread, and
         * reaching zero closes the ad.
         */
        private int timeNumber = 5;
        private Timer countDownTimer;
        /**
         * Set by the first closeAd that gets past its guards, so a skip tap and a countdown expiry
         * together produce only one notifyCloseAd.
         */
        private boolean isClosed = false;

        @Override
        public View createView(Context context, int i) {
            log( "---------createView----------" + i);
            // The context is stored before showSkipButton runs later in this method, because
            // showSkipButton returns early when context is null.
            this.context = context;
            // 包裹广告布局
            splashRootView = new RelativeLayout(context);
            adContainerView = new RelativeLayout(context);
            // The fixed ids 1001 to 1009 serve as anchors for RelativeLayout BELOW and RIGHT_OF
            // rules, so each must stay unique within its parent layout.
            adContainerView.setId(1009);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            adImageView = new ImageView(context);
            adImageView.setId(1001);

            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float height = displayMetrics.heightPixels;

            RelativeLayout.LayoutParams adImageViewLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adImageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Layout is proportional to screen height; with heightPixels 1920 the image starts 384
            // px from the top.
            adImageViewLayoutParams.setMargins(0, (int)(height / 5), 0, 0);
            adContainerView.addView(adImageView, adImageViewLayoutParams);
            TextView tvTitle = new TextView(context);
            tvTitle.setId(1002);
            tvTitle.setTextSize(24);
            tvTitle.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvTitleParams.addRule(RelativeLayout.BELOW, adImageView.getId());
            tvTitleParams.setMargins(0, 30, 0, 20);
            if (adContainerView != null) {
                adContainerView.addView(tvTitle, tvTitleParams);
            }

            TextView tvDesc = new TextView(context);
            tvDesc.setId(1003);
            tvDesc.setTextSize(14);
            tvDesc.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams tvDescParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvDescParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvDescParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
            tvDescParams.setMargins(0, 10, 0, 0);
            adContainerView.addView(tvDesc, tvDescParams);
            dislikeBtn = new Button(context);

            // The 1x1 px button is the view passed to bindViewForInteraction as the dislike view.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1,1);
            dislikeBtn.setLayoutParams(layoutParams);
            adContainerView.addView(dislikeBtn);

            TextView adLabel = new TextView(context);
            adLabel.setBackgroundColor(Color.argb(180, 30, 30, 30));
            adLabel.setTextColor(Color.WHITE);
            adLabel.setTextSize(12);
            adLabel.setText("广告");
            // 调整位置
            RelativeLayout.LayoutParams adLabelLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 广告位置
            adLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, adImageView.getId());
            adLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END,  adImageView.getId());
            adLabelLayoutParams.setMargins(4, 0, 5, 4);
            adLabel.setLayoutParams(adLabelLayoutParams);
            if (adContainerView != null) {
                adContainerView.addView(adLabel, adLabelLayoutParams);
            }

            adLogoView = new ImageView(context);
            RelativeLayout.LayoutParams sigmobLogoParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(UserApp.curApp(),12)); // 广告位置
            sigmobLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, adImageView.getId());
            sigmobLogoParams.addRule(RelativeLayout.ALIGN_PARENT_START,  adImageView.getId());
            sigmobLogoParams.setMargins(4, 0, 5, 4);
            if (adContainerView != null) {
                adContainerView.addView(adLogoView, sigmobLogoParams);
            }

            int redTheme[] = {
                    Color.rgb(251, 127, 127),
                    Color.rgb(251, 87, 87),
                    Color.rgb(249, 56, 56)
            };

            int blueTheme[] = {
                    Color.rgb(68, 151, 243),
                    Color.rgb(49, 124, 255),
                    Color.rgb(35, 101, 195)
            };

            int orangeTheme[] = {
                    Color.rgb(255, 129, 9),
                    Color.rgb(254, 116, 25),
                    Color.rgb(253, 106, 36)
            };

            int greenTheme[] = {
                    Color.rgb(102, 205, 152),
                    Color.rgb(78, 193, 139),
                    Color.rgb(60, 185, 129)
            };

            Random rand = new Random();
            // nextInt(4) + 1 yields 1 to 4, and each value selects one of the four three-color
            // themes. The redTheme initializer only matters if the switch matched nothing.
            int randNum = rand.nextInt(4) + 1;
            int customeTheme[] = redTheme;
            switch (randNum) {
                case 1:
                    customeTheme = redTheme;
                    break;
                case 2:
                    customeTheme = blueTheme;
                    break;
                case 3:
                    customeTheme = orangeTheme;
                    break;
                case 4:
                    customeTheme = greenTheme;
                    break;
            }

            // The gradient runs from top to bottom through the three theme colors, from lightest
            // to darkest.
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, customeTheme);
            if (adContainerView != null) {
                adContainerView.setBackgroundDrawable(gradientDrawable);
            }

            log(" 跳过按钮 : "+((SplashConfig)adzConfig).skipBtn);
            // The skip button and countdown exist only when the splash config sets skipBtn to 1.
            // Without it, nothing in this renderer calls closeAd.
            boolean hasSkipButton =  ((SplashConfig)adzConfig).skipBtn == 1;
            if (hasSkipButton) {
                showSkipButton();
            }

            // The colored ad panel takes 87% of the screen height; at 1920 px that is (int) 1670.4
            // = 1670 px. The white branding strip below fills the rest.
            RelativeLayout.LayoutParams viewGroupParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int)(height * 0.87f));
            splashRootView.addView(adContainerView, viewGroupParams);

            RelativeLayout webViewContainView = new RelativeLayout(context);
            webViewContainView.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParamsWebView = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // BELOW needs adContainerView's id 1009, which keeps the white strip under the ad
            // panel instead of overlapping it.
            layoutParamsWebView.addRule(RelativeLayout.BELOW, adContainerView.getId());
            splashRootView.addView(webViewContainView, layoutParamsWebView);

            // 中间布局
            RelativeLayout midelLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParamsMideel = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsMideel.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            webViewContainView.addView(midelLayout, layoutParamsMideel);

            Drawable icob = getAppIcon(context);
            ImageView icoBImage = new ImageView(context);
            icoBImage.setId(1006);
            // When the icon cannot be loaded, the icon view is left out and the app name loses its
            // RIGHT_OF offset and left margin, so the name starts at the left edge of the centered
            // group.
            if (icob != null) {
                icoBImage.setImageDrawable(icob);
                midelLayout.addView(icoBImage,
                        new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 50), CommonUtil.dip2px(context, 50)));
            }

            TextView appNameText= new TextView(context);
            appNameText.setText(getAppName(context));
            appNameText.setTextSize(24);
            appNameText.setTextColor(Color.BLACK);
            appNameText.setId(1008);

            RelativeLayout.LayoutParams appNameParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (icob != null) {
                appNameParams.addRule(RelativeLayout.RIGHT_OF, icoBImage.getId());
                appNameParams.setMargins(30, 0, 0, 0);
            } else {
                appNameParams.setMargins(0, 0, 0, 0);
            }
            midelLayout.addView(appNameText, appNameParams);

            // 应用描述
            TextView adDescText = new TextView(context);
            adDescText.setTextSize(16);
            // The description is one of two fixed lines, chosen by whether the app reports itself
            // as a game.
            adDescText.setText(getAppDesc());

            RelativeLayout.LayoutParams adDescTextParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adDescTextParams.addRule(RelativeLayout.ALIGN_LEFT, appNameText.getId());
            adDescTextParams.addRule(RelativeLayout.BELOW, appNameText.getId());
            midelLayout.addView(adDescText, adDescTextParams);
            // The returned root holds the ad panel with its optional skip button and the branding
            // strip; renderAdView later receives a view for the same ad.
            return splashRootView;
        }

        @Override
        public void renderAdView(View view, NativeADData nativeADData) {
            log( "getTitle " + nativeADData.getTitle()
                    + "  getDesc " + nativeADData.getDesc());
            // The ad logo is hidden when the SDK provides no bitmap, so an empty logo area takes
            // no space.
            if (nativeADData.getAdLogo() != null) {
                adLogoView.setVisibility(View.VISIBLE);
                adLogoView.setImageBitmap(nativeADData.getAdLogo());
            } else {
                adLogoView.setVisibility(View.GONE);
            }

            //可点击的view
            List<View> clickView = new ArrayList<>();
            // The whole rendered view is clickable, and the view plus the colored panel are
            // registered as creative areas.
            clickView.add(view);

            List<View> creativeView = new ArrayList<>();
            creativeView.add(view);
            creativeView.add(adContainerView);

            // 加载的素材
            List<ImageView> cv = new ArrayList<>();
            int materialType = nativeADData.getAdPatternType();
            log( "patternType " + materialType);

            // Only pattern types 1, 2 and 3 add adImageView as a click target and image target;
            // for other types no image is bound and the image view stays empty.
            switch (materialType) {
                case 1:
                case 2:
                case 3:
                    clickView.add(adImageView);
                    cv.add(adImageView);
                    break;
            }

            //绑定交互区域
            nativeADData.bindViewForInteraction(context, view,
                    clickView, creativeView,dislikeBtn, new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            log( "onADExposed: ");
                            // notifyShowAd is sent on the first exposure only, even if the SDK
                            // reports exposure more than once. Clicks are forwarded each time they
                            // are reported.
                            if (!isShow) {
                                isShow = true;
                                notifyShowAd();
                            }
                        }

                        @Override
                        public void onADClicked() {
                            log( "onADClicked: ");
                            notifyClickAd();
                        }

                        @Override
                        public void onADError(WindAdError error) {
                            log( "onADError error code :" + error.toString());
                        }

                        @Override
                        public void onADStatusChanged(String status) {
                            log( "onADStatusChanged: " + status);
                        }
                    });

            // bindImageViews runs only when an image view was collected for a pattern type above.
            if (!cv.isEmpty()) {
                //绑定要展现的图片区域
                nativeADData.bindImageViews(context, cv, 0);
            }

            String ctaStr = nativeADData.getCTAText();
            log("ctaText:" + ctaStr);
        }

        /**
         * Guards the one-time show notification in onADExposed.
         */
        private boolean isShow = false;
        /**
         * Adds a tappable skip area to the top right of the ad panel and starts a one-second
         * countdown that closes the ad when it reaches zero. It must run after adContainerView is
         * created.
         */
        private void showSkipButton() {
            if (context == null || ((Activity)context).isFinishing()) {
                return;
            }
            final TextView tvCounttime = new TextView(context);
            // 获取密度比
            DisplayMetrics dm2 = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(dm2);
            // Display density turns dp-style numbers into pixels; at density 3.0, 20 * multi gives
            // 60 px.
            float multi = dm2.density;
            // 跳过按钮背景
            Drawable bgDrawable = context.getResources().getDrawable(
                    R.drawable.ic_ad_skip);
            RelativeLayout tvLayout = new RelativeLayout(context);
            tvLayout.setBackgroundDrawable(bgDrawable);
            tvLayout.setPadding(0, 0, 0, 0);
            // The skip box size follows the background drawable's intrinsic pixel size rather than
            // a fixed dimension.
            int bgW = bgDrawable.getIntrinsicWidth();
            int bgH = bgDrawable.getIntrinsicHeight();
            RelativeLayout.LayoutParams imgTimerLayoutParams = new RelativeLayout.LayoutParams(bgW, bgH);
            imgTimerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            RelativeLayout.LayoutParams timerTVLayoutParams;
            // 倒计时容器的布局
            final RelativeLayout imgTimerLayout = new RelativeLayout(context);
            // The outer layout is larger than the drawable, so taps around the visible button also
            // skip. At density 3.0 it adds 60 px of width and 120 px of height.
            imgTimerLayout.setOnClickListener(skipClickListener);
            timerTVLayoutParams = new RelativeLayout.LayoutParams(bgW + (int)(20 * multi),
                    bgH + (int) (40 * multi));
            timerTVLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            timerTVLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            imgTimerLayout.addView(tvLayout, imgTimerLayoutParams);
            // The margins push the skip area 10 dp down from the top and 20 dp in from the right,
            // for example 30 px and 60 px at density 3.0.
            timerTVLayoutParams.setMargins(0, (int) (10 * multi), (int) (20 * multi), 0);
            if (adContainerView != null) {
                adContainerView.addView(imgTimerLayout, timerTVLayoutParams);
            }

            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            tvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The count text and the skip label are each inset by 15% of the background width from
            // opposite sides; with bgW 200 that is 30 px.
            tvParams.setMargins((int) (bgW*0.15f), 0, 0, 0);
            tvCounttime.setText(Integer.toString(timeNumber));
            tvCounttime.setTextSize(16);
            tvLayout.addView(tvCounttime, tvParams);

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ivParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            ivParams.setMargins(0, 0, (int) (bgW*0.15f), 0);

            // 开始倒计时任务
            countDownTimer = new Timer();
            // The first tick fires after one second, then once a second, so starting from 5 the
            // label shows 4, 3, 2, 1, 0 and the ad closes about five seconds after the button
            // appears.
            countDownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Once the Activity is finishing, the timer is cancelled and no tick is posted.
                    if (context == null || ((Activity)context).isFinishing()) {
                        countDownTimer.cancel();
                        return;
                    }
                    // TimerTask runs on the Timer's background thread, so the count and the label
                    // are changed only inside runOnUiThread. That also keeps timeNumber updated on
                    // a single thread.
                    Activity activity = (Activity) context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeNumber--;
                            tvCounttime.setText(String.valueOf(timeNumber));
                            // Cancelling here stops ticks that would push the count below zero;
                            // closeAd cancels again, which is harmless.
                            if (timeNumber <= 0) {
                                countDownTimer.cancel();
                                closeAd();
                            }
                        }
                    });
                }
            }, 1000, 1000);

            TextView tvForward = new TextView(context);
            tvForward.getPaint().setFakeBoldText(true);
            tvForward.setText("跳过");
            tvForward.setTextSize(16);
            tvForward.setTextColor(Color.WHITE);
            tvLayout.addView(tvForward, ivParams);
            tvForward.setOnClickListener(skipClickListener);
        }

        /**
         * Shared by the whole skip area and the skip label, so tapping either one goes through the
         * same single close path.
         */
        View.OnClickListener skipClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" tv_skip onClick");
                closeAd();
            }
        };

        /**
         * Reports close at most once. The timer is cancelled before the isClosed check, so every
         * call that passes the Activity and view guards stops further ticks, even after the close
         * has been sent.
         */
        private void closeAd() {
            if (context == null || ((Activity)context).isFinishing()) {
                return;
            }
            // splashRootView is set in createView, so a close attempted before the layout exists
            // is ignored.
            if (splashRootView == null) {
                return;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (isClosed) {
                return;
            }
            isClosed = true;

            log("关闭广告");
            notifyCloseAd();
        }

        /**
         * Returns null when the package lookup or icon load throws; createView then lays out the
         * name without an icon.
         */
        public Drawable getAppIcon(Context context) {
            Drawable appIcon = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UserApp.getAppPkgName(context), 0);
                appIcon = applicationInfo.loadIcon(packageManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appIcon;
        }

        /**
         * Reads the application label of the package named by UserApp.getAppPkgName, for display
         * beside the icon in the branding strip.
         */
        private String getAppName(Context mContext) {
            PackageManager pm = null;
            ApplicationInfo ai = null;
            try {
                pm = mContext.getPackageManager();
                ai = pm.getApplicationInfo(UserApp.getAppPkgName(mContext), 0);
            } catch (PackageManager.NameNotFoundException e) {

            }
            // The label is cast to String, so the app name shown is the plain text form of the
            // label.
            String applicationName = (String) pm.getApplicationLabel(ai);
            return applicationName;
        }

        /**
         * 获取app描述
         */
        private String getAppDesc(){
            return UserApp.curApp().isGameApp()? "游戏创造快乐":"完美应用，您的生活助手";
        }


    }

    /**
     * Releases the loaded ad data and the unified ad, then empties rootView. All of this runs on
     * the UI thread, because it touches views and fields that the load callbacks also use.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing the list before dropping the reference empties the list the SDK
                    // returned, not just this adapter's pointer to it.
                    if (adDataList!=null&&adDataList.size()>0){
                        adDataList.clear();
                        adDataList = null;
                    }
                    if (nativeUnifiedAd!=null){
                        nativeUnifiedAd = null;
                    }

                    // removeAllViews also removes the ad container added in requestSuccess, so the
                    // splash disappears with the cache.
                    if (rootView!=null)
                        rootView.removeAllViews();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Every message carries the adapter's TAG prefix, which starts with the platform id 779, so
     * log lines from this adapter can be told apart from those of other adapters.
     */
    private void log(String msg){
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Timeout handling is left to the base finish(). Late load callbacks are filtered
        // separately by the isTimeOut checks in loadListener.
        finish();
    }
}
