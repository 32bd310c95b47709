/*
 * Holds the splash view and ad only through soft references. When the click-eye animation
 * finishes, it hides and detaches the view, then clears the manager's static splash data.
 * isSupportSplashClickEye returns false whatever it is passed.
 */
package com.jh.ads;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.SoftReference;

public class SplashClickEyeListener implements ISplashClickEyeListener {

    //软引用持有View和TTSplashAd对象
    private SoftReference<View> mSplashView;
    /**
     * Soft references can be cleared under memory pressure, so every use must tolerate get()
     * returning null.
     */
    private SoftReference<TTSplashAd> mSplashAd;

    public SplashClickEyeListener(View splashView, TTSplashAd ttSplashAd) {
        mSplashView = new SoftReference<>(splashView);
        mSplashAd = new SoftReference<>(ttSplashAd);
    }

    @Override
    public boolean isSupportSplashClickEye(boolean isSupport) {
        return false;
    }

    @Override
    public void onSplashClickEyeAnimationStart() {
    }

    @Override
    public void onSplashClickEyeAnimationFinish() {
        // If the view was already reclaimed, only the static data is cleared.
        if (mSplashView != null && mSplashView.get() != null) {
            mSplashView.get().setVisibility(View.GONE);
            removeFromParent(mSplashView.get());
            mSplashView = null;
            mSplashAd = null;
        }
        // Free static memory
        SplashClickEyeManager.getInstance().clearSplashStaticData();
    }

    /**
     * Does nothing for a null view or one whose parent is not a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
        }
    }
}
