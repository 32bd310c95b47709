package com.jh.ads;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;

/**
 * Carries a GDT splash that zoomed out to the next screen: it keeps the splash ad and its view, then shows the view
 * as a small window in the corner of the new screen's decor view.
 */
public class SplashZoomManager {
    /**
     * Shared with SplashClickEyeManager, so both announce the duration they run.
     */
    static final int ANIMATION_MS = 300;
    private static SplashZoomManager instance;
    private SplashAD splashAD;
    private View splashView;
    private int timeNumberClose;
    private ViewGroup zoomViewContainer;

    public interface ZoomAnimationListener {
        void animationStart(int animationDuration);

        void animationEnd();
    }

    public static synchronized SplashZoomManager getInstance() {
        if (instance == null) {
            instance = new SplashZoomManager();
        }
        return instance;
    }

    public void setSplashInfo(SplashAD ad, View splashView, View decorView) {
        this.splashAD = ad;
        this.splashView = splashView;
    }

    public void setTimeNumberClose(int seconds) {
        timeNumberClose = seconds;
    }

    /** Seconds the small window stays; 0 or less: until the user leaves. */
    public int getTimeNumberClose() {
        return timeNumberClose;
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    public ViewGroup getZoomViewContainer() {
        return zoomViewContainer;
    }

    /** Moves the splash view into a small window on decorView, shrinking it there; null when there is none. */
    public ViewGroup startZoomOut(ViewGroup decorView, ViewGroup contentView, final ZoomAnimationListener listener) {
        // The view is taken from its old screen; a second call finds none.
        if (splashView == null) {
            return null;
        }
        listener.animationStart(ANIMATION_MS);
        zoomViewContainer = toSmallWindow(splashView, decorView, contentView, listener::animationEnd);
        // Cleared so this manager holds no old view or ad. zoomViewContainer stays until the next
        // zoom.
        splashView = null;
        splashAD = null;
        return zoomViewContainer;
    }

    /**
     * Takes a splash view out of its old screen into a window a third of contentView's width in the corner of
     * decorView, shrinking it there in ANIMATION_MS; then runs end.
     */
    static ViewGroup toSmallWindow(View splashView, ViewGroup decorView, ViewGroup contentView, Runnable end) {
        // A view can have only one parent; adding it while still attached throws
        // IllegalStateException.
        if (splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        FrameLayout container = new FrameLayout(decorView.getContext());
        container.addView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // contentView must be laid out, since before layout its width is 0. A width of 1080 gives
        // a 360 x 640 window.
        int width = contentView.getWidth() / 3;
        decorView.addView(container, new FrameLayout.LayoutParams(width, width * 16 / 9, Gravity.BOTTOM | Gravity.END));
        // Starts three times larger, about contentView's width, and shrinks to the window.
        container.setScaleX(3);
        container.setScaleY(3);
        // end runs only when the animation completes.
        container.animate().scaleX(1).scaleY(1).setDuration(ANIMATION_MS).withEndAction(end);
        return container;
    }
}
