/*
 * Provides the shared request, timeout and callback handling for interstitial ad adapters.
 * Subclasses supply startRequestAd, startShowAd, isLoaded and onFinishClearCache, and call the
 * notify methods when their SDK reports events. A request goes through startloadInter, which
 * checks the stop flag, the minimum interval and the request count limit, arms a timeout runnable
 * and then calls startRequestAd. Success, failure and timeout each require mState to still be
 * STATE_REQUEST, so whichever arrives first settles the request and later ones are ignored. Counts
 * go to AdNumLimitManager, and the last failure time is kept in shared preferences so it outlives
 * the adapter.
 */
package com.jh.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.InterstitialConfig;
import com.jh.listener.AdPlatListener;
import com.jh.utils.AdNumLimitManager;
import com.jh.utils.LogUtil;
import com.weltaria.common.UserApp;

/**
 * 插屏广告基类
 * 封装了通用逻辑和回调处理
 */

public abstract class InterstitialAdBase extends AdAdapter {
    /**
     * Cleared by finish, so every listener call checks it for null first.
     */
    protected AdPlatListener coreListener;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; the timeout and the delayed success and failure callbacks all run on it.
     */
    private Handler mHandler;
    /**
     * Milliseconds of the last request that passed its checks; zero until then, which lets the
     * first request skip the interval check. It is also the base for the 500 ms minimum in the
     * notify methods.
     */
    private long mFirstRequestTime;//第一次调用请求方法
    /**
     * Set by a successful load and cleared by the first show after it, so the show report and
     * onShowAd fire at most once per loaded ad.
     */
    private boolean canReportShow = false;//能否汇报展示，只有在成功回调之后
    /**
     * Show time in seconds, zero when no reported show is pending; notifyCloseAd measures the open
     * duration from it.
     */
    private long intersShowTime = 0;

    //加载失败时间记录
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_inter_time";
    /**
     * Minimum gap in seconds between requests; zero turns the interval check off.
     */
    protected  double mReqInter = 0;
    /**
     * Nothing here clears it once stopLoad sets it, so every later startloadInter fails at once.
     */
    private boolean mStopLoad = false;

    /**
     * 构造函数
     *
     * @param adzSdkConfig  广告位配置
     * @param platConfig    渠道配置
     * @param coreListener  广告监听
     */
    public InterstitialAdBase(Context context, InterstitialConfig adzSdkConfig, AdPlatDistribConfig platConfig, AdPlatListener coreListener) {
        this.ctx = context;
        this.adzConfig = adzSdkConfig;
        this.adPlatConfig = platConfig;
        this.coreListener = coreListener;
        mHandler = new Handler();
        mStopLoad = false;
        // A non-zero getDelayReqTime from a subclass wins; otherwise a positive reqInter from the
        // platform config is used, and if neither applies mReqInter stays 0.
        if (getDelayReqTime() != 0) {
            mReqInter = getDelayReqTime();
        } else if (platConfig.reqInter > 0) {
            mReqInter = platConfig.reqInter;
        }
    }

    /**
     * Only the two config objects are swapped; mReqInter keeps the value computed in the
     * constructor.
     */
    public void reSetConfig(InterstitialConfig adzSdkConfig, AdPlatDistribConfig platConfig) {
        this.adzConfig = adzSdkConfig;
        this.adPlatConfig = platConfig;
    }
    /**
     * 获取广告平台配置Id
     */
    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    /**
     * 获取广告平台优先级和百分比值的组合
     */
    @Override
    public double getAdPriorityPercent() {
        // Example: priority 2, percent 0.3 and platId 724 give about 230.000724. The platform id
        // adds only a millionth-scale fraction, so platforms with equal priority and percent still
        // get distinct values.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + (double) adPlatConfig.platId / (double) 1000000;
    }

    /**
     * 获取广告平台优先级
     */
    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    /**
     * 获取广告平台百分比
     */
    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    /**
     * 获取广告平台组别Id
     */
    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    /**
     * 获取广告倒计时显示秒数
     */
    public double getCountDown() {
        // A negative configured value falls back to 5 seconds; zero is returned unchanged.
        double countDown = ((InterstitialConfig) adzConfig).countDown;
        if (countDown < 0)
            countDown = 5;
        return countDown;
    }

    /**
     * 开始加载插屏广告
     */

    @Override
    public boolean handle(int arg1) {
        // Loading is asynchronous, so this always returns false and the outcome arrives later
        // through the notify methods.
        startloadInter();
        return false;
    }

