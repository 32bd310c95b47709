/*
 * Shows a Baidu feed ad as a full-screen interstitial. startRequestAd splits the configured id
 * string into an app id and a placement id, initialises the SDK and, on the UI thread, asks
 * BaiduNativeManager for a feed ad. loadListener reports the outcome to the base class and, on
 * success, keeps the first response and builds the overlay in initInterView. startShowAd later
 * attaches that overlay to the activity's content, and reGistView records the impression and
 * forwards click and exposure events. isRquestSuccess, adRes and intersRootView are shared across
 * these steps, and onFinishClearCache resets them.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedNativeView;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.InterstitialConfig;
import com.jh.listener.AdPlatListener;
import com.jh.utils.LogUtil;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

/**
 * ctx, adPlatConfig, isTimeOut, finish and the notify callbacks used below are not declared here,
 * so they come from InterstitialAdBase.
 */
public class BaiduNativeInterstitial extends InterstitialAdBase {

    /**
     * log rewrites this from adPlatConfig.platId before every message, so this literal is never
     * the prefix that log prints.
     */
    private static String TAG = "742------Baidu Express inter ";


    //Baidu 核心管理
    private BaiduNativeManager mBaiduNativeManager;

    //Native广告
    private NativeResponse adRes;

    //是否请求成功
    private Boolean isRquestSuccess = false;


    //渠道ID
    public static final int ADPLAT_ID = 742;


    //全屏对象
    private RelativeLayout intersRootView = null;

