/*
 * Holds what every ad adapter shares: the context, the zone and platform configs, and a request
 * timer. A subclass's handle() starts the timer, and its notify methods stop it when a result
 * arrives. If the timer fires first, the request fails with TIME_OUT, and the subclasses' notify
 * methods then check isTimeOut to drop late results. Finishing after a timeout is left to
 * requestTimeOut(). The report methods only write a log line naming the event, platform id, zone
 * id and adapter class. The platform getters read adPlatConfig, so it must be set before they are
 * called.
 */
package com.jh.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.AdzConfig;
import com.jh.utils.LogUtil;

/**
 * Root of every adapter base: the configs, the request timer and the statistics reports.
 * The timer runs on the main looper; at expiry the request fails once with "time out", then
 * isTimeOut is set and requestTimeOut() lets the adapter finish itself.
 */
public abstract class AdAdapter {
    public static final int STATE_START = 1;
    public static final int STATE_REQUEST = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAIL = 4;
    /** the failure that a request timeout gives; the adapter then finishes itself */
    public static final String TIME_OUT = "time out";
    /** used when neither the adapter nor the zone gives a request timeout */
    private static final long DEFAULT_REQ_OUT_TIME = 5000;

    protected Context ctx;
    protected AdzConfig adzConfig;
    protected AdPlatDistribConfig adPlatConfig;
    protected boolean isTimeOut;
    protected int mState = STATE_START;

    /**
     * Bound to the main looper, so the timeout runs on the UI thread whichever thread started the
     * timer.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The failure goes out before isTimeOut is set, because the subclasses'
            // notifyRequestAdFail returns early once isTimeOut is true; swapping these two lines
            // would silence the timeout.
            notifyRequestAdFail(TIME_OUT);
            isTimeOut = true;
            reportTimeOutFail();
            // The core has already been told of the failure; cleaning up the adapter is left to
            // this hook.
            requestTimeOut();
        }
    };

    public abstract boolean handle(int adType);

    public abstract void finish();

    public abstract void requestTimeOut();

    public abstract void notifyRequestAdFail(String error);

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyShowAd();

    public abstract void notifyShowAdError(int errorCode, String errorMsg);

    public abstract void notifyClickAd();

    public void onPause() {
    }

    public void onResume() {
    }

    public void startShowAd() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void stopLoad() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onShowDelay() {
    }

    public String getBannerClickPos() {
        return null;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    public double getAdPriorityPercent() {
        return adPlatConfig.priority;
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public Double getShowNumPercent() {
        return 0.0;
    }

    /** An adapter's own request timeout in ms; 0 takes the zone's. */
    public int getCostomSkipOutTime() {
        return 0;
    }

    /** The request timeout in ms. */
    public long getReqOutTime() {
        // An adapter's own value wins, then the zone's skipOutTime in seconds, then 5000 ms:
        // custom 0 with skipOutTime 3.5 gives 3500 ms, custom 0 with skipOutTime 0 gives 5000.
        if (getCostomSkipOutTime() > 0) {
            return getCostomSkipOutTime();
        }
        if (adzConfig != null && adzConfig.skipOutTime > 0) {
            return (long) (adzConfig.skipOutTime * 1000);
        }
        return DEFAULT_REQ_OUT_TIME;
    }

    public boolean isCacheRequest() {
        return true;
    }

    protected void startTimer() {
        // Restarting clears an earlier timeout flag and drops any pending run, so at most one
        // timeout is pending per adapter.
        isTimeOut = false;
        timerHandler.removeCallbacks(timeOutRunnable);
        timerHandler.postDelayed(timeOutRunnable, getReqOutTime());
    }

    protected void stopTimer() {
        timerHandler.removeCallbacks(timeOutRunnable);
    }

    protected void reportRequestAd() {
        report("request");
    }

    protected void reportRequestAdScucess() {
        report("success");
    }

    protected void reportRequestAdFail(String error) {
        report("fail " + error);
    }

    protected void reportShowAd() {
        report("show");
    }

    protected void reportShowAdError(int errorCode, String errorMsg) {
        report("show error " + errorCode + " " + errorMsg);
    }

    protected void reportClickAd() {
        // A null position, the default, logs a plain click.
        String pos = getBannerClickPos();
        report(pos == null ? "click" : "click at " + pos);
    }

    protected void reportIntersClose(int seconds) {
        report("close after " + seconds + "s");
    }

    protected void reportTimeOutFail() {
        report("time out");
    }

    /**
     * Only logs; a missing platform config prints as -1 and a missing zone as null.
     */
    private void report(String event) {
        LogUtil.LogD("report " + event + ": plat " + (adPlatConfig == null ? -1 : adPlatConfig.platId)
                + ", zone " + (adzConfig == null ? null : adzConfig.adzId) + ", " + getClass().getSimpleName());
    }
}
