/*
 * Shows a TT feed ad as a self-built banner. startRequestAd reads app and placement ids from
 * adIdVals, and on the UI thread loadAd asks the SDK for one feed ad sized by getAdSlot.
 * onFeedAdLoad takes the first ad and downloads its first image with Volley. On success,
 * initBannerView builds a layout of image, title, description, action button and label, registers
 * it for click tracking and hands it to addAdView. adWidth, mTTFeedAd, imageRequest and
 * bannerRootView carry state between these steps; onFinishClearCache cancels the download and
 * removes the view.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdLoadCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TTNativeBanner extends AbstractBannerAd {
    public final static int ADPLAT_ID = 682;
    private static String TAG = ADPLAT_ID+"------TTAd Native with Banner ";
    ImageRequest imageRequest;
    private TTFeedAd mTTFeedAd;

    private VolleySingleton singleton;

    /**
     * Both stay -1 until getAdSlot sets them from the screen size; initBannerView reads adWidth,
     * so it depends on a load having gone through getAdSlot.
     */
    private int adWidth = -1;
    private int adHeight = -1;

    private float density = 0f;
    private android.widget.RelativeLayout bannerRootView = null;
    public TTNativeBanner(ViewGroup rootLayout, Context context, BannerConfig adzConfig, AdPlatDistribConfig adPlatConfig, AdLoadCallback listener) {
        super(rootLayout, context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals needs at least "appid,pid"; e.g. "5001,9001" gives appid 5001 and pid 9001, and
        // further entries are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");

        log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and in later steps, so it must be one; a finishing activity
        // makes the request fail to start.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Fetched now so the image download in onFeedAdLoad has a request queue.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });
        // true only means the load was scheduled; its outcome arrives later through
        // feedAdListener.
        return true;
    }

    private void loadAd(String appid, String pid) {
        TTAdNative ttAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);

        // doublePop is passed to the slot as its download type.
        int doublePop = adPlatConfig.doublePop;
        log(" 二次弹窗：" + doublePop);
        // Puts back the listener from mFeedAdListener, which holds the same object.
        if (feedAdListener == null) {
            feedAdListener = mFeedAdListener;
        }
        ttAdNative.loadFeedAd(getAdSlot(pid, doublePop), feedAdListener);
    }

    TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {

        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;

            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> nativeAds) {

            // Results that arrive after a timeout or after the activity closes are dropped without
            // any report.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // A null or empty list returns without calling any notify method.
            if (nativeAds == null || nativeAds.size() < 1) {
                return;
            }
            log("TTNativeAd size:" + nativeAds.size());
            // Only the first ad is used.
            mTTFeedAd = nativeAds.get(0);

            String deString = null;
            String reString = null;
            String title = null;
            String imageUri = null;
            int mode = 0;
            title = mTTFeedAd.getTitle();
            deString = mTTFeedAd.getDescription();
            reString = mTTFeedAd.getSource();
            // An ad with no images is reported as a failure.
            if (mTTFeedAd.getImageList().size() != 0) {
                imageUri = mTTFeedAd.getImageList().get(0).getImageUrl();
            } else {
                notifyRequestAdFail(" image null");
                return;
            }

            mode = mTTFeedAd.getImageMode();
            log(" title : " + title);
            log(" deString : " + deString);
            log(" reString : " + reString);
            log(" imageUri : " + imageUri);
            log(" mode : " + mode);
            log(" adview : " + mTTFeedAd.getAdView());

            if (!TextUtils.isEmpty(imageUri)) {
                // Width and height limits of 0 make Volley decode the image at full size, and
                // RGB_565 uses 2 bytes per pixel.
                imageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Checked again because the download completes later, and finish or the
                        // activity may have ended in between.
                        if (mTTFeedAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" onResponse bitmap : " + bitmap);
                        if (bitmap != null) {
                            // Success is reported before the view is built; addAdView inside
                            // initBannerView then reports the show.
                            notifyRequestAdSuccess();
                            initBannerView(bitmap);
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
                singleton.addToRequestQueue(imageRequest);

            }



        }
    };

    /**
     * Initialized after feedAdListener, so it refers to the same listener and is not nulled by
     * onFinishClearCache.
     */
    private final TTAdNative.FeedAdListener mFeedAdListener = feedAdListener;

    private void initBannerView(Bitmap bitmap) {



        final android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        ((android.view.WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // The outer container is adWidth wide, 50dp high and centered horizontally; it is the view
        // later passed to registerViewForInteraction and addAdView.
        bannerRootView = new android.widget.RelativeLayout(ctx);
        android.widget.RelativeLayout.LayoutParams bannerRootViewParam = new android.widget.RelativeLayout.LayoutParams(
                adWidth, CommonUtil.dip2px(ctx, 50));
        bannerRootViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL,
                android.widget.RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(bannerRootViewParam);
        android.widget.RelativeLayout tView = new RelativeLayout(ctx);
        tView.setBackgroundColor(Color.WHITE);
        if (bannerRootView != null) {
            bannerRootView.addView(tView, bannerRootViewParam);

        }


        ImageView image_view = new ImageView(ctx);
        // Id 1 anchors the title and description, which are laid out RIGHT_OF it.
        image_view.setId(1);
        image_view.setScaleType(ImageView.ScaleType.FIT_XY);
        tView.addView(image_view);

        int image_width = 0;
        int image_height = 0;
        if (bitmap != null) {

            ((Activity) ctx).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            float screen_width = dm.widthPixels;
            float scale = 1;
            image_width = bitmap.getWidth();
            image_height = bitmap.getHeight();
            // scale to the screen width, capping the height at 50dp
            scale = screen_width / image_width;
            // Example: a 1080 px screen at density 3 with a 1280x720 image gives scale 0.84375 and
            // height 607.5, above the cap of 150, so scale becomes 150.5/720 and the image ends up
            // 267x150.
            if (scale * image_height > (int) (100 * dm.density / 2 + 0.5f)) {
                scale = (100 * dm.density / 2 + 0.5f) / image_height;
            }
            image_width = (int) (image_width * scale);
            image_height = (int) (image_height * scale);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                    image_width, image_height);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.setMargins(4, 0, 0, 0);
            image_view.setImageBitmap(bitmap);
            image_view.setLayoutParams(params);

        }
        // If the ad has been cleared meanwhile, only the image part is built and nothing is
        // attached.
        if (mTTFeedAd == null) {
            return;
        }
        String title = mTTFeedAd.getTitle();
        String discription = mTTFeedAd.getDescription();

        TextView textView_title = new TextView(ctx);

        if (title != null && !title.isEmpty()) {
            textView_title.setText(title);
            textView_title.setTextSize(15);
            textView_title.setSingleLine();
            textView_title.setEllipsize(TextUtils.TruncateAt.END);
            textView_title.setTextColor(Color.BLACK);
            textView_title.getPaint().setFakeBoldText(true);
            // The title is 25dp high (75 px at density 3) and aligned to the top; the description
            // uses the same height aligned to the bottom.
            RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (50 * density / 2 + 0.5f));
            params13.addRule(RelativeLayout.RIGHT_OF, image_view.getId());
            params13.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    android.widget.RelativeLayout.TRUE);
            textView_title.setLayoutParams(params13);
            params13.setMargins(10, 0, 0, 0);
            textView_title.setGravity(Gravity.CENTER_VERTICAL);

            tView.addView(textView_title);

        }
        TextView textView_details = new TextView(ctx);

        if (discription != null && !discription.isEmpty()) {
            textView_details.setText(discription);
            textView_details.setTextSize(10);
            textView_details.setTextColor(Color.BLACK);
            textView_details.setSingleLine();
            textView_details.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams params12 = null;

            // The width leaves room for the image and the button, e.g. adWidth 1080 and image
            // width 267 give 553 px.
            params12 = new RelativeLayout.LayoutParams(
                    adWidth - image_width - 260,
                    (int) (50 * density / 2 + 0.5f));
            params12.addRule(RelativeLayout.RIGHT_OF, image_view.getId());
            params12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    android.widget.RelativeLayout.TRUE);
            params12.setMargins(12, 0, 0, 0);
            textView_details.setLayoutParams(params12);

            textView_details.setGravity(Gravity.CENTER_VERTICAL);
            tView.addView(textView_details);
        }
        String action = mTTFeedAd.getButtonText();
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(Color.BLACK);
        myGrad.setCornerRadius(10F);
        TextView Tactionview = new TextView(ctx);
        Tactionview.setId(10002);
            Tactionview.setBackground(myGrad);

        Tactionview.setGravity(Gravity.CENTER);

        // A fixed label is used when the ad has no button text.
        Tactionview.setText((!TextUtils.isEmpty(action)) ? action : "立即查看");
        log("native banner action: "+action);
        Tactionview.setSingleLine();
        Tactionview.setEllipsize(TextUtils.TruncateAt.END);
        Tactionview.setTextSize(10);
        RelativeLayout.LayoutParams params11 = null;

        // The button is a fixed 230x76 px, not scaled by density, pinned right and centered
        // vertically.
        params11 = new RelativeLayout.LayoutParams(230, 76);
        params11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params11.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params11.setMargins(0, 10, 10, 0);
        tView.addView(Tactionview, params11);

        // A small ad label sits in the bottom-left corner on a semi-transparent dark background.
        TextView text = new TextView(ctx);
        text.setBackgroundColor(Color.argb(0xB4, 0x1E, 0x1E, 0x1E));
        text.setTextColor(Color.WHITE);
        text.setTextSize(9);

        text.setText("广告");
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
                -2, -2);
        params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params8.setMargins(4, 0, 0, 4);
        text.setLayoutParams(params8);
        tView.addView(text);

        // Every child of tView is registered as a click view and tView itself as the creative
        // view.
        List<View> clickViews = new ArrayList<View>();
        for (int i = 0; i < tView.getChildCount(); i++) {
            View view = tView.getChildAt(i);
            clickViews.add(view);
        }
        List<View> creativeViews = new ArrayList<View>();
        creativeViews.add(tView);
        if (mTTFeedAd == null){
            return;
        }
        mTTFeedAd.registerViewForInteraction(bannerRootView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            // The SDK's show callback only logs, because the show is already reported by
            // addAdView.
            @Override
            public void onAdShow(TTNativeAd ad) {
                log(" onAdShow 展示 ");


            }

            // Both SDK click kinds count as one click for the listener.
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

                log(" onAdCreativeClick 点击 ");
                notifyClickAd();
            }

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                log(" onAdClicked 点击 ");
                notifyClickAd();

            }
        });

        // addAdView drops the view if the request has timed out meanwhile.
        addAdView(bannerRootView);

    }


    private AdSlot getAdSlot(String codeId, int doublePop) {

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        // adWidth is the shorter screen side and adHeight is 5/32 of it: a 1080x1920 screen gives
        // 1080 and 168 (5400/32 = 168.75, truncated).
        adWidth = screenWidth >= screenHeight ? screenHeight : screenWidth;
        adHeight = adWidth * 5 / 32;
        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adHeight ： " + adHeight);
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .setDownloadType(doublePop)
                .setAdCount(1)
                .build();
    }


    /**
     * Converts half the dip value to pixels with rounding: dip 100 at density 3 gives 150.
     */
    public static int changeDensity(Context context, int dip) {
        android.util.DisplayMetrics dm = context.getResources()
                .getDisplayMetrics();
        return (int) (dip * dm.density / 2 + 0.5f);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (imageRequest != null) {
            imageRequest.cancel();
        }
        // The view is removed on the UI thread, and bannerRootView is nulled there only after
        // removal.
        if (bannerRootView != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null){
                        rootView.removeView(bannerRootView);
                    }
                    bannerRootView = null;
                }
            });
        }
        if (feedAdListener != null) {
            // The listener is cleared here; a load started afterwards restores it.
            feedAdListener = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * A timeout tears the ad down through finish, which clears the cache and detaches the
     * listener.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is rebuilt from the configured platId on each call, so logs show that id instead of
        // ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Native with Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
