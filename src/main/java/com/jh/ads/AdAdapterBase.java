/*
 * Base for adapters that own a root ViewGroup and a SplashConfig and report to an AdCallback.
 * handle() starts the timeout timer and asks the subclass to begin loading through
 * startRequestAd(). The subclass later calls the notify methods, which log, report and forward to
 * coreListener. Once isTimeOut is set, request success, request failure and show notifications are
 * dropped, while click, close and show-error still pass. finish() lets the subclass release its ad
 * objects first, then drops the listener, view and context.
 */
package com.jh.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.utils.LogUtil;
import com.jh.listener.AdCallback;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.SplashConfig;

public abstract class AdAdapterBase extends AdAdapter {
    protected AdCallback coreListener = null;
    protected ViewGroup rootView = null;

    public AdAdapterBase(ViewGroup root, Context ctx, SplashConfig adzConfig,
                         AdPlatDistribConfig adPlatConfig, AdCallback coreListener) {
        this.ctx = ctx;
        this.rootView = root;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();
    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int adType) {
        startTimer(); // 开启超时计时
        if (startRequestAd()) {
            reportRequestAd();
            return true;
        } else {
            stopTimer();
            return false;
        }
    }

    @Override
    public void finish() {
        // Called before ctx is cleared, so a subclass can still use ctx while releasing its ad
        // objects.
        onFinishClearCache();
        coreListener = null;
        rootView = null;
        ctx = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void notifyRequestAdFail(String error) {
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);
        stopTimer(); // 停止超时计时
        reportRequestAdFail(error);
        // coreListener is null after finish(), so a late callback is only logged and reported.
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, error);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer(); // 停止超时计时
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyShowAd() {
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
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
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd(){
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }
}
