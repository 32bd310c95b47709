/*
 * Loads one native ad through KsAdSDK and hands it to the feed layer as a NativeAdHolder built
 * from plain views. startRequestAd checks the configured "appId,posId" pair, initialises the SDK
 * and calls loadNativeAd with nativeAdListener. When the ad loads, the listener keeps the first
 * ad, builds its video view, and then fetches the main image and the app icon with Volley one
 * after the other. initView runs once those fetches end: it assembles the views, registers them
 * for clicks and impressions, and reports success with a one-element holder list. The same guard
 * against timeouts and finishing activities filters late callbacks throughout.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.jh.listener.AdStatusListener;
import com.jh.utils.LogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KsNativeFeedAd extends NativeAdapterBase {

    //渠道ID
    public static final int ADPLAT_ID = 720;
    public static final int ADPLAT_ID2 = 711;

    /**
     * Fixed once from ADPLAT_ID, so every log line starts "720------KS Native ".
     */
    private static String TAG = ADPLAT_ID+"------KS Native ";

    /**
     * The current ad, shared by the load listener, reQuestIcon, initView and registerView.
     */
    private KsNativeAd mKsNativeAd;

    //图片bitmap
    private Bitmap mImgBitmap = null;

    //图标头像
    private Bitmap mIconBitmap = null;

    //视频
    private View mediaView ;

    //场景配置
    private KsScene scene;

    //图片单例模式
    private VolleySingleton singleton;

    public KsNativeFeedAd(Context context, NativeAdParams params, AdPlatDistribConfig adPlatConfig,
                          AdStatusListener listener) {
        super(context, params, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd(int index) {
        log("广告开始");
        //获取各个对象

        String[] values = adPlatConfig.adIdVals.split(",");
        // Same rule as the id string: at least "appId,posId", for example "5,90" gives appId 5 and
        // posId 90.
        if (values.length < 2){
            return false;
        }

        String appId = values[0];
        String posId = values[1];

        log("appid : " + appId);
        log("pid : " + posId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            return false;
        }
        // ctx is cast to Activity throughout this class.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        //SDK初始化
        KsInitManager.getInstance().initSDK(ctx, appId);
        // Drops the previous ad before a new load starts.
        if(mKsNativeAd != null){
            mKsNativeAd = null;
        }
        //配置场景
        if(scene == null){
            // The scene is built only once, so later requests reuse the first posId; adNum(1) asks
            // for a single ad. posId must parse as a long, or parseLong throws.
            scene = new KsScene.Builder(Long.parseLong(posId)).adNum(1).build();
        }

        // Volley requests go through the shared queue built from the application context.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        // With no load manager available, the request fails at once and nothing is sent.
        if (KsAdSDK.getLoadManager() == null){
            return false;
        }

        if (nativeAdListener == null) {
            // onFinishClearCache nulls nativeAdListener, so the listener is restored here from
            // mNativeAdListener before each load.
            nativeAdListener = mNativeAdListener;
        }
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
        return true;
    }

    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int code, String msg) {
            // Results that arrive once isTimeOut is set, or after the activity finishes, are
            // ignored so nothing is reported late.
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String errStr = "onError code:  " + code + "  msg:  " + msg;
            log(errStr);
            notifyRequestAdFail(errStr);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // A null or empty list, or a null first entry, counts as a failure.
            if (list == null || list.isEmpty() || list.get(0) == null) {
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("广告成功  refs.size() : " + list.size());

            // Only the first ad is used; with adNum(1) the list normally holds one.
            mKsNativeAd = list.get(0);

            //视频播放配置
            KsAdVideoPlayConfig playConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .dataFlowAutoStart(false) // 控制沉浸式视频播放时 非WiFi网络下是否自动播放
                    .build();

            // The video view is requested for every ad, but initView uses it only when the
            // material type is 1.
            mediaView = mKsNativeAd.getVideoView(ctx, playConfig);

            //获取是否图片
            if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                KsImage image = mKsNativeAd.getImageList().get(0);
                if (image != null && image.isValid()) {
                    String url = image.getImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // Max width and height of 0 make Volley decode the image at full size;
                        // RGB_565 uses half the memory of ARGB_8888.
                        ImageRequest imgRequest = new ImageRequest(
                                url,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                                            return;
                                        }
                                        log(" onResponse Img bitmap : " + response);
                                        mImgBitmap = response;
                                        // A null bitmap is treated as a failed image request.
                                        if (mImgBitmap != null) {
                                            if (!TextUtils.isEmpty(mKsNativeAd.getAppIconUrl())) {
                                                reQuestIcon(mKsNativeAd.getAppIconUrl());
                                            } else {
                                                initView();
                                            }
                                        } else {
                                            notifyRequestAdFail(" 网络图片请求失败");
                                        }
                                    }
                                }, 0, 0,
                                ImageView.ScaleType.FIT_XY,
                                Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                                            return;
                                        }
                                        log(" 网络图片请求失败");
                                        notifyRequestAdFail(" 网络图片请求失败");
                                    }
                                });
                        singleton.addToRequestQueue(imgRequest);
                    }
                }
            } else if (mediaView != null) {

                //无图片时使用视频
                if (!TextUtils.isEmpty(mKsNativeAd.getAppIconUrl())) {
                    reQuestIcon(mKsNativeAd.getAppIconUrl());
                    log(" 视频请求成功111");
                } else {
                    initView();
                    log(" 视频请求成功");
                }
            }
        }
    };

    /**
     * Field initialisers run in declaration order, so this holds the same listener object as
     * nativeAdListener and keeps it after onFinishClearCache clears that field.
     */
    private final KsLoadManager.NativeAdListener mNativeAdListener = nativeAdListener;

    //请求图标
    private void reQuestIcon(String url) {
        // Both callers pass non-empty URLs; on an empty one this returns without building the view
        // or reporting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest iconRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap iconBitmap) {

                        if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                            return;
                        }
                        log(" onResponse Icon bitmap : " + iconBitmap);
                        // Success and failure both lead to initView; on failure the view is built
                        // without an icon.
                        mIconBitmap = iconBitmap;
                        //加载成功刷新广告位
                        initView();
                    }
                }, 0, 0,
                ImageView.ScaleType.FIT_XY,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                            return;
                        }
                        log(" Icon 请求失败");
                        //图标加载失败仍刷新广告位
                        initView();
                    }
                });
        singleton.addToRequestQueue(iconRequest);
    }

    private void initView() {

        //构建一个 parentView
        FrameLayout frameLayoutParent = new FrameLayout(ctx);
        FrameLayout frameLayout = new FrameLayout(ctx);
        // Material type 1 with a video view shows the video; otherwise an ImageView shows
        // mImgBitmap, which is null on the video-only path.
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {//视频广告
            frameLayout.addView(mediaView);
        } else {
            //图片
            ImageView img = new ImageView(ctx);
            img.setImageBitmap(mImgBitmap);
            frameLayout.addView(img);
        }
        frameLayoutParent.addView(frameLayout);

        //标题
        TextView titleText = new TextView(ctx);
        // The title falls back to the product name when the ad has no app name.
        if (mKsNativeAd.getAppName() == null) {
            titleText.setText(mKsNativeAd.getProductName() + "");
        } else {
            titleText.setText(mKsNativeAd.getAppName() + "");
        }
        frameLayoutParent.addView(titleText);

        //描述
        TextView desp = new TextView(ctx);
        desp.setText((mKsNativeAd.getAdDescription() == null ? "" : ("" + mKsNativeAd.getAdDescription())));
        frameLayoutParent.addView(desp);

        ImageView iconImg = null;
        //Icon图标
        if (mIconBitmap!=null) {
            iconImg = new ImageView(ctx);
            iconImg.setImageBitmap(mIconBitmap);
            frameLayoutParent.addView(iconImg);
        }

        //按钮
        Button buttonView = new Button(ctx);
        // The button itself does not take clicks; clicks are routed through
        // registerViewForInteraction in registerView.
        buttonView.setClickable(false);
        frameLayoutParent.addView(buttonView);


        //注册view
        registerView(frameLayoutParent, buttonView);

        NativeAdHolder holder = null;
        List<NativeAdHolder> list = new ArrayList<>();
        NativeAdHolder.NativeAdListener holderListener = new NativeAdHolder.NativeAdListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("onShowNativeAd v:" + view.toString());
            }

            @Override
            public void onClickNativeAd(View view) {
                log("onClickNativeAd  v:" + view.toString());
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("onRemoveNativeAd");
            }
        };
        holder = new NativeAdHolder(holderListener);
        // The feed layer receives the ad as this keyed map of views and texts, labelled "admob"
        // with the FeedAdsType.DATA_VIEW_ADMOB type.
        HashMap<String,Object> maps = new HashMap<>();
        maps.put("ration_name","admob");
        maps.put("company","admob");
        maps.put("parent_view",frameLayoutParent);
        maps.put("media_view",frameLayout);//广告视图
        maps.put("active_view",buttonView);//触发按钮的视图
        maps.put("icon_view",iconImg);//ICon视图
        maps.put("title_view",titleText);//主标题视图
        maps.put("subtitle_view",desp);//副标题视图
        maps.put("click_button_txt", mKsNativeAd.getActionDescription() == null ? "" : mKsNativeAd.getActionDescription());
        maps.put("type", FeedAdsType.DATA_VIEW_ADMOB);
        log(" 请求成功");
        holder.setContent(maps);
        list.add(holder);
        // Success is reported with a single holder.
        notifyRequestAdSuccess(list);
    }

    private void registerView(ViewGroup parentView, View btViews) {

        List<View> clickView = new ArrayList<>();
        //触发按钮和点击区域
        if(adPlatConfig.doublePop == 1){
            clickView.add(btViews);
        }else {
            //所有视图可点击
            clickView.add(parentView);
        }

        mKsNativeAd.registerViewForInteraction(parentView, clickView, new KsNativeAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                // Callbacks with a null ad are ignored and report nothing.
                if (ad != null) {
                    log(" onAdClicked 点击广告");

                    notifyClickAd();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (ad != null) {
                    log(" onAdShow 展示广告");
                    notifyShowAd();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
                log(" onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                log(" onDownloadTipsDialogDismiss");
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        // Only the listener is cleared; the ad, bitmaps and scene remain until the next request
        // replaces them.
        if(nativeAdListener != null){
            nativeAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends this adapter through the base class finish.
        finish();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }


}