    //具体请求广告在子类实现
    public void startloadInter(){
        // Every early exit below leaves mState at STATE_FAIL without calling the listener, so
        // callers learn of a refused request only from the state, for example via isLoadFaile.
        mState = STATE_START;
        if(mStopLoad){
            mState = STATE_FAIL;
            return;
        }

        if(mReqInter>0){
            // Example: mReqInter 30 gives a 30000 ms gap; if the previous request was 10 s ago,
            // getFirstRequestDelayTime returns 20000 and this request is refused.
            long delay = (long) (mReqInter * 1000);
            long firstDelay = getFirstRequestDelayTime(delay);
            if (firstDelay > 0) {
                mState = STATE_FAIL;
                return;
            }
        }

        if (!canRequstAd()) {
            mState = STATE_FAIL;
            return;
        }

        // Recorded only after all checks pass, so a refused attempt does not push the next allowed
        // request further out.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is armed before startRequestAd so that even a synchronous result can cancel
        // it; if startRequestAd returns false it is removed again.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        boolean startRequestAd = startRequestAd();
        if(startRequestAd){
            if(isCacheRequest()){
                reportRequestAd();
            }
            // Type 0 counts a request; delaySuccess, notifyShowAd and notifyClickAd use 1, 2 and
            // 3.
            setNumCount(0);
        }else{
            mHandler.removeCallbacks(TimeDownRunnable);
            mState = STATE_FAIL;
        }
    }

  //检查请求次数限制
    private boolean canRequstAd() {
        return AdNumLimitManager.getInstance().canReqMaxNum(this.adPlatConfig, 1);
    }

