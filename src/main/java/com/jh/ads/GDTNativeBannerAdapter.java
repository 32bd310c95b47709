/*
 * Builds a banner by hand from a GDT native unified ad. startRequestAd rejects tablets and bad
 * ids, initializes the SDK, records screen density and asks for one ad. When the ad arrives, its
 * image is fetched with Volley. Only after the bitmap returns does initBannerView lay out the
 * image, title and description, wrap them in a NativeAdContainer, replace rootView's content and
 * bind the banner for clicks. Each asynchronous step drops its result after a timeout or once the
 * activity is finishing. onFinishClearCache cancels the image request, empties the container and
 * destroys the ad data.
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
import com.jh.utils.LogUtil;
import com.jh.listener.AdLoadCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.BannerConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CountryUtils;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeBannerAdapter extends AbstractBannerAd {

    public final static int ADPLAT_ID = 667;
    private static String TAG = ADPLAT_ID+ "------GDT Native 2.0 Banner ";
    /**
     * Request start time in milliseconds. It is used only to log how long the image fetch took.
     */
    private long time = 0;
    /**
     * Density captured in startRequestAd. initBannerView multiplies every banner size by it, so it
     * must be set before the image callback runs.
     */
    private float density = 0;
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private VolleySingleton singleton;
    private ImageRequest imageRequest;

    private NativeAdContainer mContainer;

    public GDTNativeBannerAdapter(ViewGroup viewGroup, Context context,
                                  BannerConfig adPlatListener, AdPlatDistribConfig adPlatConfig3, AdLoadCallback adLoadCallback) {
        super(viewGroup, context, adPlatListener, adPlatConfig3, adLoadCallback);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Tablets are refused before any id parsing or SDK work.
        if (CountryUtils.isTablet(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        // adIdVals is read as "appId,placementId". Fewer than two fields, or an empty one, fail
        // the request.
        String[] ss = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();

        if (ss.length < 2) {
            return false;
        }

        String appId = ss[0];
        String pid = ss[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return false;
        }

        GdtAppPlatform.getInstance().initSDK(ctx, appId);
        log(" appid : "+appId);
        log(" pid : "+pid);


        //初始化图片request
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        singleton = VolleySingleton.getInstance(UserApp.curApp());


        // onFinishClearCache nulls nativeListener. Restoring it from the final mNativeListener
        // copy lets the same adapter request again after a cleanup.
        if (nativeListener == null) {
            nativeListener = mNativeListener;
        }
        mAdManager = new NativeUnifiedAD(ctx, pid, nativeListener);
        // Asks for exactly one ad, and onADLoaded uses only the first entry.
        mAdManager.loadData(1);
        return true;
    }

    NativeADUnifiedListener nativeListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {

            if (isTimeOut || null == ctx || ((Activity)ctx).isFinishing()) {
                return;
            }

            if (null != ads && ads.size() != 0) {
                log("广告成功  ads.size() : " + ads.size());

                // The first ad is kept in mAdData, which initBannerView and addClickView read
                // later.
                mAdData =ads.get(0);
                String imageUrl = mAdData.getImgUrl();
                // Passing 0 for both maximum sizes makes Volley decode the image at full size.
                // RGB_565 uses two bytes per pixel and drops alpha, which suits an opaque banner
                // image.
                imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (isTimeOut || null == ctx || ((Activity)ctx).isFinishing()) {
                            return;
                        }
                        if (null != bitmap) {
                            log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                            initBannerView(bitmap);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isTimeOut || null == ctx || ((Activity)ctx).isFinishing()) {
                            return;
                        }
                        log("网络图片请求失败");
                        notifyRequestAdFail("网络图片请求失败");

                    }
                });
                // The fetch runs on the app-wide Volley queue. imageRequest is kept so that
                // cleanup can cancel it.
                singleton.addToRequestQueue(imageRequest);
            } else {
                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
            }
        }

        @Override
        public void onNoAD(AdError adError) {

            if (isTimeOut || null == ctx || ((Activity)ctx).isFinishing()) {
                return;
            }

            // Produces text such as "fail code:5004, msg:..." from the SDK error. The same text is
            // logged and reported as the failure reason.
            String message = String.format("fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            log(message);
            notifyRequestAdFail(message);
        }
    };

    /**
     * Field initializers run in textual order, so this captures the listener created above before
     * anything can null it. startRequestAd falls back to this copy.
     */
    private final NativeADUnifiedListener mNativeListener = nativeListener;

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Passes the host's resume on to the loaded ad; it does nothing until an ad has loaded.
        if (null != mAdData) {
            mAdData.resume();
        }

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (null != imageRequest) {
            imageRequest.cancel();
        }

        if (null != mContainer) {
            mContainer.removeAllViews();
        }

        // Only this field is cleared; mNativeListener still holds the listener for the next
        // request.
        if (null != nativeListener) {
            nativeListener = null;
        }


        if (null != mAdData) {
            // Detaching the event listener before destroy keeps later ad events from reaching this
            // adapter's notify methods.
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }

        if (null != mAdManager) {
            mAdManager = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void initBannerView(Bitmap bitmap) {

        // The banner is 50 dp tall, rounded to pixels as (int)(100*density/2+0.5). At density 3.0
        // that is (int)150.5 = 150 px.
        LayoutParams parentParam = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(100 * density / 2 + 0.5f));
        parentParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        RelativeLayout bannerView = new RelativeLayout(ctx);
        bannerView.setBackgroundColor(Color.WHITE);
        bannerView.setLayoutParams(parentParam);

        //图片
        ImageView imageView = new ImageView(ctx);
        // The fixed id lets both text views be placed RIGHT_OF the image inside this
        // RelativeLayout.
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerView.addView(imageView);
        if (null != bitmap) {
            // The image keeps its aspect ratio, sits against the left edge, and has a 12 px left
            // margin.
            LayoutParams imageParams = getPictureParams(ctx, bitmap, false);
            imageParams.setMargins(12,0,0,0);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(imageParams);
        }

        String title = mAdData.getTitle();
        String sub = mAdData.getDesc();
        //标题单行显示，过长时加省略号
        if (null != title && !title.isEmpty()) {
            TextView textView = new TextView(ctx);
            textView.setText(title);
            textView.setTextSize(15);
            //设置单行显示
            textView.setSingleLine();
            //设置单行显示 如果文本过长 字省略号显示
            textView.setEllipsize(TextUtils.TruncateAt.END);
            //设置字体颜色
            textView.setTextColor(Color.BLACK);
            //设置字体为粗体
            textView.getPaint().setFakeBoldText(true);

            // The title and the description each take half the banner height, 25 dp. The title
            // aligns to the top and the description to the bottom, so together they fill the 50 dp
            // next to the image.
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (50 * density / 2 + 0.5f));
            textParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            textView.setLayoutParams(textParams);

            // The margin is set on params already assigned to the view, so it still takes effect
            // at layout.
            textParams.setMargins(12,0,0,0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(textView);

        }

        //描述单行显示，过长时加省略号
        if (null != sub && !sub.isEmpty()) {
            TextView textView = new TextView(ctx);
            textView.setText(sub);
            textView.setTextSize(10);
            textView.setTextColor(Color.BLACK);
            //设置单行显示
            textView.setSingleLine();
            //设置单行显示 如果文本过长 字省略号显示
            textView.setEllipsize(TextUtils.TruncateAt.END);

            LayoutParams subParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50 * density / 2 + 0.5f));
            subParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            subParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            subParams.setMargins(12,0,0,0);
            textView.setLayoutParams(subParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(textView);
        }

        //add view
        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(bannerView);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Any earlier banner is removed, so only the new container is shown.
        rootView.removeAllViews();
        rootView.addView(mContainer, lp);
        addClickView();
        // Success is reported only after the view is attached and bound. A failed image fetch
        // therefore reports failure and never success.
        notifyRequestAdSuccess();

    }

    /**
     * 这个位置是要广告所有view设置监听以便点击
     */
    private void addClickView() {
        List<View> clickView = new ArrayList<>();
        ViewGroup group = mContainer;
        // Collects the container's direct children, which here is the single bannerView added
        // above. That makes the whole banner area clickable.
        for (int i = 0; i < group.getChildCount(); i++) {
            clickView.add(group.getChildAt(i));
        }
        mAdData.bindAdToView(ctx, mContainer, null, clickView);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                log( "onADExposed");
                // For this banner, the SDK's exposure callback, not the load, is what counts as a
                // show.
                notifyShowAd();
            }

            @Override
            public void onADStatusChanged() {
                log( "onADStatusChanged");
            }

            @Override
            public void onADError(AdError adError) {
                log( "onADError");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log(  "onADClicked");
            }
        });
    }



    /**
     * 获取图片布局参数
     * @param context
     * @param bitmap
     * @param isFitXy
     * @return
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap, boolean isFitXy) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // First scales the bitmap to the screen width. If that would be taller than the banner, it
        // scales to the banner height instead. Example: screen 1080 px wide at density 3, bitmap
        // 640x360. 1080/640 = 1.6875 gives height 607, which exceeds the 150 limit, so the ratio
        // becomes 150.5/360 ≈ 0.418, for a width of 267 and a height of 150.
        float ratio = metrics.widthPixels / (float)bitmap.getWidth();

        //当计算出的高度 大于 给定高度时 使用给定高度，按照给定高度等比例计算宽度
        //其实给定高度的控件 还是要按照比例显示宽度和高度 所以图片根据此高度等比例显示宽度
        if (ratio * bitmap.getHeight() > (int)(100 * metrics.density / 2 + 0.5f)) {
            ratio = (100 * metrics.density / 2 + 0.5f) / bitmap.getHeight();
        }
        int height = (int) (ratio * bitmap.getHeight());

        LayoutParams params = new LayoutParams(((Float)(ratio * bitmap.getWidth())).intValue(), height);
        //添加图片显示在左边控件
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return params;
    }

    /**
     * log日志输出
     * @param msg
     */
    private void log(String msg) {
        // TAG is rebuilt from the config's platId on every call, so log lines show the configured
        // platform id.
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }

}
