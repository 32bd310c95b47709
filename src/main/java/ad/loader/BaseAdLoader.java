/*
 * Drives one ad placement from load() to teardown. doLoad checks preconditions on the caller's
 * thread, then posts the task-package AdLoader's loadAds to the main thread. Results come back
 * through the AdLoader and Request.ResultCallback methods. Most of these look up the placement's
 * cached AdLoadResult, report a distinct No Fill code when it is missing, and otherwise forward to
 * the notify methods. The notify methods then post the abstract on* hooks that subclasses
 * implement. destroy() releases the rendered event and the impl reference, and later notify calls
 * are dropped.
 */
package ad.loader;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jd.ad.sdk.core.event.CustomAdEvent;
import com.jd.ad.sdk.imp.hr_2;
import com.jd.ad.sdk.work.JadPlacementParams;

import ad.sdk.mediation.core.cache.AdCache;
import adsdk.core.internal.base.model.AdResponse;
import adsdk.core.internal.base.model.AdResponseImpl;
import ad.sdk.mediation.core.model.entity.AdLoadResult;
import solneren.jad_bo.solneren.solneren.network.AdEventMessage;
import solneren.jad_bo.solneren.solneren.network.NetworkUtils;
import solneren.jad_bo.solneren.solneren.network.Request;
import ad.mediation.sdk.core.report.AdReporter;
import adsdk.core.internal.base.util.ActivityChecker;
import ad.mediation.sdk.core.util.AdLog;
import adsdk.core.internal.base.util.MainThreadRunner;

/**
 * Every notify method drops the event once destroyed is set and otherwise posts the matching
 * abstract hook to the main thread, which runs it only if destroy() has not come in between, so
 * subclasses never see callbacks after destroy().
 */
public abstract class BaseAdLoader implements AdLoader, Request.ResultCallback {
    /**
     * Set only by onDataReady, after its cache check passes, and null until then.
     */
    public AdResponse adResponse;
    /**
     * 当前Activity
     */
    public Activity activity;
    /**
     * 当前广告位
     */
    public String placementId;
    /**
     * 封装广告加载所需参数的类
     */
    public JadPlacementParams placementParams;
    /**
     * Cleared by destroy(); onClick checks it for null before forwarding a click.
     */
    public hr_2 adImpl;
    /**
     * Stored by the onRenderSuccess overload, and released and cleared by destroy().
     */
    public CustomAdEvent adEvent;
    /**
     * 当前扩展类是否被销毁
     */
    public boolean destroyed = false;

    /**
     * placementParams must be non-null, since its placement id is read here; the id is read once
     * and kept in placementId.
     */
    public BaseAdLoader(Activity activity, JadPlacementParams placementParams,
                        hr_2 adImpl) {
        this.activity = activity;
        this.placementId = placementParams.getPlacementId();
        this.placementParams = placementParams;
        this.adImpl = adImpl;
        // Saves a default config for this placement in AdCache at construction, before any load
        // runs.
        AdCache.saveDefaultConfig(placementParams);
    }

