/*
 * Keeps one process-wide adapter that starts Klevin SDK initialisation and remembers it in the
 * isInit flag. initAppPlatID starts init at app launch for two platform ids. Ad adapters such as
 * the native one call initSDK directly before each request, and the flag on the singleton makes
 * repeat calls return early.
 */
package com.jh.ads;

import android.app.Application;
import android.content.Context;

import com.jh.utils.LogUtil;
import com.jh.config.AdPlatDistribConfig;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinCustomController;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.listener.InitializationListener;

public class KleinAppAdapter extends AdsAppManager {

   private static final String TAG = "KleinAdApp";

   private static KleinAppAdapter instance;
   private boolean isInit = false;

   public static KleinAppAdapter getInstance() {
      if (instance == null) {
         synchronized (KleinAppAdapter.class) {
            if (instance == null) {
               instance = new KleinAppAdapter();
            }
         }
      }

      return instance;
   }

   @Override
   public void initAppPlatID(Application ctx, AdPlatDistribConfig adPlatConfig3) {
      // Only platIds 743 and 787 trigger init here. The app id is the first comma-separated part,
      // so "123,456" gives "123".
      if (adPlatConfig3.platId == 743 || adPlatConfig3.platId == 787) {
         String adIdVals = (adPlatConfig3.adIdVals).split(",")[0];
         initSDK(ctx, adIdVals);
      }
   }

   public void initSDK(Context ctx, String appId) {
      if (getInstance().isInit) {
         return;
      }

      LogUtil.LogDByDebug(TAG + " initApp appId : " + appId);

      // 初始化
      KlevinManager.init(ctx, new KlevinConfig.Builder()
              .appId(appId)
              // 开启调试模式
              .debugMode(true)
              // 允许直连下载的网络类型
              .directDownloadNetworkType(31)
              .customController(new KlevinCustomController() {
                 @Override
                 public boolean isCanUseLocation() {
                    return true;
                 }
              })
              .build(), new InitializationListener() {
         @Override
         public void onSuccess() {
            getInstance().isInit = true;
            log( " ==onSuccess sdk== ");

         }

         @Override
         public void onError(int i, String s) {
            getInstance().isInit = false;
            log( " ==onFail sdk== code:" + i + " msg:" + s);
         }

         @Override
         public void onIdentifier(boolean b, String s) {

         }
      });

      // isInit is set true as soon as init is requested, before the listener answers, so later
      // calls skip init. Only onError clears it, which lets a later call retry.
      getInstance().isInit = true;
   }


   private void log(String msg) {
      LogUtil.LogDByDebug(TAG + msg);
   }
}
