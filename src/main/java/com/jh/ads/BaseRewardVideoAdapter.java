/*
 * Runs one reward-video request and passes its results to an AdInitCallback. handle() throttles
 * requests, starts the base timer and calls the subclass's startRequestAd. The subclass then calls
 * the notify methods, which stop the timer, log and forward to the core. After a timeout, load
 * results are dropped. After finish(), the listener is null and no further callbacks reach the
 * core.
 */
package com.jh.ads;

import android.content.Context;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.AdzConfig;
import com.jh.listener.AdInitCallback;
import com.jh.utils.LogUtil;

/**
 * Base for reward-video adapters: load, then show when the core asks; the video's start, completion,
 * reward and close go to the core.
 */
public abstract class BaseRewardVideoAdapter extends AdAdapter {
    protected AdInitCallback coreListener;
    private long lastRequestTime;

    public BaseRewardVideoAdapter(Context ctx, AdzConfig adzConfig, AdPlatDistribConfig adPlatConfig, AdInitCallback listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    @Override
    public abstract void startShowAd();

    @Override
    public abstract boolean isLoaded();

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    /** Least seconds between two requests; 0: none. */
    public long getDelayReqTime() {
        return 0;
    }

    @Override
    public boolean handle(int adType) {
        long now = System.currentTimeMillis();
        // getDelayReqTime is in seconds: with 10, a request 4000 ms after the last is refused and
        // one 10000 ms after goes ahead; the first request always passes because lastRequestTime
        // starts at 0.
        if (lastRequestTime > 0 && now - lastRequestTime < getDelayReqTime() * 1000) {
            LogUtil.LogDByDebug(getClass().getSimpleName() + " request refused: too soon after the last");
            return false;
        }
        // Stamped before the request starts, so a start that fails still counts toward the next
        // delay.
        lastRequestTime = now;
        // The timer starts before startRequestAd so that a result reported synchronously inside it
        // can still stop the timer.
        startTimer();
        if (startRequestAd()) {
            reportRequestAd();
            return true;
        }
        // No request went out, so no timeout must fire.
        stopTimer();
        return false;
    }

    @Override
    public void finish() {
        onFinishClearCache();
        // Later notifications check for null and reach no one.
        coreListener = null;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // The core already got the timeout failure, so a late success is dropped.
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyRequestAdFail(String error) {
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);
        stopTimer();
        reportRequestAdFail(error);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, error);
        }
    }

    @Override
    public void notifyShowAd() {
        reportShowAd();
    }

    public void notifyVideoStarted() {
        // A video start counts as the show for reporting; the core hears of it as onVideoStarted.
        notifyShowAd();
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    public void notifyVideoCompleted() {
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    public void notifyVideoRewarded(String reward) {
        if (coreListener != null) {
            coreListener.onVideoRewarded(this, reward);
        }
    }

    public void notifyCloseVideoAd() {
        if (coreListener != null) {
            coreListener.onCloseVideoAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int errorCode, String errorMsg) {
        reportShowAdError(errorCode, errorMsg);
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }
}
