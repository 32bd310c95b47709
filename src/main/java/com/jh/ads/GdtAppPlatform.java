/*
 * Initializes the GDT ad SDK once per process and shows the zoom-out small window of a GDT splash
 * ad. A lazily created singleton holds an isInit flag, so whichever of initAppPlatID or initSDK
 * runs first on that instance initializes the SDK and later calls skip it. showGDTVSplashWindow
 * takes the splash ad kept by SplashZoomManager, animates it into the given activity's window, and
 * can remove that window after a delay.
 */
package com.jh.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.jh.utils.LogUtil;
import com.jh.config.AdPlatDistribConfig;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;

public class GdtAppPlatform extends AdsAppManager {

    private static String TAG = "GDTAdApp";
	static GdtAppPlatform instance = null;
    private boolean isInit = false;
    static public GdtAppPlatform getInstance() {
        // Double-checked creation: the class lock is taken only while no instance exists.
        if (instance == null) synchronized (GdtAppPlatform.class) {
            if (instance == null)
                instance = new GdtAppPlatform();
        }
        return instance;
    }

    @Override
    public void initAppPlatID(Application application, AdPlatDistribConfig config) {
        // The flag is read and set on the singleton, so once it is initialized, later calls return
        // at once.
        if (GdtAppPlatform.getInstance().isInit) {
            return;
        }
        String[] vals = null;
        // Only the listed platIds initialize here; the app id is the first comma-separated value
        // of adIdVals, e.g. "1234,5678" gives 1234.
        if (config.platId==101||config.platId == 103 || config.platId == 667 || config.platId == 679 ||
                config.platId == 704 || config.platId == 749 || config.platId == 769
        ||config.platId == 770||config.platId == 771) {
            vals = config.adIdVals.split(",");
            String appid = vals[0];
            LogUtil.LogDByDebug(TAG + " initApp appid : " + appid);
            GDTAdSdk.init(application, appid);
            GdtAppPlatform.getInstance().isInit = true;
        }
    }

    public void initSDK(Context context,String mAppId) {
        LogUtil.LogDByDebug(TAG + " initSDK isInit : " + isInit);
        if (!isInit) {
            String appid = mAppId;
            LogUtil.LogDByDebug(TAG + " initSDK appid : " + appid);
            GDTAdSdk.init(context,appid);
            isInit = true;
        }
    }

    public VideoOption getVideoOption(){
        VideoOption.Builder builder = new VideoOption.Builder();
        // Autoplay starts muted; the policy value 1 is passed to the SDK as is.
        return builder.setAutoPlayMuted(true).setAutoPlayPolicy(1).build();
    }

	/**
	 * act must be an Activity, because it is cast; without a saved splash ad only a log line is
	 * written.
	 */
	public void showGDTVSplashWindow(Context act) {
		LogUtil.LogDByDebug("GDT VSplash  addZoomOutWindow");
		SplashZoomManager splashZoomManager = SplashZoomManager.getInstance();
		SplashAD splashAD = splashZoomManager.getSplashAD();
		if (splashAD != null) {
			Activity a = (Activity) act;
			splashZoomManager.startZoomOut(
					(ViewGroup) a.getWindow().getDecorView(),
					(ViewGroup) a.findViewById(android.R.id.content),
					new SplashZoomManager.ZoomAnimationListener() {
						@Override
						public void animationStart(int animationDuration) {
							LogUtil.LogDByDebug("GDT VSplash  animationStart");
						}

						@Override
						public void animationEnd() {
							LogUtil.LogDByDebug("GDT VSplash  animationEnd");
							// The SDK is told the zoom-out has finished before the container is
							// scheduled for removal.
							splashAD.zoomOutAnimationFinish();
							final ViewGroup zoomViewContainer = splashZoomManager
									.getZoomViewContainer();
							final int closeTime = splashZoomManager
									.getTimeNumberClose();
							LogUtil.LogDByDebug("GDT VSplash  zoomViewContainer closeTime: " + closeTime);
							// closeTime is in seconds, e.g. 3 removes the container after 3000 ms;
							// 0 or less leaves it in place.
							if (closeTime > 0) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										LogUtil.LogDByDebug("GDT VSplash remove ZoomViewContainer");
										if (zoomViewContainer != null) {
											ViewGroup parent = (ViewGroup) zoomViewContainer
													.getParent();
											if (parent != null) {
												parent.removeView(zoomViewContainer);
											}
										}
									}
								}, closeTime * 1000);
							}
						}
					});
		} else {
			LogUtil.LogDByDebug("GDT VSplash  V开屏广告对象在上一个页面没有保存，不展示小窗");
		}
	}
	
	/**
	 * Created during construction of the platform object, so delayed removals run on the looper of
	 * the thread that built it.
	 */
	private Handler handler = new Handler();
}