    /**
     * 具体加载逻辑
     */
    private void doLoad() {
        try {
            // log record
            AdLog.log("================= Start ============== ");
            // check if the load preconditions are OK
            com.jd.ad.sdk.hr.hr.hr checkResult = checkLoadPreconditions();
            // A non-null result means a check failed. Its hr() is reported as the code and its
            // RfWRn() as the message, and the load stops before anything is posted.
            if (null != checkResult) {
                // report
                AdReporter.report(AdReporter.CATEGORY,
                        AdReporter.ACTION,
                        checkResult.hr(),
                        checkResult.RfWRn());
                notifyLoadFailed(checkResult.hr(), checkResult.RfWRn());
                return;
            }
            // execute the load logic
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        new ad.task.AdLoader().loadAds(activity, placementParams,
                                BaseAdLoader.this, BaseAdLoader.this);
                    } catch (Throwable throwable) {
                        // An exception from loadAds surfaces here on the main thread, after doLoad
                        // has returned. It is therefore reported as 20003, separate from the outer
                        // 20004.
                        notifyLoadFailed(20003,
                                throwable.getMessage());
                        AdReporter.report(AdReporter.CATEGORY,
                                AdReporter.ACTION,
                                20003,
                                throwable.getMessage());
                    }
                }
            });
        } catch (Throwable throwable) {
            // Catches failures on the calling thread, from the checks or from posting, and gives
            // them code 20004.
            notifyLoadFailed(20004, throwable.getMessage());
            AdReporter.report(AdReporter.CATEGORY, AdReporter.ACTION,
                    20004, throwable.getMessage());
        }
    }

    /**
     * Validates preconditions for the ad loading process.
     * Checks if the placementId is provided, if the activity is available, if the network is available,
     * and if the ads have not been destroyed.
     *
     * @return An error result if any precondition is not met, otherwise null.
     */
    private com.jd.ad.sdk.hr.hr.hr checkLoadPreconditions() {
        // The checks run in this order and the first failure wins. For example, an empty id with
        // no network yields 20059, not 20061.
        if (TextUtils.isEmpty(placementId)) {
            return com.jd.ad.sdk.hr.hr.RfWRn.hr(20059,
                    "placement id is null");
        }

        if (!isActivityAvailable()) {
            return com.jd.ad.sdk.hr.hr.RfWRn.hr(20060,
                    "Activity is null or destroyed");
        }

        // Runs after the activity check, so the activity passed in as context has already passed
        // ActivityChecker.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return com.jd.ad.sdk.hr.hr.RfWRn.hr(20061,
                    "Network is not available,please check network");
        }

        if (destroyed) {
            return com.jd.ad.sdk.hr.hr.RfWRn.hr(20062,
                    "This ad object has been destroyed , please re-init it before load ad");
        }

        // null means every check passed.
        return null;
    }

    /**
     * 外部调用此方法发起加载
     */
    public void load() {
        doLoad();
    }

    /**
     * 资源回收
     */
    public void destroy() {
        // Set first, so that hooks already queued by the notify methods see it and skip. It is
        // never reset in this class, so the object stays dead after destroy().
        destroyed = true;
        if (null != this.adEvent) {
            this.adEvent.destroy();
            this.adEvent = null;
        }
        this.adImpl = null;
    }

    /**
     * notify data ready, that is response returned, but not render the ad yet。
     */
    public void notifyDataReady() {
        if (destroyed) {
            return;
        }
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onReady();
                }
            }
        });
    }

    /**
     * 加载完成，回调load成功
     */
    public void notifyLoadSuccess() {
        if (destroyed) {
            return;
        }
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onLoaded();
                }
            }
        });
    }

    /**
     * 关闭
     */
    public void notifyClose() {
        if (destroyed) {
            return;
        }
        // The log is written on the calling thread, and only when the event is not dropped.
        AdLog.log("[AdCallback] close, placementId: " + placementId);
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onClosed();
                }
            }
        });
    }

    /**
     * 广告展示成功，回调onRenderedSuccess
     */
    public void notifyRenderSuccess() {
        if (destroyed) {
            return;
        }
        AdLog.log("[load] ~~~~~~ render success ~~~~~~~");
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onRenderedSuccess();
                }
            }
        });
    }

    /**
     * 加载失败，回调onLoadFailed
     */
    public void notifyLoadFailed(final int code, final String message) {
        // Every failure path here ends in this method, including the No Fill cases and thrown
        // exceptions. Apart from render errors, onLoadFailed is therefore the one failure hook.
        if (destroyed) {
            return;
        }
        AdLog.log("[load] load failed, " + message);
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onLoadFailed(code, message);
                }
            }
        });
    }

    /**
     * 广告展示失败，回调onRenderFailed
     */
    public void notifyRenderFailed(final int code, final String message) {
        if (destroyed) {
            return;
        }
        AdLog.log("[load] render failed, " + message);
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onRenderFailed(code, message);
                }
            }
        });
    }

    /**
     * 曝光
     */
    public void notifyExposure() {
        if (destroyed) {
            return;
        }
        AdLog.log("[AdCallback] exposure, placementId: " + placementId);
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onExposed();
                }
            }
        });
    }

    public abstract void onLoaded();

    public abstract void onExposed();

    public abstract void onClosed();

    public abstract void onReady();

    public abstract void onRenderedSuccess();

    public abstract void onRenderFailed(int code, String message);

    public abstract void onLoadFailed(int code, String message);

    public boolean isActivityAvailable() {
        if (!ActivityChecker.check(activity)) {
            return false;
        }
        return true;
    }

    /**
     * A successful network result only signals data ready. The AdEventMessage is not stored,
     * unlike the response handled by onDataReady.
     */
    @Override
    public void onSuccess(AdEventMessage data) {
        notifyDataReady();
    }

    /**
     * 加载接口返回失败
     */
    @Override
    public void onError(int code, String msg) {
        // Network errors pass their code and message straight through to onLoadFailed.
        notifyLoadFailed(code, msg);
    }

    /**
     * 加载成功
     */
    public void onAdPrepared(AdLoadResult adLoadResult) {
        // Does nothing beyond the destroyed check. onLoadSuccess calls it with the cached result
        // just before notifyLoadSuccess, so an override sees that result before onLoaded is
        // posted.
        if (destroyed) {
            return;
        }
    }

    @Override
    public void onLoadError(String placementId, com.jd.ad.sdk.hr.hr.hr error) {
        // The code comes from error.hr() and the message from error.toString(). The precondition
        // path instead uses RfWRn() as the message.
        notifyLoadFailed(error.hr(), error.toString());
    }

    @Override
    public void onDataReady(String placementId, AdResponseImpl response) {
        // Each callback that needs the placement first looks up its cached AdLoadResult. When the
        // entry is missing, the callback reports and fails with its own code: 20052 render
        // success, 20053 data ready, 20054 render error, 20055 load success, 20056 exposure.
        // Reports thus show at which stage the entry was absent.
        AdLoadResult ad = AdCache.getConfig(placementId);
        if (ad == null) {
            AdReporter.report(AdReporter.CATEGORY, AdReporter.ACTION, 20053,
                    "No Fill");
            notifyLoadFailed(20053, "No Fill");
            return;
        }
        // Stored before notifying, so adResponse is already set when the posted onReady runs.
        this.adResponse = response;
        notifyDataReady();
    }

    @Override
    public void onExposure(String placementId) {
        AdLoadResult ad = AdCache.getConfig(placementId);
        if (ad == null) {
            AdReporter.report(AdReporter.CATEGORY, AdReporter.ACTION, 20056,
                    "No Fill");
            notifyLoadFailed(20056, "No Fill");
            return;
        }
        notifyExposure();
    }

    @Override
    public void onLoadSuccess(String placementId) {
        AdLoadResult ad = AdCache.getConfig(placementId);
        if (ad == null) {
            AdReporter.report(AdReporter.CATEGORY, AdReporter.ACTION, 20055,
                    "No Fill");
            notifyLoadFailed(20055, "No Fill");
            return;
        }
        onAdPrepared(ad);
        notifyLoadSuccess();
    }

    @Override
    public void onRenderSuccess(String placementId, Object view, CustomAdEvent adEvent) {
        AdLoadResult ad = AdCache.getConfig(placementId);
        if (ad == null) {
            AdReporter.report(AdReporter.CATEGORY, AdReporter.ACTION, 20052,
                    "No Fill");
            notifyLoadFailed(20052, "No Fill");
            return;
        }
        // Delegates to the overload that stores the event, passing it the cached result.
        onRenderSuccess(ad, view, adEvent);
    }

    @Override
    public void onRenderError(String placementId, com.jd.ad.sdk.hr.hr.hr error) {
        AdLoadResult ad = AdCache.getConfig(placementId);
        if (ad == null) {
            AdReporter.report(AdReporter.CATEGORY, AdReporter.ACTION, 20054,
                    "No Fill");
            notifyLoadFailed(20054, "No Fill");
            return;
        }
        // Reaching here means the entry exists; the render error goes to onRenderFailed, not
        // onLoadFailed.
        notifyRenderFailed(error.hr(), error.toString());
    }

    @Override
    public synchronized void onClose(String placementId) {
        notifyClose();
    }

    @Override
    public void onClick(String placementId) {
        // Clicks are forwarded directly on the calling thread rather than posted. They are skipped
        // once destroy() has run or while adImpl is null.
        if (!destroyed && adImpl != null) {
            adImpl.onAdClicked();
        }
    }

    /**
     * Stores the event before notifying, so destroy() can release it even if it runs before
     * onRenderedSuccess does.
     */
    public synchronized void onRenderSuccess(
            @NonNull AdLoadResult adLoadResult, Object rootView,
            CustomAdEvent adEvent
    ) {
        this.adEvent = adEvent;
        notifyRenderSuccess();
    }


}
