/*
 * Requests one native ad from the GDT unified SDK and turns it into a NativeAdHolder for the
 * caller. startRequestAd checks the device, the comma-separated id config and the activity,
 * initialises the SDK and starts a load. The result arrives on adListener, whose onADLoaded picks
 * initVideoView or initView by the ad's pattern type. Both builders put a NativeAdContainer under
 * "parent_view" and report success. The video path binds clicks and exposure at once, while the
 * image path waits until the holder reports it shown. mAdData, mContainer and mMediaView are
 * shared across these steps, and onFinishClearCache tears them down and sets mFinish.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.utils.LogUtil;
import com.jh.listener.AdStatusListener;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CountryUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gdt的Native广告
 */
public class GdtNativeAd extends NativeAdapterBase {
    public static final int ADPLAT_ID = 667;//平台id

    /**
     * Rebuilt from the configured platId on every log call, so this initial value only holds until
     * the first message is logged.
     */
    private static String TAG = ADPLAT_ID+"------GDT Native 2.0 ";

    private VolleySingleton singleton;
    private ImageRequest imageRequest;
    /**
     * Holds the SDK loader created by each startRequestAd; onFinishClearCache only drops the
     * reference.
     */
    private NativeUnifiedAD mAdManager;
    /**
     * First ad of the latest successful load; read by both view builders, the event binding and
     * onResume/onPause, and destroyed in onFinishClearCache.
     */
    private NativeUnifiedADData mAdData;
    /**
     * Root view handed to the caller as parent_view; NativeAdEvents expects its first child to be
     * the layout whose children become the click targets.
     */
    private NativeAdContainer mContainer;
    /**
     * Only created on the video path; bindMediaView skips binding while it is null.
     */
    private MediaView mMediaView;
    /**
     * Reset to false for each request and set true by onFinishClearCache; bindMediaView returns
     * early once it is true, so a cleaned-up ad is not bound to video.
     */
    private boolean mFinish = false;

    public GdtNativeAd(Context context, NativeAdParams adPlatformParams, AdPlatDistribConfig adzConfig, AdStatusListener adStatusListener) {
        super(context, adPlatformParams, adzConfig, adStatusListener);
    }

    /**
     * Returns false without loading when the device is a tablet, adIdVals has fewer than two
     * comma-separated parts, either part is empty, or the context is missing or finishing.
     * Otherwise it starts a one-ad load and returns true, and the outcome comes later through
     * adListener. For example "A,B" gives appid A for SDK init and B as the placement id passed to
     * NativeUnifiedAD. "A," splits into one part and fails the length check, while ",B" reaches
     * the empty check.
     */
    @Override
    public boolean startRequestAd(int index) {
        log("广告开始");
        if (CountryUtils.isTablet(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        // Cleared here so this request's bindMediaView is not blocked by an earlier cleanup.
        mFinish = false;

        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }

        String appid = ids[0];
        String appkey = ids[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
            return false;
        }

        // ctx must be an Activity for this cast to succeed.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //初始化广点通
        GdtAppPlatform.getInstance().initSDK(ctx, appid);

        log(" appid : "+appid);
        log(" pid : "+appkey);
        log(" reqCount : "+index);

        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // adListener must be assigned before this line runs; onFinishClearCache nulls it, so it is
        // restored here for a later request.
        if (adListener == null) {
            adListener = mUnifiedAdListener;
        }
        mAdManager = new NativeUnifiedAD(ctx, appkey, adListener);
        // Asks for exactly one ad; onADLoaded only uses the first element anyway.
        mAdManager.loadData(1);
        return true;
    }

    // 在拉取Native广告时候会调用
    NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
        // Drops the result once the request has timed out or the activity is gone, so nothing is
        // reported late. A null or empty list counts as a failure. Otherwise the first ad is
        // stored in mAdData before a view builder runs, because both builders read it.
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                String error = "ads is null or size = 0";
                notifyRequestAdFail(error);
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            mAdData = ads.get(0);
            // 2 为视频广告
            if (mAdData.getAdPatternType() == 2) {
                log("广告成功  视频 : ");
                initVideoView();
            }else {
                initView();
            }

        }

