/*
 * Runs a native-ad request for a given count and hands the resulting NativeAdHolder list to an
 * AdStatusListener. handle(count) starts the base timer around startRequestAd(count). The subclass
 * then reports through the notify methods, which stop the timer and forward to the core unless the
 * request already timed out. finish() clears the subclass's cache and drops the listener, after
 * which callbacks reach no one.
 */
package com.jh.ads;

import android.content.Context;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.jh.listener.AdStatusListener;
import com.jh.utils.LogUtil;

import java.util.List;

/**
 * Base for native adapters: a request hands the core a list of NativeAdHolder; late results after a
 * timeout are dropped.
 */
public abstract class NativeAdapterBase extends AdAdapter {
    protected AdStatusListener coreListener;

    public NativeAdapterBase(Context ctx, NativeAdParams adzConfig, AdPlatDistribConfig adPlatConfig, AdStatusListener listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    /** Asks for count ads; true when the request went out. */
    public abstract boolean startRequestAd(int count);

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int count) {
        // Started first so that a synchronous result inside startRequestAd can stop it; it is
        // stopped again if no request went out.
        startTimer();
        if (startRequestAd(count)) {
            reportRequestAd();
            return true;
        }
        stopTimer();
        return false;
    }

    @Override
    public void finish() {
        onFinishClearCache();
        coreListener = null;
    }

    /** The SDK has loaded; the list form that follows reports the ads. */
    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        // Only stops the timer: nothing is reported or forwarded. Once this runs no timeout can
        // fire, and the core waits for the list form.
        stopTimer();
    }

    public void notifyRequestAdSuccess(List<NativeAdHolder> ads) {
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess " + ads.size());
        stopTimer();
        // Only the list form counts the request as a success and gives the ads to the core.
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this, ads);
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
        if (coreListener != null) {
            coreListener.onShowAd(this);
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
