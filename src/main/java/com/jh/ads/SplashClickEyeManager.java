package com.jh.ads;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Carries a TT splash that supports the click-eye small window to the next screen: it keeps the splash ad and its
 * view, then shows the view as a small window in the corner of the new screen's decor view.
 */
public class SplashClickEyeManager {
    private static SplashClickEyeManager instance;
    private boolean supportSplashClickEye;
    private TTSplashAd splashAd;
    private View splashView;

    public interface SplashClickEyeAnimationListener {
        void animationStart(int animationTime);

        void animationEnd();
    }

    /**
     * The lazy singleton lives as long as the process, so it holds the splash view until
     * clearSplashStaticData.
     */
    public static synchronized SplashClickEyeManager getInstance() {
        if (instance == null) {
            instance = new SplashClickEyeManager();
        }
        return instance;
    }

    public void setSupportSplashClickEye(boolean support) {
        supportSplashClickEye = support;
    }

    public boolean isSupportSplashClickEye() {
        return supportSplashClickEye;
    }

    /**
     * decorView is not kept.
     */
    public void setSplashInfo(TTSplashAd ad, View splashView, View decorView) {
        this.splashAd = ad;
        this.splashView = splashView;
    }

    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    /** Moves the splash view into a small window on decorView; null when there is none. */
    public ViewGroup startSplashClickEyeAnimationInTwoActivity(ViewGroup decorView, ViewGroup contentView,
                                                               SplashClickEyeAnimationListener listener) {
        // Unlike SplashZoomManager.startZoomOut, the view and ad stay here after the move;
        // clearSplashStaticData drops them.
        if (splashView == null) {
            return null;
        }
        // The listener learns the duration before the move. animationEnd runs when the shrink
        // ends.
        listener.animationStart(SplashZoomManager.ANIMATION_MS);
        return SplashZoomManager.toSmallWindow(splashView, decorView, contentView, listener::animationEnd);
    }

    public void clearSplashStaticData() {
        splashAd = null;
        splashView = null;
    }
}
