/*
 * Loads one native ad from the Sigmob SDK and turns its first item into a view holder for the
 * host's feed-ad pipeline. startRequestAd reads an "appId,appKey,placementId" config, initialises
 * the SDK and, on the UI thread, creates and loads the unified ad object. loadListener then
 * fetches the first item's icon through Volley, or skips the fetch when there is no icon URL.
 * requestSuccess builds the views, binds them through the inner renderer and reports success. The
 * renderer forwards exposure, click and error events to the base class, and isShowAd limits
 * exposure reporting to once per request. onFinishClearCache destroys the ad data and the ad
 * object, so a later request starts fresh.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.utils.LogUtil;
import com.jh.listener.AdStatusListener;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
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

public class SigmobNativeAdapter extends NativeAdapterBase {
    public static final int ADPLAT_ID = 692; //平台id
    private WindNativeAdRequest nativeAdRequest;
    private WindNativeUnifiedAd nativeUnifiedAd;
    /**
     * Every log line gets this prefix, built from the platform id.
     */
    private String TAG = ADPLAT_ID + "------Sigmob Native ";
    /**
     * Guards notifyShowAd so that only the first onADExposed callback is reported. It is reset at
     * the start of each request and in onFinishClearCache.
     */
    private boolean isShowAd = false;
    private VolleySingleton singleton;
    private ImageRequest imageRequest;
    /**
     * Placement id taken from the third config field. The load Runnable reads it, so it must be
     * set before that Runnable is posted.
     */
    private String mPid;
    /**
     * Items from the last successful load. Only index 0 is used. onFinishClearCache destroys the
     * items and sets this to null.
     */
    private List<NativeADData> adDataList;

    public SigmobNativeAdapter(Context ctx, NativeAdParams cfg, AdPlatDistribConfig adzConfig,
                               AdStatusListener adListener) {
        super(ctx, cfg, adzConfig, adListener);

    }


    @Override

    public boolean startRequestAd(int index) {
        // Reset here so the first exposure of this new request is reported again.
        isShowAd = false;
        log("广告开始 " + adPlatConfig.adIdVals);
        // split drops trailing empty strings, so "a,b," gives only two parts and the request is
        // refused. "a,b,c" gives three parts and continues.
        String[] adzVales = adPlatConfig.adIdVals.split(",");// appId,appKey,placementId
        if (adzVales.length < 3) {
            return false;
        }
        String appId = adzVales[0];
        String appKey = adzVales[1];
        mPid = adzVales[2];
        log("appid : " + appId);
        log("appkey : " + appKey);
        log("mPid : " + mPid);

        // A config such as "a,,c" passes the length check but is refused here because the middle
        // field is empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx is cast to Activity throughout the class. A finishing activity gets no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised with the application context, while the ad object below uses the
        // activity.
        SigmobAdManager.getInstance().initSDK(UserApp.curApp(), appId, appKey);
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If an ad object is still held from an earlier request, nothing is created or
                // loaded here. onFinishClearCache releases it so the next request builds a new
                // one.
                if (nativeUnifiedAd == null) {
                    //create request parameters
                    Map<String, Object> options = new HashMap<String, Object>();
                    options.put("user_id", "");
                    nativeAdRequest = new WindNativeAdRequest(mPid, "", 1, options);
                    nativeUnifiedAd = new WindNativeUnifiedAd((Activity) ctx, nativeAdRequest);
                    nativeUnifiedAd.loadAd(loadListener);
                }
            }
        });

        return true;
    }


    /**
     * Receives load results from the SDK. Both callbacks drop a result that arrives after the base
     * timeout flag is set or once the activity is finishing, so a late result is never reported.
     */
    WindNativeUnifiedAd.NativeAdLoadListener loadListener = new WindNativeUnifiedAd.NativeAdLoadListener() {

        @Override
        public void onError(WindAdError error, String placementId) {
            log("onError " + error.getMessage() + " code " + error.getErrorCode());
            // Checked before notifying so that a late error after a timeout does not produce a
            // second outcome.
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                log("onError isTimeOut" + isTimeOut);

                return;
            }
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onFeedAdLoad(String placementId) {
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                log("onFeedAdLoad isTimeOut" + isTimeOut);
                return;
            }
            // The ad object may have been destroyed by onFinishClearCache before this callback
            // runs.
            if (nativeUnifiedAd == null) {
                return;
            }
            List<NativeADData> mAdData = nativeUnifiedAd.getNativeADDataList();
            // A null or empty list counts as a failed request, not as a success with no views.
            if (mAdData == null || mAdData.size() <= 0) {
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("size: " + mAdData.size());
            adDataList = mAdData;

            // Only the first item is used. Success is reported only after the icon fetch finishes.
            String iconUrl = adDataList.get(0).getIconUrl();
            log("iconUrl " + iconUrl);
            if (!TextUtils.isEmpty(adDataList.get(0).getIconUrl())) {
                getIcon(iconUrl);
            } else {
                // With no icon URL, success is reported at once and the icon view stays empty.
                requestSuccess(null);
            }


        }
    };

    /**
     * Decodes the icon with Volley. A size of 0,0 means Volley applies no size limit, and RGB_565
     * keeps the bitmap small. Both success and failure lead to requestSuccess, failure with a null
     * bitmap, so a broken icon never fails the ad.
     */
    private void getIcon(String iconUrl) {

        imageRequest = new ImageRequest(iconUrl,
                new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" onResponse Img bitmap : " + bitmap);

                        requestSuccess(bitmap);

                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                log(" 请求IMG图片失败 : ");
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // An icon error still reports the ad as loaded, just without an icon.
                requestSuccess(null);
            }
        });
        // singleton is set in startRequestAd. If it is null, the request is never queued and
        // neither callback runs.
        if(singleton != null) {
            singleton.addToRequestQueue(imageRequest);
        }

    }

    /**
     * Builds a container holding icon, button, title and description, hands it to the ad item
     * together with a renderer, and wraps the views in one NativeAdHolder. It returns early if the
     * data was already cleared or ctx is null.
     */
    private void requestSuccess(Bitmap bitmap) {
        if (adDataList == null || ctx == null) {
            return;
        }

        NativeADData adData = adDataList.get(0);

        log("requestSuccess");

        WindNativeAdContainer adContainer = new WindNativeAdContainer((Activity) ctx);

        FrameLayout frameLayout = new FrameLayout(ctx);
        // Pattern type 4 is the case renderAdView handles with bindMediaView, and here an extra
        // empty FrameLayout goes in first.
        if (adData.getAdPatternType() == 4) {
            adContainer.addView(frameLayout);
        }

        ImageView adView = new ImageView(ctx);
        if (bitmap != null) {
            adView.setImageBitmap(bitmap);
        }
        adContainer.addView(adView);
        Button btnClick = new Button(ctx);
        btnClick.setText(adData.getCTAText());
        // The button itself takes no clicks. It still reaches the SDK as a clickable and creative
        // view through setActionBtn.
        btnClick.setClickable(false);
        adContainer.addView(btnClick);

        TextView tvTitle = new TextView(ctx);
        tvTitle.setTextColor(Color.BLACK);
        // An empty or null title falls back to fixed placeholder text, and the description below
        // does the same.
        if (!TextUtils.isEmpty(adData.getTitle())) {
            tvTitle.setText(adData.getTitle());
        } else {
            tvTitle.setText("点开有惊喜");
        }

        adContainer.addView(tvTitle);

        TextView tvDesc = new TextView(ctx);
        tvDesc.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(adData.getDesc())) {
            tvDesc.setText(adData.getDesc());
        } else {
            tvDesc.setText("听说点开它的人都交了好运!");
        }

        adContainer.addView(tvDesc, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        NativeAdRender render = new NativeAdRender();
        // Set before connecting because renderAdView reads it back through getActionBtn to add it
        // to the clickable and creative lists.
        render.setActionBtn(btnClick);

        // Hands the container and this renderer to the ad item for binding. Events come back
        // through the listener set up in renderAdView.
        adData.connectAdToView((Activity) ctx, adContainer, render);

        List<NativeAdHolder> adViews = new ArrayList<>();
        // The holder's own callbacks only log. Show and click reporting comes from the SDK
        // listener in renderAdView.
        NativeAdHolder holder = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
            @Override
            public void onShowNativeAd(View rootView) {
                log("onShowNativeAd");
            }

            @Override
            public void onClickNativeAd(View rootView) {
                log("onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View rootView) {
                log("onRemoveNativeAd");
            }
        });

        log("getTitle " + adData.getTitle() + "  getDesc " + adData.getDesc() + " getCTAText " + adData.getCTAText());
        // The host feed layer reads these keys. The values are the views built above plus the CTA
        // text and a feed-ad type.
        HashMap<String, Object> content = new HashMap<>();
        content.put("ration_name", "admob");
        content.put("company", "admob");
        content.put("parent_view", adContainer);
        // getMediaView returns the renderer's container, which exists only after createView has
        // run, so the key is added only when it did.
        if (render.getMediaView() != null) {
            content.put("media_view", render.getMediaView());
        }
        content.put("active_view", btnClick);
        content.put("icon_view", adView);
        content.put("title_view", tvTitle);
        content.put("subtitle_view", tvDesc);
        content.put("click_button_txt", adData.getCTAText());
        content.put("type", FeedAdsType.DATA_VIEW_ADMOB);

        holder.setContent(content);
        adViews.add(holder);
        // Success is always reported with a single-holder list.
        notifyRequestAdSuccess(adViews);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Cleared so a next request can report exposure again.
        isShowAd = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destruction runs on the UI thread. Any exception is caught and printed, so
                // clearing never throws out of the Runnable.
                try {
                    if (adDataList != null && adDataList.size() > 0) {
                        for (NativeADData ad : adDataList) {
                            if (ad != null) {
                                ad.destroy();
                            }
                        }
                        adDataList.clear();
                        // With this null, a late requestSuccess returns early.
                        adDataList = null;
                    }

                    if (nativeUnifiedAd != null) {
                        nativeUnifiedAd.destroy();
                        // With this null, the next startRequestAd creates and loads a new ad
                        // object, and a late onFeedAdLoad returns early.
                        nativeUnifiedAd = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Renderer the SDK uses for the item. createView builds the layout: a full-size frame for
     * video, a full-size image, an action label at the bottom, and an optional close button and
     * logo at the top right. renderAdView binds those views, so it relies on the fields createView
     * stored.
     */
    class NativeAdRender implements WindNativeAdRender<NativeADData> {

        private Context context;
        private Button closeBtn;
        private FrameLayout frameLayout;
        private RelativeLayout container;
        private ImageView imageView;

        private Button actionBtn;

        /**
         * Returns null until createView has run.
         */
        public View getMediaView() {
            return container;
        }

        public View getActionBtn() {
            return actionBtn;
        }

        public void setActionBtn(Button actionBtn) {
            this.actionBtn = actionBtn;
        }

        @Override
        public View createView(Context context, int pattern_type) {

            // A null context leaves every view field unset and returns no view.
            if (context == null) {
                return null;
            }

            log("---------createView----------" + pattern_type);
            this.context = context;

            container = new RelativeLayout(context);

            frameLayout = new FrameLayout(context);
            RelativeLayout.LayoutParams frame = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The frame is added before the image, so the image draws on top. For pattern type 4
            // the image is hidden and the video in the frame shows.
            container.addView(frameLayout, frame);


            imageView = new ImageView(context);
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView(imageView, ivParams);

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.BLUE);
            shape.setCornerRadius(10);

            tvAction = new TextView(context);//动作按钮
            tvAction.setBackground(shape);
            tvAction.setGravity(Gravity.CENTER);
            tvAction.setSingleLine();
            tvAction.setEllipsize(TextUtils.TruncateAt.END);
			tvAction.setTextSize(12);
            tvAction.setTextColor(Color.WHITE); 
            RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 0), CommonUtil.dip2px(context, 0));
            actionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            actionParams.setMargins(20, 0, 0, 40);
            container.addView(tvAction, actionParams);

            // The drawable is looked up by name, and -1 means it was not found. In that case the
            // layout is returned without a close button or logo view.
            int close_ad_res_id = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
            if (close_ad_res_id == -1) {
                return container;
            }

            Drawable ad_browser_back = context.getResources().getDrawable(close_ad_res_id);

            closeBtn = new Button(context);
            closeBtn.setBackgroundDrawable(ad_browser_back);
            closeBtn.setPadding(0, 0, 0, 0);
            // The 15 dp size computed here is used for the logo.
            int width = CommonUtil.dip2px(context, 15);
            int height = CommonUtil.dip2px(context, 15);
            RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(1, 1);
            btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            btnParam.setMargins(0, 10, 10, 0);
            closeBtn.setLayoutParams(btnParam);
            container.addView(closeBtn);

            ad_logo = new ImageView(context);
            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(width, height);
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomLayoutParams.setMargins(0, 10, 10, 0);
            ad_logo.setLayoutParams(bottomLayoutParams);
            container.addView(ad_logo);

            return container;
        }

        /**
         * Both fields are created in createView and used in renderAdView and updateAdAction.
         */
        private TextView tvAction;
        private ImageView ad_logo;

        @Override
        public void renderAdView(View view, NativeADData nativeADData) {

            if (view == null || nativeADData == null) {
                return;
            }

            log("getTitle " + nativeADData.getTitle() + "  getDesc " + nativeADData.getDesc());

            // The logo is shown only when the SDK supplies a bitmap. Otherwise it is removed from
            // the layout.
            if(nativeADData.getAdLogo() != null) {
                ad_logo.setVisibility(View.VISIBLE);
                ad_logo.setImageBitmap(nativeADData.getAdLogo());
            }else {
                ad_logo.setVisibility(View.GONE);
            }

            // The whole root view is always clickable, and the action label is always a creative
            // view.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(view);

            List<View> creativeViews = new ArrayList<>();

            creativeViews.add(tvAction);

            View btnClick = getActionBtn();
            if (btnClick != null) {
                clickableViews.add(btnClick);
                creativeViews.add(btnClick);
            }

            List<ImageView> imageViews = new ArrayList<>();


            int pattern_type = nativeADData.getAdPatternType();
            log("patternType " + pattern_type);
            // Types 1, 2 and 3 bind the image view. For example, type 3 makes imageView clickable
            // and bound through bindImageViews. Type 4 skips this and goes to the media branch
            // below. Any other type binds neither.
            if (pattern_type == 1 || pattern_type == 2) {
                clickableViews.add(imageView);
                imageViews.add(imageView);
            } else if (pattern_type == 3) {
                clickableViews.add(imageView);
                imageViews.add(imageView);
            }

            // closeBtn is passed as is and stays null when the close drawable was not found.
            nativeADData.bindViewForInteraction(context, view, clickableViews, creativeViews, closeBtn, new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    log("onADExposed: ");
                    // The SDK may report exposure more than once, but only the first is forwarded
                    // per request.
                    if (!isShowAd) {
                        notifyShowAd();
                        isShowAd = true;
                    }
                }

                @Override
                public void onADClicked() {
                    log("onADClicked: ");
                    notifyClickAd();
                }

                @Override
                public void onADError(WindAdError error) {
                    log("onADError error code :" + error.toString());
                    notifyShowAdError(error.getErrorCode(), error.getMessage());
                }

                @Override
                public void onADStatusChanged(String statusChange) {


                    // The status text replaces the action label through updateAdAction,
                    // overwriting the CTA text set at the end of renderAdView.
                    if (context == null || ((Activity) context).isFinishing()) {
                        return;
                    }
                    log("onADStatusChanged: " + statusChange);
                    updateAdAction(statusChange);


                    // 广告状态更新回调，比如下载类广告的下载中状态和安装状态
                }
            });

            if (!imageViews.isEmpty()) {
                nativeADData.bindImageViews(context, imageViews, 0);
            } else {
                // The image is hidden so the video bound into frameLayout, which lies underneath,
                // is visible.
                if (pattern_type == 4) {
                    imageView.setVisibility(View.GONE);
                    nativeADData.bindMediaView(context, frameLayout, new NativeADData.NativeADMediaListener() {
                        @Override
                        public void onVideoStart() {
                            log("onVideoStart: ");
                        }

                        @Override
                        public void onVideoPause() {
                            log("onVideoPause: ");
                        }

                        @Override
                        public void onVideoResume() {
                            log("onVideoResume: ");
                        }

                        @Override
                        public void onVideoCompleted() {
                            log("onVideoCompleted: ");
                        }

                        @Override
                        public void onVideoError(WindAdError error) {
                            log("onVideoError: " + error.toString());
                        }

                        @Override
                        public void onVideoLoad() {
                            log("onVideoLoad: ");
                        }
                    });
                }
            }


            // The CTA text is applied after binding. Later status callbacks overwrite it.
            String ctaText = nativeADData.getCTAText();
            log("ctaText:" + ctaText);
            updateAdAction(ctaText);
        }


        /**
         * Non-empty text is shown. Empty or null text hides the label with INVISIBLE, which keeps
         * its space in the layout.
         */
        private void updateAdAction(String text) {
            if (tvAction == null) {
                return;
            }

            if (!TextUtils.isEmpty(text)) {
                tvAction.setText(text);
                tvAction.setVisibility(View.VISIBLE);
            } else {
                tvAction.setVisibility(View.INVISIBLE);
            }
        }
    }


    private void log(String s) {
        LogUtil.LogDByDebug(TAG + s);
    }

    /**
     * Logs and delegates teardown to the base class's finish().
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }
}
