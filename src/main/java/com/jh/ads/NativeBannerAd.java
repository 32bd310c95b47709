/*
 * Shows a single Sigmob native ad as a 50 dp banner inside the banner adapter's rootView.
 * startRequestAd validates the "appId,appKey,pid" configuration, initialises SigmobAdManager and,
 * on the UI thread, creates a WindNativeUnifiedAd and loads it with loadListener. On a successful
 * load requestSuccess reports success, connects the first NativeADData to a container with
 * BannerAdRender as renderer, and places it in rootView. BannerAdRender builds and fills the
 * banner views and binds interaction events to notifyShow and notifyClickAd. onFinishClearCache
 * destroys the ad data and unified ad and clears the request so the next startRequestAd builds
 * fresh objects.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.utils.LogUtil;
import com.jh.listener.AdLoadCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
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

/**
 * 信息流
 */

public class NativeBannerAd extends AbstractBannerAd {

    public static final int ADPLAT_ID = 779;
    private String TAG = "" + ADPLAT_ID + "------Sigmob NativeBanner ";

    /**
     * Set only by onFeedAdLoad with a non-empty list; only its first element is rendered, and
     * onFinishClearCache destroys and nulls it.
     */
    private List<NativeADData> adDataList;
    /**
     * Non-null means a load was already started for this instance, so startRequestAd will not load
     * again.
     */
    private WindNativeAdRequest nativeAdRequest;
    private String mPid;
    private WindNativeUnifiedAd nativeUnifiedAd;
    private long mTime;
    private boolean isClose = false;
    private int userID = 0;
    /**
     * Makes notifyShowAd fire at most once per load; reset in startRequestAd and
     * onFinishClearCache.
     */
    private boolean isShowAd = false;


    public NativeBannerAd(ViewGroup viewGroup, Context ctx, BannerConfig adPlatListener, AdPlatDistribConfig adPlatConfig, AdLoadCallback adLoadCallback) {
        super(viewGroup, ctx, adPlatListener, adPlatConfig, adLoadCallback);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean startRequestAd() {
        // Reset before any validation, so even a rejected request starts with the show state
        // cleared.
        isShowAd = false;
        log("广告开始 " + adPlatConfig.adIdVals);
        isClose = false;
        // Ids are expected as "appId,appKey,pid": "a,b,c" gives appID "a", appKey "b" and mPid
        // "c"; fewer than three parts, or any empty part, rejects the request.
        String adIdVals[] = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 3) {
            return false;
        }
        String appID = adIdVals[0];
        String appKey = adIdVals[1];
        mPid = adIdVals[2];
        log("appid : " + appID);
        log("appkey : " + appKey);
        log("mPid : " + mPid);
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey)||TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx must be an Activity for the casts used throughout; a finishing Activity fails the
        // request before the SDK is initialised.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised with the application object from UserApp rather than the
        // Activity.
        SigmobAdManager.getInstance().initSDK(UserApp.curApp(),appID,appKey);

