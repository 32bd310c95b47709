/*
 * Runs one mediation round for a placement: every matching instance is loaded at once and reports
 * back through this listener, while a background task waits for all of them before choosing a
 * result. A CountDownLatch sized to the instance count is counted down once per reported success
 * or failure. A success on the platform matching Constants.Platform.AN sets jdLoaded and is told
 * it won at once; other successes are kept in fallbackEvent. When the latch opens, the fallback
 * wins only if no AN instance loaded, and if nothing loaded the callback receives error 20002.
 */
package ad.task;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.ad.sdk.core.event.CustomAdEvent;
import com.jd.ad.sdk.work.JadPlacementParams;

import ad.sdk.mediation.core.TaskDispatcher;
import ad.adapter.Constants;
import ad.loader.AdEventFactory;
import ad.sdk.mediation.core.cache.AdCache;
import app.ad.listener.AdLoadListener;
import ad.mediation.sdk.core.model.AdSlot2;
import ad.sdk.mediation.core.model.entity.AdLoadResult;
import solneren.jad_bo.solneren.solneren.network.Request;
import ad.mediation.sdk.core.report.AdReporter;
import ad.mediation.sdk.core.util.AdLog;
import adsdk.core.internal.base.util.MainThreadRunner;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdLoader implements AdLoadListener {

    /**
     * Entries of the current round keyed by instance key; each callback resolves its placementId
     * against this map.
     */
    public Map<String, AdLoadResult> adInstances;
    /**
     * Created in loadAds before any load starts, because every callback counts it down.
     */
    public CountDownLatch loadLatch;
    /**
     * Most recent non-AN success; with several, whichever reported last is the one notified.
     */
    public CustomAdEvent fallbackEvent = null;
    /**
     * Atomic because listener callbacks set it while the background waiter reads it.
     */
    public AtomicBoolean jdLoaded = new AtomicBoolean(false);
    public String errorMessage = "";

    public void loadAds(Activity activity, JadPlacementParams params, Request.ResultCallback callback, ad.loader.AdLoader fusionAd) {
        adInstances = AdCache.getConfigsByAppId(params.getPlacementId());
        AdLog.d("[work] Load ins's size: " + adInstances.size());

        // No matching entries ends the round with error 20036 before any latch is created.
        if (adInstances == null || adInstances.size() <= 0) {
            callback.onError(20036, "no matched ad");
            return;
        }

        // 倒计时计数锁，等待加载流程结束
        loadLatch = new CountDownLatch(adInstances.size());
        // Cleared so that a success from an earlier round cannot win this one.
        fallbackEvent = null;

        for (Map.Entry<String, AdLoadResult> ins : adInstances.entrySet()) {
            AdLoadResult insResult = ins.getValue();
            AdSlot2 adSlot = new AdSlot2.Builder()
                    .setCodeId(insResult.getCodeId())
                    .setPlacementId(insResult.getKey())
                    .setSize(params.getWidth(), params.getHeight())
                    .setTimeout(params.getTimeout())
                    .setSupportDeepLink(params.isSupportDeepLink())
                    .setHideClose(params.isHideClose())
                    .build();
            // An instance without an event is counted as failed right away, so the latch can still
            // reach zero.
            CustomAdEvent adEvent = AdEventFactory.toCustomAdEvent(insResult);
            if (adEvent != null) {
                AdLog.d("[work] event start: " + adSlot.getPlacementId());
                adEvent.loadAd(activity, adSlot, this, fusionAd);
            } else {
                AdLog.d("[work] event [null] placementId: " + adSlot.getPlacementId());
                onLoadFailed(fusionAd, adSlot.getPlacementId(), "no event for placement id");
            }
        }

        // The wait runs off the calling thread because await blocks until every instance has
        // reported.
        TaskDispatcher.Background.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadLatch.await();
                    AdLog.d("[work] load finish");
                    if (jdLoaded.get()) {
                        AdLog.d("[work] load finish jd w");
                    } else {
                        if (fallbackEvent != null) {// load success
                            // notifyWin is posted to the main thread, as the immediate AN win is.
                            MainThreadRunner.post(new Runnable() {
                                @Override
                                public void run() {
                                    AdLog.d("[work] load finish they w");
                                    fallbackEvent.notifyWin();
                                }
                            });
                        } else {
                            AdLog.d("[work] load finish all fail");
                            callback.onError(20002, "All No Fill");
                        }
                    }
                } catch (InterruptedException e) {
                    // Interruption reports error 20011 both to the callback and to AdReporter.
                    callback.onError(20011, e.getMessage());
                    AdReporter.report(AdReporter.CATEGORY_WORK, AdReporter.STAGE_LOAD, 20011, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLoadSuccess(ad.loader.AdLoader fusionAd, String placementId, CustomAdEvent event) {
        AdLog.d("[work] success ");
        if (event == null || TextUtils.isEmpty(placementId)) {
            onLoadFailed(fusionAd, placementId, "ad ins is null");
            return;
        }
        // save
        storeOrLoadEvent(fusionAd, placementId, event);
        // loop down
        loadLatch.countDown();
    }

    @Override
    public void onLoadFailed(ad.loader.AdLoader fusionAd, String placementId, String errorMessage) {
        AdLog.d("[work] fail " + placementId + ", count: " + loadLatch.getCount());
        if (TextUtils.isEmpty(placementId)) {
            // loop down
            loadLatch.countDown();
            return;
        }
        AdLoadResult adInsInfo = adInstances.get(placementId);
        if (adInsInfo == null) {
            AdLog.d("[work] fail ins null  " + placementId);
            // loop down
            loadLatch.countDown();
            return;
        }

        if (Constants.Platform.AN.ordinal() == adInsInfo.getPlatformId()) {
            // A JD failure leaves the JD flag as it is. Since callbacks arrive in any order, its
            // message is kept only while no JD success has been seen.
            if (!jdLoaded.get()) {
                this.errorMessage = errorMessage;
            }
        }

        // loop down
        loadLatch.countDown();
    }

    /**
     * Unknown or empty ids are ignored here, and the caller still counts the latch down
     * afterwards.
     */
    private void storeOrLoadEvent(ad.loader.AdLoader fusionAd, String placementId, final CustomAdEvent event) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        AdLoadResult adInsInfo = adInstances.get(placementId);
        if (adInsInfo == null) {
            AdLog.d("[work] fail ins null  " + placementId);
            return;
        }

        // An AN success wins immediately without waiting for the others, and it clears any stored
        // error message.
        if (Constants.Platform.AN.ordinal() == adInsInfo.getPlatformId()) {
            jdLoaded.set(true);
            this.errorMessage = "";
            AdLog.d("[work] jd load & w ");
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    event.notifyWin();
                }
            });
        } else {
            fallbackEvent = event;
        }
    }
}
