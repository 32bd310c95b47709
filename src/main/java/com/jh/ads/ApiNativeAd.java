/*
 * Requests one native ad through an SDK native-ads manager and turns the result into a single
 * NativeAdHolder for the adapter base class. startRequestAd reads an app id and key from the
 * platform config, then creates the manager on the UI thread and starts the load. The manager
 * reports back through the adListener field. On success, requestSuccess reads icon, title and text
 * from the manager's bundle and wraps the ad view. The holder's callbacks report shows and clicks
 * back to the manager. Pause, resume and cleanup calls are forwarded to the manager while it
 * exists, and a timeout ends the adapter through finish.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtil;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.jh.listener.AdStatusListener;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.api.utils.BannerViewListener;
import com.weltaria.api.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApiNativeAd extends NativeAdapterBase {

    public final static int ADPLAT_ID = 0;//平台id
    public final static boolean IS_DBT_API = true;//是否为融合api
    private static String TAG = "NimbusApi Native";
    private com.weltaria.api.nativead.NativeAdsManager mNativeAds;
    private long time;

    public ApiNativeAd(Context context, NativeAdParams platformParams, AdPlatDistribConfig platConfig, AdStatusListener adListener) {
        super(context, platformParams, platConfig, adListener);
    }

    @Override
    public boolean startRequestAd(final int apiId) {//true 实例化
        log(" 广告开始");
        // adIdVals is read as "appId,key"; for example "123,abc" gives appId "123" and key "abc",
        // and any further parts are ignored.
        String[] adIdArray = adPlatConfig.adIdVals.split(",");
        // For platId 521 the configured value is ignored and a fixed id pair is used instead.
        if (521 == adPlatConfig.platId) {
            adIdArray = new String[]{"1", "1"};
        }
        // For platId 527 the ad zone code picks the key; any other zone code keeps the pair parsed
        // from the config.
        if (527 == adPlatConfig.platId) {
            log(" adzConfig.adzCode : " + adzConfig.adzCode);
            if (TextUtils.equals(adzConfig.adzCode, "NATIVE_BIG")) {
                adIdArray = new String[]{"1", "10000"};
            } else if (TextUtils.equals(adzConfig.adzCode, "NATIVE_VIDEO")) {
                adIdArray = new String[]{"1", "10001"};
            }
        }
        // A config with fewer than two parts, such as "123", is refused before anything is
        // created.
        if (adIdArray.length < 2) {
            return false;
        }

        final String appId = adIdArray[0];
        final String key = adIdArray[1];
        // ctx is cast to Activity here and in every callback, so this adapter needs an Activity
        // context; a finishing Activity gets no request.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(key) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The id array must have at least two entries; index 1 is chosen while IS_DBT_API is true.
        final int[] adIds = ApiIds.getDbtApiIds(adPlatConfig.platId);

        LogUtil.LogDByDebug("apiId : " + adIds[1]);
        // Returning true only means the load was scheduled; the outcome arrives later through
        // adListener.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int apiId = IS_DBT_API ? adIds[1] : adIds[0];
                    // The manager is built on the UI thread, so mNativeAds stays null until this
                    // runnable has run.
                    mNativeAds = new com.weltaria.api.nativead.NativeAdsManager(ctx, apiId, appId, key, adListener);

                    mNativeAds.loadAd();
                }
            });
        } else {
            return false;
        }


        return true;
    }

    /**
     * Runs only from onRecieveSuccess after the timeout and finishing checks, and reads the bundle
     * of the manager that produced the view.
     */
    private void requestSuccess(View view) {
        log("request success");

        // 图标容器，仅在图标文件存在时使用
        ImageView imageView_Icon = new ImageView(ctx);


        //取出存储到Bundle 中的数据icon名称，title， body
        String iconName = (String) mNativeAds.getBundle().get("icon");
        log("request success iconFile : " + iconName);

        // The ImageView is always created, but it is published as "icon_view" only when the icon
        // file was found; otherwise null goes into the map.
        boolean isValid = false;// 图标文件是否存在并已加载
        if (!TextUtils.isEmpty(iconName)) {


            // The bundle holds only a file name, resolved against the StoragePaths root directory.
            String iconPath = StoragePaths.getRootDir() + File.separator + iconName;
            File iconFile = new File(iconPath);
            log("request success file.exists() : " + iconFile.exists());
            if (iconFile.exists()) {
                isValid = true;
                Bitmap bm = BitmapFactory.decodeFile(iconFile.getPath());
                imageView_Icon.setImageBitmap(bm);
            }
        }


        //用容器包裹广告view
        RelativeLayout bannerFrameLayout = new RelativeLayout(ctx);
        // The SDK view fills a RelativeLayout and is vertically centred; this wrapper, not the raw
        // view, becomes "parent_view".
        RelativeLayout.LayoutParams lpWrap = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        lpWrap.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        bannerFrameLayout.addView(view, lpWrap);


        //封装成Holder

        HashMap<String, Object> map = new HashMap<>();

        map.put("ration_name", "Nimbus");
        map.put("company", "Nimbus");
        // The "text" bundle entry is published under the "sub_title" key.
        map.put("title", mNativeAds.getBundle().get("title"));
        map.put("sub_title", mNativeAds.getBundle().get("text"));
        map.put("icon_view", isValid ? imageView_Icon : null);
        map.put("parent_view", bannerFrameLayout);
        map.put("type", FeedAdsType.DATA_VIEW);


        List<NativeAdHolder> listAds = new ArrayList<NativeAdHolder>();
        // Show reports an impression to the manager; click reports to the manager and to the base
        // class; remove ends the adapter through finish.
        NativeAdHolder nativeAdHolder = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("onShowNativeAd");

                // 原生广告展现，你应该在view实际被展现时调用
                mNativeAds.reportShow();
            }

            @Override
            public void onClickNativeAd(View view) {
                log("onClickNativeAd");
                // 原生广告点击时调用
                mNativeAds.reportClick();
                notifyClickAd();
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("onRemoveNativeAd");
                finish();
            }
        });
        nativeAdHolder.setContent(map);

        listAds.add(nativeAdHolder);

        // Success is always delivered as a list holding exactly one holder.
        notifyRequestAdSuccess(listAds);
    }
    @Override
    public void onResume() {
        if (mNativeAds != null) {// 恢复时，调用原生广告的onResume方法
            mNativeAds.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mNativeAds != null) {// 暂停时，调用原生广告的onPause方法
            mNativeAds.onPause();
        }
        super.onPause();
    }

    // 监听广告请求完成
    BannerViewListener adListener = new BannerViewListener() {

        @Override
        public void onRecieveFailed(View view, final String errorMsg) {//请求失败返回的错误信息
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + errorMsg);
            // The failure is posted 1000 ms later on a Handler bound to the Looper of the thread
            // that received this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(errorMsg);
                }
            }, 1000);
        }

        @Override
        public void onRecieveSuccess(View view) {//请求成功原生广告mView

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功  " + (System.currentTimeMillis() - time));
            requestSuccess(view);
        }

        @Override
        public void onCompleted(View view) {
            log("onCompleted");
        }

        @Override
        public void onDisplayed(View view) {//媒体展示
            log("展示成功  ");
            // Display and click events from the manager go straight to the base-class
            // notifications.
            notifyShowAd();
        }

        @Override
        public void onClicked(View view) {//媒体点击
            log("点击  ");
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd ");
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }
    };


    @Override
    public void onFinishClearCache() {
        if (mNativeAds != null) {
            mNativeAds.destroy();
            // Clearing the field makes the null checks in onResume and onPause skip the destroyed
            // manager.
            mNativeAds = null;
        }
    }


    @Override
    public void requestTimeOut() {
        // 请求超时
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is static and rebuilt on every call, so each message carries the current instance's
        // platId.
        TAG = adPlatConfig.platId + "------NimbusApi Native ";
        LogUtil.LogDByDebug(TAG + msg);
    }

}
