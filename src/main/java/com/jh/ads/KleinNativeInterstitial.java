/*
 * Shows a native ad from the com.tencent.klevin library as a full-screen interstitial assembled
 * from plain Android views. startRequestAd reads an "appid,pid" pair, prepares the Volley queue
 * and the SDK, and posts loadAd to the UI thread; loadAd asks for one ad, and adLoadListener keeps
 * the first, fetching its icon through Volley before calling initView when an icon URL exists.
 * initView builds the overlay, sets isLoad, registers the panel for show and click tracking and
 * reports success. startShowAd then attaches the overlay to the activity and reveals the close
 * button after a configured delay, and closing removes the overlay, destroys the ad and reports
 * the close.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.jh.listener.AdPlatListener;
import com.jh.utils.LogUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConfigParser;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;

import java.util.ArrayList;
import java.util.List;

public class KleinNativeInterstitial extends InterstitialAdBase {

    public static final int ADPLAT_ID = 790;
    private static String TAG = ADPLAT_ID + "------Klein Native Interstitial ";
    /**
     * True only from the end of initView until a new request, a close click or onFinishClearCache;
     * isLoaded and startShowAd read it.
     */
    private boolean isLoad = false;
    /**
     * The first ad of the last successful load; initView reads its view, texts and logo from it.
     */
    private NativeAd mNativeAd;
    /**
     * Full-screen dimmed overlay built by initView, attached by startShowAd and removed by the
     * close button.
     */
    private RelativeLayout intersRootView;
    private ImageRequest imageRequest;
    /**
     * Set in startRequestAd; while it is null the icon request is never queued and initView is not
     * reached through that path.
     */
    private VolleySingleton singleton;

    /**
     * Downloaded icon, or null when there was no icon URL or the download failed.
     */
    private Bitmap mIconBitmap = null;

    public KleinNativeInterstitial(Context ctx, InterstitialConfig platConfig, AdPlatDistribConfig adPlatConfig3, AdPlatListener listener) {
        super(ctx, platConfig, adPlatConfig3, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        // isLoad is cleared before any early return, so a failed or new request never reports an
        // earlier overlay as loaded.
        isLoad = false;
        if (adIdVals.length < 2) {
            return false;
        }

        final String appid = adIdVals[0];
        final String pid = adIdVals[1];
        log("appid : " + appid);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx must be an Activity; it is cast here and in every callback, view and show step.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // The SDK is initialized with the application context before loadAd is posted.
        KleinAppAdapter.getInstance().initSDK(UserApp.curApp().getApplicationContext(), appid);
        ((Activity) ctx).runOnUiThread(() -> {
            loadAd(pid);

        });
        return true;
    }

    private void loadAd(String pid) {
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        // The pid text is parsed with ConfigParser.toLong, and the request asks for a single ad.
        long realPid = ConfigParser.toLong(pid);
        builder.setPosId(realPid).setAdCount(1);
        NativeAdRequest nativeAdRequest = builder.build();

        NativeAd.load(nativeAdRequest, adLoadListener);
    }


    NativeAd.NativeAdLoadListener adLoadListener = new NativeAd.NativeAdLoadListener() {
        @Override
        public void onAdLoadError(int errorCode, String message) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoad = false;
            log("请求失败 load error code:" + errorCode);
            notifyRequestAdFail(errorCode + "");
        }

        @Override
        public void onAdLoaded(List<NativeAd> adList) {
            // A null or empty list returns without any success or failure notification from this
            // listener.
            if (adList != null && adList.size() > 0) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (adList == null) {
                    return;
                }
                // Stays unloaded until the view is built; initView sets it once the layout
                // exists.
                isLoad = false;
                // Only the first ad is kept; any others in the list are ignored.
                mNativeAd = adList.get(0);
                log("onAdLoaded==");
                if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getIcon())) {
                    // Volley decodes the icon at full size because max width and height are 0, in
                    // RGB_565, which uses two bytes per pixel and no alpha; both callbacks end in
                    // initView unless the ad or the activity is gone.
                    imageRequest = new ImageRequest(mNativeAd.getIcon(), new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if (mNativeAd == null) {
                                return;
                            }
                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log(" onResponse Img bitmap : " + response);
                            mIconBitmap = response;
                            if (mIconBitmap != null) {
                                initView();
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed icon download builds the view without the icon.
                            log(" 请求icon图片失败 : ");
                            if (mNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            initView();
                        }
                    });

                    if (singleton != null) {
                        singleton.addToRequestQueue(imageRequest);
                    }
                } else {
                    initView();
                }
            }
        }
    };

    private void initView() {
        // Without an SDK ad view there is nothing to show, so the request fails instead of
        // building an empty panel.
        if (mNativeAd == null || mNativeAd.getAdView() == null) {
            log(" ad null");
            notifyRequestAdFail(" ad null");
            return;
        }
        intersRootView = new RelativeLayout(ctx);
        // Alpha 160 of 255 dims the screen behind the panel by about 63 percent.
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch on the overlay, so views under it receive none while
        // it is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The white panel is centered, and every ad element below is placed inside it.
        RelativeLayout mainView = new RelativeLayout(ctx);
        LayoutParams mainViewlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainViewlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        intersRootView.addView(mainView, mainViewlp);

        TextView title = new TextView(ctx);
        // The ids 100124 to 100129 let RelativeLayout rules refer to these views: the title
        // anchors the ad view, and the ad view anchors the icon, description, button and close
        // button.
        title.setId(100124);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16f);
        title.setText(mNativeAd.getTitle() == null ? "" : mNativeAd.getTitle());
        LayoutParams lpTile = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTile.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpTile.setMargins(0, 4, 0, 4);
        mainView.addView(title, lpTile);

        mainView.setBackgroundColor(Color.WHITE);
        View adView = mNativeAd.getAdView();
        // Replaces the SDK view's own id, since the rules below anchor on 100125.
        adView.setId(100125);
        LayoutParams lpAdView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpAdView.addRule(RelativeLayout.BELOW, title.getId());
        lpAdView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainView.addView(adView, lpAdView);

        ImageView icon = new ImageView(ctx);
        icon.setId(100126);
        // mIconBitmap may be null when there was no icon URL or its download failed, which leaves
        // this view without a visible image.
        icon.setBackground(new BitmapDrawable(mIconBitmap));
        // A 40 dp square, converted to pixels for this screen.
        LayoutParams lpIcon = new LayoutParams(CommonUtil.dip2px(ctx, 40.0f), CommonUtil.dip2px(ctx, 40.0f));
        lpIcon.addRule(RelativeLayout.BELOW, adView.getId());
        lpIcon.setMargins(4, 4, 4, 4);
        mainView.addView(icon, lpIcon);

        // The SDK logo, 24 by 8 dp, goes above the icon; without one, a text tag with the same
        // ABOVE rule takes its place.
        if (mNativeAd.getAdLogo() != null) {
            ImageView logo = new ImageView(ctx);
            logo.setBackground(new BitmapDrawable(mNativeAd.getAdLogo()));
            LayoutParams lpLogo = new LayoutParams(CommonUtil.dip2px(ctx, 24.0f), CommonUtil.dip2px(ctx, 8.0f));
            lpLogo.addRule(RelativeLayout.ABOVE, icon.getId());
            lpLogo.setMargins(4, 0, 0, 10);
            mainView.addView(logo, lpLogo);
        } else {
            TextView adTag = new TextView(ctx);
            adTag.setBackgroundColor(Color.argb(180, 30, 30, 30));
            adTag.setTextColor(Color.WHITE);
            adTag.setTextSize(9f);
            adTag.setText("广告");

            LayoutParams lpTag = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpTag.addRule(RelativeLayout.ABOVE, icon.getId());
            lpTag.setMargins(4, 0, 0, 4);
            mainView.addView(adTag, lpTag);
        }

        TextView desc = new TextView(ctx);
        desc.setId(100127);
        desc.setTextColor(Color.BLACK);
        // Caps the description width at 14 ems so it wraps beside the icon.
        desc.setMaxEms(14);
        desc.setText(mNativeAd.getDescription() == null ? "" : mNativeAd.getDescription());
        LayoutParams lpDesc = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpDesc.addRule(RelativeLayout.BELOW, adView.getId());
        lpDesc.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        lpDesc.setMargins(10, 10, 4, 0);
        mainView.addView(desc, lpDesc);

        log(" 点击按钮：" + mNativeAd.getDownloadButtonLabel());
        Button downloadBtn = new Button(ctx);
        downloadBtn.setId(100128);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);
        drawable.setCornerRadius(10.0f);
        downloadBtn.setBackground(drawable);
        downloadBtn.setTextColor(Color.WHITE);
        downloadBtn.setSingleLine();
        downloadBtn.setEllipsize(TextUtils.TruncateAt.END);
        downloadBtn.setTextSize(14.0f);
        // Falls back to a fixed label when the SDK gives none.
        downloadBtn.setText(mNativeAd.getDownloadButtonLabel() == null ? "立即下载" : mNativeAd.getDownloadButtonLabel());
        LayoutParams lpDownLoadBtn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        downloadBtn.setPadding(6, 6, 6, 6);
        //设置这个按钮不可点击
        downloadBtn.setClickable(false);

        // With clickable off and no click listener, the button does not consume a tap, so the tap
        // reaches mainView, which is registered below as the clickable area.
        lpDownLoadBtn.addRule(RelativeLayout.BELOW, adView.getId());
        // A non-zero value counts as true for ALIGN_PARENT_END, so the button sits at the panel's
        // end edge.
        lpDownLoadBtn.addRule(RelativeLayout.ALIGN_PARENT_END, adView.getId());
        lpDownLoadBtn.setMargins(0, 10, 10, 0);
        mainView.addView(downloadBtn, lpDownLoadBtn);
        Drawable closeDra = ctx.getResources().getDrawable(R.drawable.ic_ad_close);

        // The close button takes the drawable's intrinsic pixel size and sits above the ad view,
        // right-aligned with it.
        int closeWidth = closeDra.getIntrinsicWidth();
        int closeHeight = closeDra.getIntrinsicHeight();
        LayoutParams lpClose = new LayoutParams(closeWidth, closeHeight);
        lpClose.addRule(RelativeLayout.ABOVE, adView.getId());
        lpClose.addRule(RelativeLayout.ALIGN_RIGHT, adView.getId());
        lpClose.setMargins(0, 4, 8, 0);
        close = new Button(ctx);
        close.setBackgroundDrawable(closeDra);
        close.setId(100129);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The overlay leaves its parent first, then onFinishClearCache destroys the ad and
                // clears isLoad, and only then is the close reported.
                if (null != intersRootView) {
                    ((ViewGroup) intersRootView.getParent()).removeView(intersRootView);
                }
                log(" 点击关闭");
                onFinishClearCache();
                notifyCloseAd();
                isLoad = false;
            }
        });

        // Stays hidden until the delayed runnable in startShowAd shows it.
        close.setVisibility(View.INVISIBLE);
        mainView.addView(close, lpClose);
        // Set before registration and the success report, so isLoaded is already true when
        // listeners hear of success.
        isLoad = true;

        List<View> list = new ArrayList<>();
        list.add(mainView);

        if (mNativeAd != null) {
            // mainView is both the container and the only clickable view, so a tap anywhere on the
            // panel counts as an ad click.
            mNativeAd.registerAdInteractionViews((Activity) ctx, mainView, list, new NativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(NativeAd nativeAd) {
                    //广告展示
                    log("= 展示广告");
                    notifyShowAd();
                }

                @Override
                public void onAdClick(NativeAd nativeAd, View view) {
                    //广告点击
                    log(" 点击广告");
                    notifyClickAd();
                }

                @Override
                public void onAdError(NativeAd nativeAd, int i, String s) {
                    log(" onAdError 展示失败");
                    // A show error is reported and then followed by a close report.
                    notifyShowAdError(i, s);
                    notifyCloseAd();
                }
            });
        }

        //请求成功
        log(" 广告加载成功！");
        notifyRequestAdSuccess();
    }

    /**
     * Assigned in initView and made visible by startShowAd's delayed runnable; kept as a field so
     * both can reach it.
     */
    private Button close;

    @Override
    public void startShowAd() {
        log("= startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Activity activity = (Activity) ctx;
                // Nothing is shown unless initView has finished and isLoad has not been cleared
                // since.
                if (!isLoad || intersRootView == null) {
                    return;
                }
                String delayTime = BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton");
                // The close delay comes from the online parameter delay_show_closebutton, passed
                // to toInt with 1 as the fallback argument; a value of 3 gives 3000 ms.
                int time = ConfigParser.toInt(delayTime, 1);
                log(" time: " + time);
                // Created inside runOnUiThread, so the Handler binds to the main looper and the
                // visibility change also runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        if (close != null) {
                            close.setVisibility(View.VISIBLE);
                        }
                    }
                }, time * 1000);

                LayoutParams lp = new LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                // A view that already has a parent cannot be added again, so the overlay is
                // detached first; this lets startShowAd run twice without an
                // IllegalStateException.
                ViewGroup d = (ViewGroup) intersRootView.getParent();
                if (d != null) {
                    d.removeView(intersRootView);
                }
                // addContentView stacks the overlay at full size above the activity's existing
                // content.
                activity.addContentView(intersRootView, lp);
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        // A timeout only logs and hands off to finish().
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // isLoad is cleared before the ad is destroyed, so startShowAd and isLoaded stop offering
        // this overlay.
        isLoad = false;
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    private void log(String content) {
        // TAG is rebuilt from the configured platId on every call, so the prefix follows the
        // config rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + " ------Klein Native Interstitial ";
        LogUtil.LogDByDebug(TAG + content);
    }
}
