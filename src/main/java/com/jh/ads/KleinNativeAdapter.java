/*
 * Requests one Klevin native ad, optionally downloads its icon with Volley, and wraps the ad into
 * a NativeAdHolder for the host. startRequestAd parses "appId,posId", makes sure the SDK is
 * initialised through KleinAppAdapter and posts the load to the UI thread. nativeAdListener takes
 * the first returned ad. If that ad has an icon URL, initViewNative runs after the icon request
 * succeeds or fails; otherwise it runs at once. initViewNative builds the container, reports
 * success with the holder, then registers the container for show and click tracking.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.weltaria.common.utils.ConfigParser;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Klein原生广告
 *
 */
public class KleinNativeAdapter extends NativeAdapterBase {
   public static final int ADPLAT_ID = 787;
   private static String TAG = ADPLAT_ID+"------Klein Native ";
   private NativeAd mNativeAd;
   /**
    * Icon from the last successful download; initViewNative adds an icon view only when it is set.
    */
   private Bitmap mIconBitmap = null;
   /**
    * Kept so onFinishClearCache can cancel a pending icon download.
    */
   private ImageRequest imageRequest;
   private VolleySingleton singleton;

   public KleinNativeAdapter(Context context, NativeAdParams params, AdPlatDistribConfig adPlatConf,
                             AdStatusListener listener) {
      super(context, params, adPlatConf, listener);
   }

   @Override
   public boolean startRequestAd(int reqNum) {
      log("广告开始");
      // adIdVals is "appId,posId". Fewer than two parts or an empty part returns false before any
      // SDK call.
      String[] ids = adPlatConfig.adIdVals.split(",");
      if (ids.length < 2) {
         return false;
      }

      String appID = ids[0];
      String adsId = ids[1];

      log("appid : " + appID);
      log("pid : " + adsId);

      if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(adsId)) {
         return false;
      }

      if (ctx == null || ((Activity) ctx).isFinishing()) {
         return false;
      }

      // Init uses the application context, and KleinAppAdapter skips it when it is already done or
      // pending.
      KleinAppAdapter.getInstance().initSDK(UserApp.curApp().getApplicationContext(), appID);

      singleton = VolleySingleton.getInstance(UserApp.curApp());

      ((Activity) ctx).runOnUiThread(new Runnable() {
         @Override
         public void run() {
            loadAd(adsId);
         }
      });