        mTime = System.currentTimeMillis();

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request and unified ad are built only once per instance; a second
                // startRequestAd reuses the old objects and starts no new load until
                // onFinishClearCache has cleared nativeAdRequest.
                if (null == nativeAdRequest) {
                    Map<String, Object> headers = new HashMap<>();
                    headers.put("user_id", "");
                    nativeAdRequest = new WindNativeAdRequest(mPid,
                            "",
                            1,
                            headers);
                    nativeUnifiedAd = new WindNativeUnifiedAd((Activity) ctx, nativeAdRequest);
                    nativeUnifiedAd.loadAd(loadListener);
                }
            }
        });
        // True means only that the load was scheduled; the outcome arrives through loadListener.
        return true;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Ends the request through the base class's finish().
        finish();
    }

    /**
     * Both callbacks drop results after a timeout or when the Activity is finishing; onError logs
     * before that check, so late errors still appear in the log.
     */
    WindNativeUnifiedAd.NativeAdLoadListener loadListener = new WindNativeUnifiedAd.NativeAdLoadListener() {
        @Override
        public void onError(WindAdError error, String placementId) {
            log("onError "+error.getMessage()+" code "+error.getErrorCode());
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                log("onError isTimeOut" + isTimeOut);
                return;
            }
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onFeedAdLoad(String placementId) {

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                log("onFeedAdLoad isTimeOut" + isTimeOut);
                return;
            }
            // onFinishClearCache may have destroyed and nulled the unified ad before this
            // callback; the load is then dropped without any notification.
            if(nativeUnifiedAd==null){
                return;
            }
            List<NativeADData> mAdData = nativeUnifiedAd.getNativeADDataList();
            // A null or empty data list is reported as a failure with a fixed message instead of
            // success.
            if(mAdData!=null && mAdData.size()>0){
                adDataList = mAdData;
                requestSuccess();
            }else {
                notifyRequestAdFail("广告数据为空");
            }
        }
    };

    /**
     * Success is notified before the view is built, so it is reported even if a later check
     * returns early; any ads beyond the first are kept but not shown.
     */
    private void requestSuccess() {
        log(" 广告请求成功..");
        notifyRequestAdSuccess();
        if (adDataList == null || adDataList.size() == 0) {
            return;
        }
        if (ctx == null) {
            return;
        }
        NativeADData adData = adDataList.get(0);
        // This local adContainer shadows the field; the SDK container is wrapped in a new
        // FrameLayout kept in this.adContainer so onFinishClearCache can remove it later.
        WindNativeAdContainer adContainer = new WindNativeAdContainer((Activity) ctx);
        WindNativeAdRender adRender = new BannerAdRender();
        adData.connectAdToView((Activity) ctx, adContainer, adRender);

        // Full width and 50 dp high for the SDK container inside the wrapper.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(ctx,50));
        this.adContainer = new FrameLayout(ctx);
        this.adContainer.addView(adContainer, containerParams);

        RelativeLayout.LayoutParams RLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Earlier banner views are removed before the new wrapper is added; with no rootView the
        // ad is connected but never shown.
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.addView(this.adContainer, RLParams);
        }

    }

    /**
     * Keeps the views made in createView as fields because renderAdView fills and binds them, so
     * createView must run first on the same instance.
     */
    class BannerAdRender implements WindNativeAdRender<NativeADData> {
        private Context context;
        private static final String TAG = "SigmobNativeBannerAdRender ";
        private RelativeLayout bannerView;
        private ImageView imageView;
        private TextView titleView;
        private TextView descView;
        private TextView tvAction;
        private Button dislikeBtn;
        private Button closeBtn;
        private ImageView ad_logo;
        private final int bannerHeight = 50;

        @Override
        public View createView(Context context, int patternType) {
            if(context == null){
                return null;
            }
            log("---------createView----------" + patternType);
            this.context = context;
            // Despite its name this is the icon's side in pixels; the action label is half as
            // tall, and title and description are 25 dp each, so they stack to fill the 50 dp
            // height.
            int padding = CommonUtil.dip2px(context,bannerHeight);
            bannerView = new RelativeLayout(context);
            bannerView.setBackgroundColor(Color.WHITE);

            imageView = new ImageView(this.context);
            // The ids 1, 12 and 101 exist so RelativeLayout rules can point at these views: title
            // and description sit right of 1 and left of 12, and the logo sits left of 101.
            imageView.setId(1);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            bannerView.addView(imageView);

            RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(padding, padding);
            // setMargins takes pixels, so this and the other margins here are raw pixels, not dp.
            imageLp.setMargins(12,0,0,0);
            imageView.setLayoutParams(imageLp);


            // Black rounded background for the action label, with a 10 px corner radius.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.BLACK);
            gradientDrawable.setCornerRadius(10);

            tvAction = new TextView(context);
            tvAction.setId(12);
            tvAction.setBackground(gradientDrawable);
            tvAction.setGravity(Gravity.CENTER);
            tvAction.setSingleLine();
            tvAction.setEllipsize(TextUtils.TruncateAt.END);
            tvAction.setTextSize(12);
            // The action label is 80 dp wide, half the icon height, at the right edge and centred
            // vertically.
            RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context,80), padding/2);
            tvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            tvLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tvLp.setMargins(0,0,10,0);
            bannerView.addView(tvAction, tvLp);

            titleView = new TextView(context);
            titleView.setTextSize(15);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Color.BLACK);
            titleView.getPaint().setFakeBoldText(true);
            // The title fills the top 25 dp between the icon and the action label.
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(context,25));
            titleLp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            titleLp.addRule(RelativeLayout.LEFT_OF, tvAction.getId());
            titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleView.setLayoutParams(titleLp);
            titleLp.setMargins(12,0,0,0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(titleView);

            descView = new TextView(context);
            descView.setTextSize(10);
            descView.setTextColor(Color.BLACK);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            // The description fills the bottom 25 dp in the same horizontal span as the title.
            RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(context,25));
            descLp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            descLp.addRule(RelativeLayout.LEFT_OF, tvAction.getId());
            descLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            descLp.setMargins(12,0,0,0);
            descView.setLayoutParams(descLp);
            descView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(descView);

            // Translucent "广告" label at the bottom right, inset 80 px from the right edge.
            TextView sign = new TextView(context);
            sign.setBackgroundColor(Color.argb(180, 30, 30, 30));
            sign.setTextColor(Color.WHITE);
            sign.setTextSize(9);
            sign.setText("广告");
            sign.setId(101);
            RelativeLayout.LayoutParams signLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            signLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            signLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            signLp.setMargins(4, 0, 80, 4);
            bannerView.addView(sign, signLp);


            // 12 dp platform logo placed left of the label and top-aligned with it; renderAdView
            // hides it when the ad has no logo bitmap.
            ad_logo = new ImageView(context);
            RelativeLayout.LayoutParams logoLP = new RelativeLayout.LayoutParams(
                    CommonUtil.dip2px(context,12),
                    CommonUtil.dip2px(context,12)
            );
            logoLP.addRule(RelativeLayout.ALIGN_TOP, sign.getId());
            logoLP.addRule(RelativeLayout.LEFT_OF, sign.getId());
            ad_logo.setLayoutParams(logoLP);
            bannerView.addView(ad_logo,logoLP);

            //1x1占位按钮，作为dislike视图传给SDK
            dislikeBtn = new Button(context);
            // 1x1 pixel so the placeholder takes up no visible space.
            RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(1, 1);
            dislikeBtn.setLayoutParams(btnLp);
            bannerView.addView(dislikeBtn);

            return bannerView;
        }

        @Override
        public void renderAdView(View view, NativeADData ad) {
            // With a null view or ad the banner keeps whatever it showed before.
            if(view == null || ad == null){
                return;
            }
            log("getTitle " + ad.getTitle() +"  getDesc "+ ad.getDesc());
            // A null ad_logo means createView has not run on this renderer, so nothing is filled
            // or bound.
            if(ad_logo == null){
                return;
            }
            if (ad.getAdLogo() != null) {
                ad_logo.setVisibility(View.VISIBLE);
                ad_logo.setImageBitmap(ad.getAdLogo());
            } else {
                ad_logo.setVisibility(View.GONE);
            }
            //无标题时显示默认文案
            if (!TextUtils.isEmpty(ad.getTitle())) {
                titleView.setText(ad.getTitle());
            } else {
                titleView.setText("点开有惊喜");
            }
            //无描述时显示默认文案
            if (!TextUtils.isEmpty(ad.getDesc())) {
                descView.setText(ad.getDesc());
            } else {
                descView.setText("听说点开它的人都交了好运!");
            }
            // The whole banner is clickable; the creative views are the banner itself and the
            // action label.
            List<View> mClickView = new ArrayList<>();
            mClickView.add(view);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(view);
            creativeViews.add(tvAction);
            final List<ImageView> mImageViews = new ArrayList<>();
            int patternType = ad.getAdPatternType();
            log("patternType "+patternType);
            // Patterns 1, 2 and 3 all add the image view to the clickable and image lists; any
            // other pattern leaves the image unbound and only the banner clickable.
            if (patternType == 1 || patternType == 2) {
                mClickView.add(imageView);
                mImageViews.add(imageView);
            } else if (patternType == 3) {
                mClickView.add(imageView);
                mImageViews.add(imageView);
            }
            // Exposure goes through notifyShow so it counts once per load, every click goes to
            // notifyClickAd, and status text replaces the action label; exposure and status
            // updates are ignored while the Activity is finishing.
            ad.bindViewForInteraction(context, view, mClickView, creativeViews, dislikeBtn, new NativeADEventListener() {
                @Override
                public void onADExposed() {

                    if(context == null || ((Activity) context).isFinishing()){
                        return;
                    }
                    log("onADExposed: ");
                    notifyShow();
                }

                @Override
                public void onADClicked() {
                    log("onADClicked: ");
                    notifyClickAd();
                }

                @Override
                public void onADError(WindAdError error) {
                    log("onADError error code :" + error.toString());
                }

                @Override
                public void onADStatusChanged(String statusChanged) {
                    if(context == null || ((Activity) context).isFinishing()){
                        return;
                    }
                    log("onADStatusChanged: "+statusChanged);
                    updateAdAction(statusChanged);

                }
            });
            if(!mImageViews.isEmpty()){
                // Bound only when a pattern above added the image view.
                ad.bindImageViews(context, mImageViews, 0);
            }

            String btn = ad.getCTAText();
            log("ctaText:"+btn);
            // The CTA text sets the initial label; an empty CTA hides the label until a status
            // change supplies text.
            updateAdAction(btn);

        }
        /**
         * INVISIBLE rather than GONE keeps the label's space in the layout, so the title and
         * description keep their width.
         */
        private void updateAdAction(String statusChanged) {
            if(tvAction == null){
                return;
            }
            if (!TextUtils.isEmpty(statusChanged)) {
                tvAction.setText(statusChanged);
                tvAction.setVisibility(View.VISIBLE);
            } else {
                tvAction.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void notifyShow() {
        // The flag is set after notifying, so repeated exposures of the same load are ignored.
        if (!isShowAd) {
            notifyShowAd();
            isShowAd = true;
        }
    }

    @Override
    public void onFinishClearCache() {
    	log("onFinishClearCache");
        // With a null or finishing Activity nothing is released here and isShowAd keeps its value.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        isShowAd = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because views are removed; an exception in any destroy
                // call skips the remaining steps and is only printed.
                try {
                    if (adDataList != null && adDataList.size() > 0) {
                        for (NativeADData adData : adDataList) {
                            if (adData != null) {
                                adData.destroy();
                            }
                        }
                        adDataList.clear();
                        adDataList = null;
                    }
                    if (nativeUnifiedAd != null) {
                        nativeUnifiedAd.destroy();
                        nativeUnifiedAd = null;
                    }
                    nativeAdRequest = null;
                    if(rootView != null){
                        // Removes the wrapper that requestSuccess stored in adContainer, leaving
                        // other rootView children alone.
                        rootView.removeView(adContainer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Wrapper around the SDK container; set in requestSuccess and removed from rootView in
     * onFinishClearCache.
     */
    FrameLayout adContainer;
}
