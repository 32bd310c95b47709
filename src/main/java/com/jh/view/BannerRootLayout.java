/*
 * Holds the banner and records where each touch gesture went down, so click statistics can read
 * that point afterwards.
 */
package com.jh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The banner container: it holds the banner view and keeps the last touch point for click statistics.
 */
public class BannerRootLayout extends RelativeLayout {
    private float bannerX;
    private float bannerY;

    public BannerRootLayout(Context context) {
        super(context);
    }

    public BannerRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs for events bound for the children too; it only notes the down point in this layout's
     * coordinates and returns the default answer, so the banner still gets the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            bannerX = ev.getX();
            bannerY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public float getBanner_X() {
        return bannerX;
    }

    public float getBanner_Y() {
        return bannerY;
    }
}