      return true;
   }

   private void loadAd(String adsId) {
      NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
      // Exactly one ad is asked for, matching list.get(0) in onAdLoaded.
      NativeAdRequest nativeAdRequest = builder.setPosId(ConfigParser.toLong(adsId))
              .setAdCount(1)
              .build();
      NativeAd.load(nativeAdRequest, nativeAdListener);
   }

   NativeAd.NativeAdLoadListener nativeAdListener = new NativeAd.NativeAdLoadListener() {
      @Override
      public void onAdLoadError(int i, String message) {
         // 请求失败
         if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
         }

         log("请求失败 load error code:" + i);
         notifyRequestAdFail(i+"");
      }

      @Override
      public void onAdLoaded(List<NativeAd> list) {
         // 请求成功
         if (list == null || list.size() > 0) {
            if (isTimeOut || list == null || ctx == null || ((Activity) ctx).isFinishing()) {
               return;
            }
            mNativeAd = list.get(0);
            log("==onAdLoaded==");
            if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getIcon())) {
               // Width and height limits of 0 make Volley decode the icon at full size. RGB_565
               // uses half the memory per pixel of ARGB_8888.
               imageRequest = new ImageRequest(mNativeAd.getIcon(), new Response.Listener<Bitmap>() {
                  @Override
                  public void onResponse(Bitmap response) {
                     if (mNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                     }
                     log(" onResponse Img bitmap : " + response);
                     mIconBitmap = response;
                     // If the icon download fails, the error listener builds the view without it.
                     if (mIconBitmap != null) {
                        initViewNative();
                     }
                  }
               }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                     log(" 请求icon图片失败 : ");
                     if (mNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                     }
                     initViewNative();
                  }
               });
               if (singleton != null) {
                  singleton.addToRequestQueue(imageRequest);
               }
            } else {
               initViewNative();
            }
         }
      }
   };

   private void initViewNative() {
      // Without an ad view the request is reported as failed, including when this is reached from
      // the icon callbacks.
      if (mNativeAd == null || mNativeAd.getAdView() == null || ctx == null || ((Activity) ctx).isFinishing()) {
         log(" ad view null");
         notifyRequestAdFail(" ad null");
         return;
      }

      // Children are stacked in one FrameLayout in this order: title, ad view, optional icon,
      // description, button.
      FrameLayout container = new FrameLayout(this.ctx);

      TextView nativeAdTitle = new TextView(this.ctx);
      nativeAdTitle.setText(mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "");
      container.addView(nativeAdTitle);

      View klinAdView = mNativeAd.getAdView();
      container.addView(klinAdView);

      ImageView nativeAdLogo = null;
      if (mIconBitmap != null) {
         nativeAdLogo = new ImageView(this.ctx);
         nativeAdLogo.setBackground(new BitmapDrawable(mIconBitmap));
         container.addView(nativeAdLogo);
      }

      TextView nativeAdDesc = new TextView(this.ctx);
      nativeAdDesc.setText(mNativeAd.getDescription() != null ? mNativeAd.getDescription() : "");
      container.addView(nativeAdDesc);

      Button nativeAdCreativeButton = new Button(this.ctx);
      nativeAdCreativeButton.setClickable(false); // 创意按钮设置成false，这样点击事件由容器层自己处理
      nativeAdCreativeButton.setText(mNativeAd.getDownloadButtonLabel() != null ? mNativeAd.getDownloadButtonLabel() : "");
      container.addView(nativeAdCreativeButton);

      // 可点击的交互视图
      List<View> clickAbleViews = new ArrayList<>();
      clickAbleViews.add(container);

      // The host reads the views from this map by key; icon_view is null when no icon bitmap was
      // available.
      HashMap<String, Object> map = new HashMap<>();
      map.put("ration_name", "admob");
      map.put("company", "admob");
      map.put("parent_view", container);
      map.put("media_view", klinAdView);
      map.put("active_view", nativeAdCreativeButton);
      map.put("icon_view", nativeAdLogo);
      map.put("title_view", nativeAdTitle);
      map.put("subtitle_view", nativeAdDesc);
      map.put("click_button_txt", mNativeAd.getDownloadButtonLabel() != null ? mNativeAd.getDownloadButtonLabel() : "");
      map.put("type", FeedAdsType.DATA_VIEW_ADMOB);

      List<NativeAdHolder> mList = new ArrayList<>();
      NativeAdHolder nativeAd = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
         @Override
         public void onShowNativeAd(View view) {
            log(" onShowNativeAd : ");
         }

         @Override
         public void onClickNativeAd(View view) {
            log(" onClickNativeAd : ");
         }

         @Override
         public void onRemoveNativeAd(View view) {
            log(" onRemoveNativeAd : ");
         }
      });
      log(" 请求成功");
      nativeAd.setContent(map);
      mList.add(nativeAd);

      // Success is reported before interaction views are registered, so the holder reaches the
      // host first.
      notifyRequestAdSuccess(mList);

      // 注册交互视图
      if (mNativeAd != null){
         // The whole container is the only clickable view. Show and click events go to the base
         // class, while display errors are only logged.
         mNativeAd.registerAdInteractionViews((Activity) ctx, container, clickAbleViews, new NativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(NativeAd nativeAd) {
               log(" 展示广告");
               notifyShowAd();
            }

            @Override
            public void onAdClick(NativeAd nativeAd, View view) {
               log(" 点击广告");
               notifyClickAd();
            }

            @Override
            public void onAdError(NativeAd nativeAd, int i, String message) {
               // 当广告展示异常时，会触发
               log(" onAdError 展示失败");
            }
         });
      }
   }

   @Override
   public void onFinishClearCache() {
      log(" onFinishClearCache");
      // Only the pending icon download is cancelled; mNativeAd and mIconBitmap are kept.
      if (imageRequest != null){
         imageRequest.cancel();
      }
    }

   @Override
   public void requestTimeOut() {
      log(" requestTimeOut");
      finish();
   }

   private void log(String msg) {
      // TAG is rebuilt from the configured platId on each call, so logs carry that id rather than
      // 787.
      TAG = adPlatConfig.platId + "------Klein Native ";
      LogUtil.LogDByDebug(TAG + msg);
    }
}