    public BaiduNativeInterstitial(Context context, InterstitialConfig platform, AdPlatDistribConfig adPlatConfig
            , AdPlatListener listener) {
        super(context, platform, adPlatConfig, listener);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset first so that isLoaded reports false until the new ad arrives.
        isRquestSuccess = false;
        //获取各个对象

        String[] values = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold at least "appId,pid": for example "123,456" gives appId 123 and pid
        // 456, while "123" alone fails here.
        if (values.length < 2){
            return false;
        }

        final String appId = values[0];
        final String pid = values[1];

        log("appid : " + appId);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and throughout the class, so the context handed in must be
        // an Activity.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        BaiduManager.getInstance().init(ctx, appId);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The manager is created on the UI thread and recreated on every request, so the
                // current pid is always the one used.
                mBaiduNativeManager = new BaiduNativeManager(ctx, pid);
                loadAd();
            }
        });
        return true;
    }



    private void loadAd() {
        // Clearing the old response means a failed load cannot leave a stale ad to bind or show.
        adRes = null;
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        mBaiduNativeManager.loadFeedAd(requestParameters,loadListener);
    }

    // Native监听回调
    BaiduNativeManager.NativeLoadListener loadListener  = new BaiduNativeManager.NativeLoadListener() {
        @Override
        public void onLoadFail(String s1, String s2) {
            // Callbacks that arrive once isTimeOut is set, or after the activity finishes, are
            // dropped so the base class gets no late second result.
            if(isTimeOut == true || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String reqFailedError = "err s1" + s1 + "  " + "s2" + s2;
            log(reqFailedError);
            notifyRequestAdFail(reqFailedError);
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            if(isTimeOut == true || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // A null or empty list, or a null first entry, counts as a failed request.
            if (list == null || list.isEmpty() || list.get(0) == null) {
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("onNativeAdLoaded");
            // Only the first response is used; any others in the list are ignored.
            adRes = list.get(0);
            isRquestSuccess = true;
            notifyRequestAdSuccess();

            // The overlay is built right after success is reported; until then startShowAd returns
            // early because intersRootView is null.
            initInterView();
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            if(isTimeOut == true || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            isRquestSuccess = false;
            String reqFailedError = "nativeErrorCode:  " + nativeErrorCode;
            log(reqFailedError);
            notifyRequestAdFail(reqFailedError);
        }

        @Override
        public void onVideoDownloadSuccess() {
            log("==onVideoDownloadSuccess==");
        }

        @Override
        public void onVideoDownloadFailed() {
            if(isTimeOut == true || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // This clears the loaded flag, so isLoaded turns false even if onNativeLoad already
            // succeeded.
            isRquestSuccess = false;
            String reqFailedError = "onVideoDownloadFailed:  ";
            log(reqFailedError);
            notifyRequestAdFail(reqFailedError);
        }

        @Override
        public void onLpClosed() {
            // Handled like a close: the overlay is detached and the close is reported.
            log(" onAdClose");
            removeAdView();
            notifyCloseAd();
        }
    };


    //配置信息
    private void initInterView() {
        // Detaches any overlay left from an earlier load before intersRootView is replaced.
        removeAdView();
        // 创建信息流广告view
        FeedNativeView nativeView = new FeedNativeView(ctx);
        if (nativeView.getParent() != null) {
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        }
        if (adRes != null) {
            // The cast requires adRes to be an XAdNativeResponse.
            nativeView.setAdData(((XAdNativeResponse) adRes)); // 广告绑定到view
        }
        nativeView.setBackgroundColor(Color.WHITE);
        // The fixed id lets the close button be placed ABOVE this view through a RelativeLayout
        // rule.
        nativeView.setId(1001);

        //透明全屏
        intersRootView = new RelativeLayout(ctx);
        // Alpha 180 of 255 gives a roughly 70 percent opaque dark-grey dim behind the ad.
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));

        //居中显示
        RelativeLayout.LayoutParams lpInners = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width minus 10px on each side, centred vertically and horizontally.
        lpInners.setMargins(10,0,10,0);
        lpInners.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (intersRootView != null) {
            intersRootView.removeAllViews();
            intersRootView.addView(nativeView,lpInners);
            // Returning true consumes every touch on the dimmed backdrop, so taps do not reach the
            // views underneath.
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }

        // The default close icon; its intrinsic size is the fallback for every branch below.
        Drawable buttonNR = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int bt_width_nr = buttonNR.getIntrinsicWidth();
        int bt_height_nr = buttonNR.getIntrinsicHeight();

        Drawable button = buttonNR;
        // clsbtnPosition picks the icon: 1 uses the default icon, 2 an out-of-view variant from
        // another R class, and any other value keeps the default.
        if(adPlatConfig.clsbtnPosition == 1){
            button = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if(adPlatConfig.clsbtnPosition == 2){
            button = ctx.getResources().getDrawable(com.weltaria.game.R.drawable.ic_ad_close_outview);
        }

        int bt_width = bt_width_nr;
        int bt_height = bt_height_nr;

        String btSize = adPlatConfig.clsbtnSize;
        // The size is overridden only when clsbtnPosition is nonzero; the first comma field of
        // clsbtnSize is a width in dp. For example "30" becomes dip2px(30) wide; with position 2
        // the height is 1.6 times that width (60px gives 96px), otherwise it is square. A width of
        // 0 keeps the intrinsic size.
        if(adPlatConfig.clsbtnPosition != 0 && btSize != null){
            try{
                String array[] = btSize.split(",");
                float dwidth = Float.valueOf(array[0]);
                if(dwidth == 0){
                    bt_width = bt_width_nr;
                    bt_height = bt_height_nr;
                }else {
                    bt_width = CommonUtil.dip2px(UserApp.curApp(),dwidth);
                    if(adPlatConfig.clsbtnPosition == 2){
                        bt_height = (int) (bt_width * 1.6);
                    }else {
                        bt_height = bt_width;
                    }
                }
            }catch (NumberFormatException e){
                // An unparsable width falls back to the intrinsic size; only NumberFormatException
                // is caught here.
                bt_width = bt_width_nr;
                bt_height = bt_height_nr;
                log(" parseDouble failed" + e);
            }
        }

        //广告视图右上方
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bt_width, bt_height);
        // Sits above the ad view and against the right edge, 10px from each.
        layoutParams.addRule(RelativeLayout.ABOVE, nativeView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.rightMargin = 10;
        layoutParams.bottomMargin = 10;
        Button btClose = new Button(ctx);
        btClose.setBackgroundDrawable(button);

        //点击关闭
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only detaches the overlay; adRes and isRquestSuccess stay as they were.
                removeAdView();
                notifyCloseAd();
            }
        });

        if(intersRootView != null){
            intersRootView.addView(btClose,layoutParams);
        }

        // Taps on the feed view are passed to the response's own click handling.
        nativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adRes != null) {
                    adRes.handleClick(view);
                }
            }
        });
    }

    /**
     * Detaches the overlay but keeps intersRootView so it can be shown again.
     */
    private void removeAdView() {
        if (intersRootView != null) {
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }
    }

    @Override
    public void startShowAd() {
        final Activity ctx2 = (Activity) ctx;
        if (ctx2 == null || ctx2.isFinishing()) {
            return;
        }
        // There is nothing to show until onNativeLoad has built the overlay.
        if (intersRootView == null) {
            return;
        }
        ctx2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because onFinishClearCache may have cleared
                // these fields after the outer check.
                if (intersRootView == null || adRes == null) {
                    return;
                }

                //全屏显示
                RelativeLayout.LayoutParams lp_inters = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // addContentView throws IllegalStateException for a view that already has a
                // parent, so the overlay is detached first.
                ViewGroup parent = (ViewGroup) intersRootView.getParent();
                if (parent != null) {
                    parent.removeView(intersRootView);
                }

                ((Activity) ctx).addContentView(intersRootView, lp_inters);
                // The impression and the interaction listener are registered only after the
                // overlay is attached.
                reGistView();
            }
        });
    }


    private void reGistView() {
        if (intersRootView == null || adRes == null) {
            return;
        }
        // An impression is recorded on each show; notifyShowAd itself is driven by onADExposed.
        adRes.recordImpression(intersRootView);
        adRes.registerViewForInteraction(intersRootView, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                //广告点击
                log(" onAdClick");
                // Both plain clicks and union clicks are reported as the same click.
                notifyClickAd();
            }

            @Override
            public void onAdUnionClick() {
                //广告在联盟标准化点击
                log(" onAdUnionClick");
                notifyClickAd();
            }

            @Override
            public void onADExposed() {
                //广告展示
                log(" onADExposed");
                notifyShowAd();
            }

            @Override
            public void onADStatusChanged() {
                //广告下载状态变化
                log(" ==onADStatusChanged==");
            }

            @Override
            public void onADExposureFailed(int i) {
                // 广告曝光失败
                log(" onADExposureFailed");
            }
        });
    }


    @Override
    public boolean isLoaded() {
        // Set by onNativeLoad and cleared by a new request, a load failure, a video download
        // failure or onFinishClearCache.
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
            // Dropping the overlay means startShowAd does nothing until another successful load
            // rebuilds it.
            intersRootView = null;
        }

        if (adRes != null) {
            adRes = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends this adapter through the base class finish.
        finish();
    }


    private void log(String msg) {
        // The prefix carries the configured platId, for example "742------Baidu Express inter ".
        TAG = adPlatConfig.platId + "------Baidu Express inter ";
        LogUtil.LogDByDebug(TAG + msg);
    }

}
