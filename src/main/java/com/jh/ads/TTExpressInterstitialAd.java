/*
 * Loads one template ad through the ad SDK and shows it as an interstitial: a dimmed full-screen
 * overlay that holds the rendered ad view, with a close button added on top. startRequestAd checks
 * the "appid,pid" ids and posts loadAd to the UI thread. The load listener takes the first
 * returned ad, attaches interaction and dislike callbacks and calls render. Only a successful
 * render builds the overlay in initView and marks the ad loaded; after that, startShowAd attaches
 * intersRootView to the activity content. The close button, a dislike choice and the SDK dismiss
 * callback each report a close through notifyCloseAd.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.utils.LogUtil;
import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class TTExpressInterstitialAd extends InterstitialAdBase {

    // 渠道ID
    public static final int ADPLAT_ID = 781;

    private static String TAG = ADPLAT_ID + "------TTAd Express with Inters ";

    /**
     * Set only in onRenderSuccess, not when the ad data arrives, so isLoaded stays false until the
     * overlay view exists.
     */
    private boolean isloaded = false;

    private TTNativeExpressAd mTtNativeExpressAd;

    /**
     * The dimmed overlay built by initView; startShowAd and removeAdView attach and detach this
     * same view.
     */
    private RelativeLayout intersRootView;


    public TTExpressInterstitialAd(Context ctx, InterstitialConfig platConfig, AdPlatDistribConfig zoneConfig, AdPlatListener listener) {
        super(ctx, platConfig, zoneConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;

        String appid, pid;
        String adIds = adPlatConfig.adIdVals;

        // Example: "a,b" gives appid "a" and pid "b"; "a," splits to a single element because Java
        // drops trailing empty strings, so the request is refused; ",b" passes the length check
        // but fails the empty test below.
        String[] ids = adIds.split(",");

        log("ids.length : " + ids.length);

        if (ids.length < 2) {
            return false;
        } else {
            appid = ids[0];
            pid = ids[1];

            log("appid : " + appid);
            log("pid : " + pid);

            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(appid,pid);
                }
            });

        }

        return true;
    }

    private void loadAd(String appid,String pid) {
        int doublePop = adPlatConfig.doublePop;

        log(" 二次弹窗：" + doublePop);

        AdSlot mAdSlot = getAdSlot(pid,doublePop);

        TTAdNative bannerAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        log("adNative : "+ bannerAdNative);

        bannerAdNative.loadNativeExpressAd(mAdSlot, nativeExpressAdListener);
    }

    TTAdNative.NativeExpressAdListener nativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            // Once isTimeOut is set or the activity is finishing, late errors are dropped, so
            // nothing is reported for a request that was given up on.
            if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
                return;
            }

            String msg = "paramInt : " + paramInt + " paramString : "+ paramString;
            log(" 请求失败 msg : " + msg );
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.size() < 1) {
                notifyRequestAdFail("请求失败");
                return;
            }

            if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
                return;
            }

            log(" 请求成功  ");

            // The slot asks for a single ad (setAdCount(1)), so only the first element is used.
            mTtNativeExpressAd = ads.get(0);

            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    log(" onAdDismiss ");
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked(View view, int i) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int i) {
                    log(" onAdShow ");
                    notifyShowAd();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    log(" onRenderFail ");
                    notifyRequestAdFail(" renderError");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    //返回view的宽高 单位 dp
                    if (view==null){
                        notifyRequestAdFail("view null");
                        return;
                    }
                    initView(view);
                    log("渲染成功");
                    log(" onRenderSuccess ");
                    notifyRequestAdSuccess();
                    isloaded=true;
                }
            });
            // Rendering is asynchronous; the outcome arrives through onRenderSuccess or
            // onRenderFail, set just above.
            mTtNativeExpressAd.render();

            mTtNativeExpressAd.setDislikeCallback((Activity) ctx, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Picking a dislike reason detaches the overlay and reports a close, the same
                    // as the close button does.
                    removeAdView();
                    notifyCloseAd();

                    log(" onSelected ");
                }

                @Override
                public void onCancel() {
                    log(" onCancel ");
                }
            });

        }
    };

    private void initView(View view) {
        // intersRootView is replaced just below, so any earlier overlay must be detached first or
        // it would stay on screen with no reference left to remove it.
        removeAdView();
        ViewGroup layout = (ViewGroup) view;

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));

        RelativeLayout parentRootView = new RelativeLayout(ctx);

        RelativeLayout.LayoutParams params;

        // 根据非全面屏横竖屏调整 广告样式
        if(BaseActivityHelper.getScreenWidth(ctx) < BaseActivityHelper.getScreenHeight(ctx)){
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, BaseActivityHelper.getScreenWidth(ctx));
        }else{
            params = new RelativeLayout.LayoutParams(BaseActivityHelper.getScreenWidth(ctx), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (intersRootView!=null){
            intersRootView.removeAllViews();
            intersRootView.addView(parentRootView,params);

            // Returning true consumes every touch on the backdrop, so taps outside the ad do not
            // reach the views underneath.
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These 10 px side margins match the 20 px that getAdSlot subtracts from the screen side
        // when it sizes the ad.
        params2.setMargins(10, 0, 10, 0);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.setId(1001);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        parentRootView.removeAllViews();
        parentRootView.addView(layout,params2);

        int closeWidth,closeHeight;

        Drawable background = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        closeWidth = background.getIntrinsicWidth();
        closeHeight = background.getIntrinsicHeight();
        String clsBtnSize = adPlatConfig.clsbtnSize;
        // Custom sizing applies only when clsbtnPosition is non-zero and a size string exists;
        // otherwise the button keeps the drawable's intrinsic size. Example: a first value of 24
        // with position 2 sets the width to 24 dp in pixels and the height to 1.6 times that, so a
        // 48 px width gives (int) 76.8 = 76 px; any other non-zero position keeps the button
        // square.
        if (adPlatConfig.clsbtnPosition!=0 && clsBtnSize!=null) {
            String[] clsbtnSize = clsBtnSize.split(",");
            double ratio = 1;
            try {
                double w = Float.valueOf(clsbtnSize[0]);
                // 0 keeps the drawable's own size
                if (w != 0){
                    closeWidth = CommonUtil.dip2px(UserApp.curApp(),(float)w);
                    if(adPlatConfig.clsbtnPosition == 2){ // 不等比
                        ratio = 1.6;
                    }
                    closeHeight = (int) (closeWidth * ratio);
                }
            } catch (NumberFormatException e) {
                log( " parseDouble failed" + e);
            }

        }

        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeWidth,closeHeight);

        // Pins the button to the top end corner of the rendered ad view it is added to at the end
        // of this method.
        closeParams.gravity = Gravity.TOP | Gravity.END;
        closeParams.rightMargin = 10;
        closeParams.bottomMargin = 10;

        Button mCloseBtn = new Button(ctx);
        mCloseBtn.setBackgroundDrawable(background);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAdView();
                notifyCloseAd();
            }
        });

        layout.addView(mCloseBtn,closeParams);
    }


    /**
     * Does nothing when no overlay has been built or it is not attached; both cases are checked.
     */
    private void removeAdView(){
        if (intersRootView!=null){
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null){
                parent.removeView(intersRootView);
            }
        }
    }

    private AdSlot getAdSlot(String codeId,int doublePop){
        int dw ;
        // 根据非全面屏横竖屏调整 广告样式
        if(BaseActivityHelper.getScreenWidth(ctx) < BaseActivityHelper.getScreenHeight(ctx)){
            int widthdp = BaseActivityHelper.getScreenWidth(ctx) - 20;
            dw = CommonUtil.px2dip(ctx,widthdp);
        }else{
            int widthdp = BaseActivityHelper.getScreenHeight(ctx) - 20;
            dw = CommonUtil.px2dip(ctx,widthdp);
        }
        // 发起广告请求
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)//广告id
                .setSupportDeepLink(true)
                .setAdCount(1)//请求广告数量
                .setDownloadType(doublePop)
                .setExpressViewAcceptedSize(dw,0)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(600,600)
                .build();
        return adSlot;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx==null || ((Activity)ctx).isFinishing()) {
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (intersRootView!=null){
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Android throws if a view that already has a parent is added again, so the
                    // overlay is detached first; this covers startShowAd being called twice.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null){
                        parent.removeView(intersRootView);
                    }
                    ((Activity)ctx).addContentView(intersRootView,params);
                }
            }
        });
    }

    @Override
    public void onResume() {
        log(" onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        log(" onPause");
        super.onPause();
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        // Destroys the SDK ad and drops the reference; isloaded is already false, so isLoaded
        // reports false until the next successful render.
        if (mTtNativeExpressAd != null){
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Handling of the timeout is left to finish in the base class.
        finish();
    }

    private void log(String message) {
        // TAG is static, so every call rewrites it with this instance's configured platId; log
        // lines therefore show the config's id, not ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Express with Inters ";

        LogUtil.LogDByDebug(TAG + message);
    }

    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }
}