        // Uses the same late-result guard as onADLoaded; the failure text carries the SDK's error
        // code and message.
        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorstr = String.format("fail code:%s, msg:%s", error.getErrorCode(),error.getErrorMsg());
            log(errorstr);
            notifyRequestAdFail(errorstr);
        }
    };

    /**
     * Field initialisers run in textual order, so this captures the listener object built just
     * above. It keeps that object after onFinishClearCache nulls adListener.
     */
    private final NativeADUnifiedListener mUnifiedAdListener = adListener;

    /**
     * Builds the video layout: a MediaView, a call-to-action button, a title and a description,
     * all added straight into a new NativeAdContainer. It then binds the container with those four
     * views as click targets, routes exposure and clicks to notifyShowAd/notifyClickAd, binds the
     * video and reports a single holder. The guard is checked again just before binding, so a
     * timeout or finish during view building stops the success report.
     */
    private void initVideoView() {
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        mMediaView = new MediaView(ctx);
        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(mMediaView);

        Button btn = new Button(ctx);
        // Uses a fixed label when the ad supplies no call-to-action text; the same rule fills
        // click_button_txt below.
        btn.setText(TextUtils.isEmpty(mAdData.getCTAText())?"查看详情":mAdData.getCTAText());
        btn.setClickable(false);
        mContainer.addView(btn);

        TextView title = new TextView(ctx);
        title.setText(mAdData.getTitle());
        mContainer.addView(title);

        TextView subtitle = new TextView(ctx);
        subtitle.setText(mAdData.getDesc());
        mContainer.addView(subtitle);

        log(" mAdData.getCTAText() : "+mAdData.getCTAText());

        // Keys read through NativeAdHolder.getContent/getContentValue. This path supplies each
        // sub-view separately, while initView supplies only parent_view.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ration_name", "admob");
        params.put("company", "admob");
        params.put("parent_view", mContainer);
        params.put("active_view", btn);
        params.put("media_view", mMediaView);
        params.put("title_view", title);
        params.put("subtitle_view", subtitle);
        params.put("click_button_txt", TextUtils.isEmpty(mAdData.getCTAText())?"查看详情":mAdData.getCTAText());
        params.put("type", FeedAdsType.DATA_VIEW_ADMOB);

        List<NativeAdHolder> nativeAdHolderList = new ArrayList<NativeAdHolder>();
        // These holder callbacks only log, because exposure and clicks are reported by the SDK
        // event listener set below.
        NativeAdHolder nativeAdHolder = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
            @Override
            public void onShowNativeAd(View parentView) {
                log(" onShowNativeAd");
            }

            @Override
            public void onClickNativeAd(View parentView) {
                log(" onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View parentView) {
                log(" onRemoveNativeAd");
            }
        });

        List<View> clickViews = new ArrayList<>();
        clickViews.add(btn);
        clickViews.add(mMediaView);
        clickViews.add(title);
        clickViews.add(subtitle);
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        mAdData.bindAdToView(ctx, mContainer, null, clickViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                notifyShowAd();
                log("onADExposed");
            }

            @Override
            public void onADError(AdError adError) {
                log("onADError");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
            }

            @Override
            public void onADStatusChanged() {
            }

        });
        // Video is bound before success is reported, so the holder handed out already has its
        // MediaView bound unless bindMediaView returned early.
        bindMediaView();
        nativeAdHolder.setContent(params);
        nativeAdHolderList.add(nativeAdHolder);
        log("request success");
        notifyRequestAdSuccess(nativeAdHolderList);
    }

    /**
     * 绑定视频
     */
    private void bindMediaView() {
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Video plays muted, with a cover image and a progress bar, a detail page enabled and user
        // control disabled; auto-play policy 1 is passed as is.
        VideoOption.Builder builder = new VideoOption.Builder();

        builder.setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .setNeedCoverImage(true)
                .setNeedProgressBar(true)
                .setEnableDetailPage(true)
                .setEnableUserControl(false);
        VideoOption option = builder.build();
        // Checked after the options are built, next to a repeated timeout guard, so a cleanup that
        // already ran stops the binding of the destroyed mAdData.
        if (mFinish){
            return;
        }

        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Binds only when both an ad and a MediaView exist; the media callbacks below only log.
        if (mAdData != null && mMediaView != null) {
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
                public void onVideoLoaded(int videoDuration) {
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
    }

    /**
     * Builds the image layout: one full-size ImageView that the SDK fills, with a small
     * translucent "广告" label in the top-right corner, wrapped in a RelativeLayout inside a new
     * NativeAdContainer. Unlike the video path, it binds no clicks or exposure here. That waits
     * until the consumer calls attachAdView on the holder, which runs NativeAdEvents.
     */
    private void initView() {
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        ImageView imageView = new ImageView(ctx);
        imageView.setId(1001);
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(imageView);
        // Hands the single ImageView to the SDK to show the ad's image.
        mAdData.bindImageViews(imageViews, 0);
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView textView = new TextView(ctx);
        // An alpha of 180 out of 255 gives the label a semi-opaque dark backdrop.
        textView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        textView.setTextColor(Color.WHITE);
        // adzCode must be non-null here; any zone code other than NATIVE_BIG gets the smaller text
        // size, 4 instead of 9.
        if (!adzConfig.adzCode.equals("NATIVE_BIG")) {
            textView.setTextSize(4);
        } else {
            textView.setTextSize(9);
        }

        textView.setText("广告");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Margins are in pixels: 4 px from the top edge and 4 px from the right edge.
        layoutParams.setMargins(0, 4, 4, 0);
        relativeLayout.addView(textView, layoutParams);
        // Replaces any container from an earlier request; NativeAdEvents relies on relativeLayout
        // being its child 0.
        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(relativeLayout);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ration_name", "广点通");
        map.put("company", "GDT");
        map.put("parent_view", mContainer);
        map.put("type", FeedAdsType.DATA_VIEW);

        List<NativeAdHolder> nativeAdHolderList = new ArrayList<NativeAdHolder>();
        // Here onShowNativeAd does the real work, binding the ad and hooking its events each time
        // the consumer attaches the view.
        NativeAdHolder nativeAdHolder = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
            @Override
            public void onShowNativeAd(View parentView) {
                log(" onShowNativeAd");
                NativeAdEvents(mAdData,parentView);
            }

            @Override
            public void onClickNativeAd(View parentView) {
                log(" onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View parentView) {
                log(" onRemoveNativeAd");
            }
        });
        nativeAdHolder.setContent(map);
        nativeAdHolderList.add(nativeAdHolder);
        log("request success");
        notifyRequestAdSuccess(nativeAdHolderList);

    }

    /**
     * Posts to the UI thread and binds the ad to mContainer, using every direct child of its first
     * child as a click target. It then routes exposure and clicks to notifyShowAd/notifyClickAd.
     * The mAdData parameter shadows the field, but initView's caller passes the field itself.
     * mContainer is read when the Runnable runs, not when it is posted.
     */
    private void NativeAdEvents(NativeUnifiedADData mAdData, View parentView) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<View> clickViews = new ArrayList<>();
                // Child 0 is the RelativeLayout added in initView, so the click targets are
                // exactly its ImageView and its label.
                ViewGroup firstChild = (ViewGroup)mContainer.getChildAt(0);
                for (int i=0;i<firstChild.getChildCount();i++){
                    clickViews.add(firstChild.getChildAt(i));
                }
                mAdData.bindAdToView(ctx, mContainer, null, clickViews);
                mAdData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        notifyShowAd();
                        log("onADExposed");
                    }

                    @Override
                    public void onADError(AdError adError) {
                        log("onADError");
                    }

                    @Override
                    public void onADClicked() {
                        notifyClickAd();
                        log("onADClicked");
                    }

                    @Override
                    public void onADStatusChanged() {
                    }

                });
            }
        });

    }

    /**
     * Releases this request's state: it strips the children out of the container given to the
     * consumer, nulls adListener, destroys the ad data and marks mFinish. The mAdData and
     * mContainer fields still hold their references afterwards.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (imageRequest != null) {
            imageRequest.cancel();
        }

        if (mContainer != null) {
            mContainer.removeAllViews();
        }

        // The listener is nulled here and restored by the next request from this instance.
        if (adListener != null) {
            adListener = null;
        }

        if (mAdData != null) {
            mAdData.destroy();
        }
        // Makes any later bindMediaView return early.
        mFinish = true;

        if (mAdManager != null){
            mAdManager = null;
        }
    }

    /**
     * Logs, then delegates to the base class's finish().
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");

        finish();
    }

    /**
     * Resumes the ad only when one has been loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdData != null) {
            mAdData.resume();
        }
    }

    /**
     * Pauses only the ad's video, and only when an ad has been loaded.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdData != null) {
            mAdData.pauseVideo();
        }
    }

    /**
     * Rebuilds TAG from adPlatConfig.platId on each call, so logs show the configured platform id
     * rather than ADPLAT_ID.
     */
    private void log(String msg) {
        TAG = "" + adPlatConfig.platId + "------GDT Native 2.0 ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