    private void setNumCount(int type) {
        // Keys look like "1_724_2" for a show on platform 724, and "1_<adzId>_all_<type>" for the
        // ad slot. A null or "0,0,0,0" limit skips the write, except that shows (type 2) are
        // always counted for the platform because getShowNumPercent reads that key.
        if (type == 2 || (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))) {
            AdNumLimitManager.getInstance().setNumCount(1 + "_" + adPlatConfig.platId + "_" + type);
        }
        if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            AdNumLimitManager.getInstance().setNumCount(1 + "_" + adzConfig.adzId + "_" + "all" + "_" + type);
        }
    }


    /**
     * 获取已展示次数与平台百分比配置的比值
     */
    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : "+adPlatConfig.percent);
        // Example: 6 recorded shows with percent 0.3 give 20.0.
        return AdNumLimitManager.getInstance().getNumCount(1+"_"+adPlatConfig.platId+"_"+2)/adPlatConfig.percent;
    }

    /**
     * 检测第一次请求的时间限制
     */
    protected long getFirstRequestDelayTime(long delay) {
        long requestTime = this.mFirstRequestTime;
        // When a subclass returns true from isFailedReload, the gap is measured from the last
        // stored failure instead of the last request.
        if (isFailedReload()) {
            // 失败重载时，以上一次加载失败时间计算间隔
            requestTime = getLastFailedTime();
        }
        long currentTime = System.currentTimeMillis();
        // A zero base means no earlier request or no stored failure, so the request goes ahead at
        // once.
        if (requestTime == 0) {
            // 第一次调用 直接放行
            return 0;
        }
        long time = requestTime + delay;
        if (time < currentTime) {
            return 0;
        }
        LogUtil.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        // The remaining wait in milliseconds; any positive value makes startloadInter refuse the
        // request.
        return time - currentTime;
    }

    /**
     * 获取上一次请求失败时间
     */
    private long getLastFailedTime() {
        int failedTime = UserApp.curApp().getSharePrefParamIntValue(KEY_FAILED_LOAD_TIME, 0);
        LogUtil.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
        // The preference holds whole seconds as an int, so it is converted back to milliseconds
        // here.
        return ((long) failedTime) * 1000;
    }


    /**
     * 记录广告加载失败时间
     */
    private void setLoadFail(String failReason) {
        LogUtil.LogDByDebug("setLoadFail  adapter: " + this);
        // Seconds are stored because the preference is an int; a millisecond timestamp would not
        // fit.
        long time = System.currentTimeMillis() / 1000;
        UserApp.curApp().setSharePrefParamIntValue(KEY_FAILED_LOAD_TIME, (int) time);
        mState = STATE_FAIL;
    }

    /**
     * 关闭广告并清除广告缓存资源
     */
    @Override
    public void finish() {
        // Subclass cleanup runs first, then the listener is dropped so callbacks still queued on
        // mHandler reach no listener.
        onFinishClearCache();
        coreListener = null;
    }

    /**
     * 请求广告失败通知
     */
    @Override
    public void notifyRequestAdFail(final String msg) {
        //如果加载时间小于500ms，则延时500ms返回事件
        long delay = 0;
        // Example: a failure reported 200 ms after the request is delivered at about 700 ms, since
        // the delay is a fixed 500 ms rather than the remainder; one reported at 800 ms goes out
        // at once.
        if ((System.currentTimeMillis() - mFirstRequestTime) >= 500) {
            delay = 0;
        } else {
            delay = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, delay);

    }

    private void delayFail(String msg){
        // Only the first of success, failure or timeout while in STATE_REQUEST is acted on.
        if (mState != STATE_REQUEST) {
            LogUtil.LogD(this.getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_FAIL;
        // Cancels the pending timeout so it cannot report a second outcome.
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        reportRequestAdFail(msg);

        if(coreListener!= null){
            coreListener.onReceiveAdFailed(this, msg);
        }

        //设置加载失败时间
        setLoadFail("fail");
    }

    /**
     * 请求广告成功通知
     */
    @Override
    public void notifyRequestAdSuccess() {
        long delay = 0;
        // Uses the same 500 ms minimum as notifyRequestAdFail.
        if ((System.currentTimeMillis() - mFirstRequestTime) >= 500) {
            delay = 0;
        } else {
            delay = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delay);
    }

    private void delaySuccess(){
        if (mState != STATE_REQUEST) {
            LogUtil.LogD(this.getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");

        if(coreListener!= null){
            coreListener.onReceiveAdSuccess(this);
        }

        if(isCacheRequest()){
            reportRequestAdScucess();
        }

        // Allows exactly one show report for this load.
        canReportShow = true;
        setNumCount(1);
    }

    /**
     * 展示广告通知
     */
    @Override
    public void notifyShowAd() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyShowAd");

        // Counted before the canReportShow check, so every show the SDK reports is counted even
        // when it is not reported.
        setNumCount(2);

        if (!canReportShow) {
            return;
        }
        canReportShow = false;

        intersShowTime = System.currentTimeMillis() / 1000;
        reportShowAd();

        if (coreListener != null) {
            coreListener.onShowAd(this);
        }

    }
    /**
     * 展示广告通知(用于展示过程中的错误提示)
     */
    @Override
    public void notifyShowAdError(int code,String msg) {
        reportShowAdError(code,msg);
    }
    /**
     * 点击广告回调通知
     */
    @Override
    public void notifyClickAd() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();

        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
        setNumCount(3);
    }

    /**
     * 关闭广告通知
     */
    public void notifyCloseAd() {


        // Example: shown at 1000 s and closed at 1012 s gives 12. A zero intersShowTime means no
        // show was reported, so no duration is sent; resetting it stops a second close from
        // reporting again.
        int closeTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);
        LogUtil.LogD(this.getClass().getSimpleName() + " closeTime : " + closeTime);
        LogUtil.LogD(this.getClass().getSimpleName() + " intersShowTime : " + intersShowTime);
        if (intersShowTime != 0 && closeTime >= 0) {
            intersShowTime = 0;
            reportIntersClose(closeTime);
        }
        // Closing returns the adapter to STATE_START whether or not a show was reported.
        mState = STATE_START;

        LogUtil.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public boolean isLoadFaile() {
        return (mState == STATE_FAIL);
    }
    //子类自己继承
    public abstract boolean startRequestAd();
    //子类继承
    public abstract void onFinishClearCache();
    //子类继承
    @Override
    public abstract void startShowAd();
    //子类继承
    @Override
    public abstract boolean isLoaded();

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Removing every callback also discards the timeout and any success or failure still
        // waiting out its 500 ms delay, so those outcomes never reach the listener.
        mHandler.removeCallbacksAndMessages(null);
    }
    //当前类的定时器
    private Runnable TimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.LogDByDebug("TimeDownRunnable run inter : "+adPlatConfig.platId);
            if (mState != STATE_REQUEST) {
                LogUtil.LogD(this.getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            // Unlike delayFail, a timeout neither calls the listener nor stores a failure time, so
            // failed-reload intervals are not measured from it.
            mState = STATE_FAIL;
            reportTimeOutFail();
        }
    };
    //子类继承
    public long getDelayReqTime(){
        // In seconds; a non-zero override replaces platConfig.reqInter in the constructor.
        return 0;
    }

    public boolean isFailedReload() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean reLoadByConfigChang(){
        return false;
    }
    @Override
    public void onShowDelay() {

    }
}
