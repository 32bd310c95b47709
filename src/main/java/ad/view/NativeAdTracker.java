/*
 * Wires a native ad's views to exposure, click and close reporting. If a listener is given, the
 * constructor binds touch capture and attach hooks on the root, click handlers on the primary
 * views that may open the first material's deep link or fallback URL, and close handlers plus a
 * CountdownTimer on the secondary views. Each event notifies the listener first and then sends
 * tracking through EventReporter, AdReporter and, for show and click, ReportManager. The
 * closeReported flag lets one close through per exposure.
 */
package ad.view;

import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.core.hr.Mj;
import com.jd.ad.sdk.core.hr.Qg;
import com.jd.ad.sdk.core.hr.RfWRn;
import com.jd.ad.sdk.model.AdSlot;

import ad.support.util.text.StringBuilderHelper;
import ad.adapter.Constants;
import ad.sdk.mediation.core.cache.AdCache;
import ad.sdk.internal.core.storage.config.AdConfigHolder;
import ad.mediation.sdk.core.loader.EventReporter;
import ad.mediation.sdk.core.model.info.AdInfo;
import adkit.sdk.internal.core.model.data.NativeMaterial;
import ad.mediation.sdk.core.report.AdReporter;
import ad.mediation.sdk.core.report.ReportManager;
import adkit.sdk.internal.core.touch.TouchHandler;
import ad.mediation.sdk.core.util.AdLog;
import adkit.sdk.internal.core.util.TemplateRenderer;

import java.util.List;

/**
 * Handler for native ad tracking
 */
public class NativeAdTracker {

    /**
     * Holds the root, primary and secondary views given to the constructor; release sets it to
     * null.
     */
    public ViewRefHolder trackerHelper = new ViewRefHolder();

    public Mj listener;
    public RfWRn nativeAd;
    /**
     * Only the first close after an exposure reaches the listener and reporters; reportVisible
     * sets this back to false.
     */
    public boolean closeReported = false;
    /**
     * Created lazily and shared by every touch listener, the click-time URL templating and click
     * tracking, so all of them use one handler.
     */
    public TouchHandler touchHandler;

    public NativeAdTracker(ViewGroup root, List<View> primaryViews, List<View> secondaryViews, Mj listener,
                           RfWRn nativeAd) {

        trackerHelper.setViews(root, primaryViews, secondaryViews);
        this.listener = listener;
        this.nativeAd = nativeAd;

        // Without a listener nothing is bound, so these views produce no callbacks or tracking.
        if (listener != null) {
            bindVisibilityTracking(root);
            bindAttachListener(root, secondaryViews);

            // 根据广告类型绑定点击事件
            if (this.nativeAd.getAdTypeCode() == 4 || this.nativeAd.getAdTypeCode() == 1) {
                // Type codes 4 and 1 pass true, so every primary-view click also reports a close
                // right after the click.
                bindMaterialClicks(primaryViews, this.nativeAd != null ? this.nativeAd.getMaterials() : null, true);
            } else {
                bindMaterialClicks(primaryViews, this.nativeAd != null ? this.nativeAd.getMaterials() : null, false);
            }

            // Bound after the primary clicks, so a view in both lists keeps the close listener set
            // here, because a view holds only its last OnClickListener.
            bindClickListeners(secondaryViews);
        }
    }

    private List<NativeMaterial> getMaterials() {
        return nativeAd != null ? nativeAd.getMaterials() : null;
    }

    private NativeMaterial getFirstMaterial() {
        // Returns null for a missing or empty list; tracking uses only the first material.
        return getMaterials() != null && !getMaterials().isEmpty() ? getMaterials().get(0) : null;
    }

    private void reportClose(View clickedView) {
        if (closeReported) {
            return;
        }
        // The flag is set before notifying, so a later close from the timer, a detach or a click
        // is ignored until the next exposure.
        closeReported = true;
        if (listener != null) {
            listener.nativeAdDidClose(nativeAd, clickedView);
        }
        trackClose();
    }

    private void reportClick(View clickedView) {
        if (listener != null) {
            listener.nativeAdDidClick(nativeAd, clickedView);
        }
        trackClick();
    }

    private void reportVisible(ViewGroup adRootView) {
        // Clearing the flag lets the next close count again: show, close, show, close reports two
        // closes.
        closeReported = false;
        if (listener != null) {
            listener.nativeAdBecomeVisible(nativeAd);
        }
        trackShow();
    }

    /**
     * Gathers request id, slot id, type and slot size, feeds EventReporter, reports an exposure
     * with the slot's cached config, then dispatches the first material.
     */
    public void trackShow() {
        String reqId = getRequestId();
        String adId = getAdId();
        Constants.AdType adType = getAdType();
        // The float size is truncated to int, and both values are 0 when there is no slot.
        int width = (int) getAdSize().width;
        int height = (int) getAdSize().height;
        String appId = ((AdConfigHolder) null).config.get("AppId", String.class);
        Constants.Platform platform = Constants.Platform.AN;
        EventReporter.reportEvent(adType, adId, height, width);

        AdReporter.reportExposure(appId, reqId, adId, platform, adType, -1, AdCache.getConfig(adId));

        // 埋点
        ReportManager.ReportDispatcher.INSTANCE.dispatch(AdInfo.from(getFirstMaterial()));
    }

    /**
     * Uses the same fields as trackShow but reports a CLOSE action and dispatches nothing to
     * ReportManager.
     */
    public void trackClose() {
        String reqId = getRequestId();
        String adId = getAdId();
        Constants.AdType adType = getAdType();
        int width = (int) getAdSize().width;
        int height = (int) getAdSize().height;
        String appId = ((AdConfigHolder) null).config.get("AppId", String.class);
        Constants.Platform platform = Constants.Platform.AN;
        EventReporter.reportEvent(adType, adId, height, width);

        AdReporter.reportAction(appId, reqId, adId, platform, adType, -1,
                Constants.ActionType.CLOSE, AdCache.getConfig(adId));
    }

    /**
     * Reports the AD action, and the dispatch also carries the shared touch handler with the
     * material.
     */
    public void trackClick() {
        String reqId = getRequestId();
        String adId = getAdId();
        Constants.AdType adType = getAdType();
        int width = (int) getAdSize().width;
        int height = (int) getAdSize().height;
        String appId = ((AdConfigHolder) null).config.get("AppId", String.class);
        Constants.Platform platform = Constants.Platform.AN;
        EventReporter.reportEvent(adType, adId, height, width);

        AdReporter.reportAction(appId, reqId, adId, platform, adType, -1,
                Constants.ActionType.AD, AdCache.getConfig(adId));
        // 埋点
        ReportManager.ReportDispatcher.INSTANCE.dispatch(AdInfo.from(getFirstMaterial(), getTouchHandler()));
    }

    /**
     * Listeners already bound still point at this tracker; after release the listener is skipped
     * and the getters fall back to null, an empty request id or UNKNOWN.
     */
    public void release() {
        listener = null;
        nativeAd = null;
        trackerHelper = null;
    }

    private AdSlot getAdInfo() {
        return nativeAd != null ? nativeAd.getAdSlot() : null;
    }

    private String getAdId() {
        return getAdInfo() != null ? getAdInfo().getSlotId() : null;
    }

    private AdSize getAdSize() {
        AdSize s = new AdSize();
        if (getAdInfo() != null) {
            s.width = getAdInfo().getWidth();
            s.height = getAdInfo().getHeight();
        }
        return s;
    }

    private String getRequestId() {
        return nativeAd != null ? nativeAd.getRequestId() : "";
    }

    private Constants.AdType getAdType() {
        return nativeAd != null ? Constants.toAdType(nativeAd.getAdTypeCode()) : Constants.AdType.UNKNOWN;
    }

    /**
     * A deep link may be opened only when the slot enables it, and without a slot this is false.
     */
    private boolean isInteractive() {
        return getAdInfo() != null ? getAdInfo().isDeepLinkEnabled() : false;
    }

    /**
     * Reports an exposure at once if the root is already attached and visible, then again on each
     * attach while visible.
     */
    private void bindAttachListener(final ViewGroup root, final List<View> secondaryViews) {

        if (root != null) {
            if (isExposed(root)) {
                reportVisible(root);
            }
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // 曝光打点
                    if (isViewVisible(v)) {
                        handleVisible(NativeAdTracker.this, root);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // 关闭打点：没有次要视图时在移除时上报关闭
                    if (secondaryViews == null || secondaryViews.isEmpty()) {
                        // The detached view is passed as the clicked view, and a close already
                        // reported since the last exposure makes this a no-op.
                        reportCloseFor(NativeAdTracker.this, v);
                    }

                }
            });
        }
    }

    private boolean isExposed(View view) {
        return ViewCompat.isAttachedToWindow(view) && isViewVisible(view);
    }

    private boolean isViewVisible(View view) {
        // Alpha must be strictly above 0.5, so 0.5 counts as hidden and 0.51 as shown; ancestor
        // visibility and on-screen area are not checked.
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0.5;
    }

    private void bindMaterialClicks(final List<View> primaryViews, List<NativeMaterial> nativeMaterialsList,
                                    final boolean isBannerClose) {

        // With no usable first material, primary views get neither a click nor a touch listener.
        if (nativeMaterialsList == null || nativeMaterialsList.isEmpty()) {
            return;
        }
        NativeMaterial material = nativeMaterialsList.get(0);
        if (material == null) {
            return;
        }
        final String deepLink = material.getDeepLink();
        final String fallbackUrl = material.getFallbackUrl();
        final String mode = material.getOpenMode();

        try {
            // A null list or any exception while binding is caught and logged, which leaves the
            // remaining views unbound.
            for (final View clickView : primaryViews) {

                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (nativeAd != null && nativeAd.getContext() != null) {

                            // openMode 为 1 时处理跳转：有 deepLink 且可用时走 deepLink，否则打开链接
                            if ("1".equals(mode)) {
                                // Both branches render their URL templates with the shared touch
                                // handler, which holds the touches seen before this click.
                                if (!TextUtils.isEmpty(deepLink) && isInteractive()) {
                                    /**
                                     * 做deeplink替换
                                     */
                                    String finalDL = TemplateRenderer.render(deepLink, touchHandlerOf(NativeAdTracker.this));
                                    String finalFB = TemplateRenderer.render(fallbackUrl, touchHandlerOf(NativeAdTracker.this));

                                    TemplateRenderer.openDeepLink(nativeAd.getContext(), finalDL, finalFB);
                                } else {
                                    /**
                                     * 做url替换
                                     */
                                    String finalFB = TemplateRenderer.render(fallbackUrl, touchHandlerOf(NativeAdTracker.this));

                                    TemplateRenderer.openUrl(nativeAd.getContext(), finalFB);
                                }
                            }
                        }

                        // The click is reported even when no URL opens, for example when the open
                        // mode isn't "1" or the ad has no context.
                        handleClick(NativeAdTracker.this, clickView);

                        // 点击关闭
                        if (isBannerClose) {
                            // Passes null as the view; a close already reported since the last
                            // exposure swallows this one.
                            reportCloseFor(NativeAdTracker.this, null);
                        }

                    }
                });

                bindTouchListener(clickView);
            }
        } catch (Exception e) {
            AdLog.error(StringBuilderHelper.create("[click] ").append(e.getMessage()).toString());
        }

    }

    private TouchHandler getTouchHandler() {
        if (touchHandler == null) {
            touchHandler = new TouchHandler();
        }
        return touchHandler;
    }

    private void bindTouchListener(final View v) {
        if (v != null) {
            final TouchHandler handler = getTouchHandler();
            v.setClickable(true);
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    handler.handleTouch(event);
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires after the touch is recorded.
                    return false;
                }
            });
        }
    }

    private void bindVisibilityTracking(ViewGroup root) {
        // Only adds touch capture on the root, and only when the ad and its context exist.
        if (nativeAd != null && nativeAd.getContext() != null) {
            if (root != null) {
                bindTouchListener(root);
            }
        }
    }

    /**
     * The timer is started even when there are no secondary views. Its expiry reports a close only
     * when the listener implements Qg.
     */
    private void bindClickListeners(final List<View> views) {
        CountdownTimer timer = new CountdownTimer(nativeAd);
        // The duration comes from the slot's text value; nativeAd and its slot must be non-null
        // here.
        timer.setDuration(nativeAd.getAdSlot().getText());
        // Only a listener that also implements Qg gets timer callbacks and a close when the timer
        // expires.
        if (listener instanceof Qg) {
            Qg l = (Qg) listener;
            timer.setSecondaryListener(l);
            timer.setExpireCallback(new CountdownTimer.ExpireCallback() {
                @Override
                public void onExpire(View view) {
                    reportCloseFor(NativeAdTracker.this, view);
                }
            });
        }
        // 次要视图点击时上报关闭
        if (views != null && !views.isEmpty()) {
            for (View view : views) {
                // A view that implements Qg drives the countdown, and both its
                // finish and its click report a close. Other views report a close when clicked.
                if (view instanceof Qg) {
                    timer.setPrimaryListener((Qg) view);
                    timer.bindClick(view, new CountdownTimer.ClickCallback() {

                        @Override
                        public void onExpire(View view) {
                            reportCloseFor(NativeAdTracker.this, view);
                        }

                        @Override
                        public void onClick(View view) {
                            reportCloseFor(NativeAdTracker.this, view);
                        }
                    });
                } else {
                    try {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reportCloseFor(NativeAdTracker.this, view);
                            }
                        });
                    } catch (Exception e) {
                        AdLog.error(StringBuilderHelper.create("[click] ")
                                .append(e.getMessage()).toString());
                    }
                }
                // Every secondary view gets touch capture, whichever branch bound its click.
                bindTouchListener(view);
            }

        }
        // Started last, after every secondary view has been bound.
        timer.start();
    }

    /**
     * Static forwarders used by the anonymous listeners: each calls the matching private method on
     * the given tracker, which must be non-null.
     */
    public static void handleVisible(NativeAdTracker tracker, ViewGroup adRootView) {
        tracker.reportVisible(adRootView);
    }

    public static void handleClick(NativeAdTracker tracker, View clickedView) {
        tracker.reportClick(clickedView);
    }

    public static void reportCloseFor(NativeAdTracker tracker, View clickedView) {
        tracker.reportClose(clickedView);
    }

    public static boolean isViewVisibleFor(NativeAdTracker tracker, View view) {
        return tracker.isViewVisible(view);
    }

    public static boolean isInteractiveFor(NativeAdTracker tracker) {
        return tracker.isInteractive();
    }

    public static TouchHandler touchHandlerOf(NativeAdTracker tracker) {
        return tracker.getTouchHandler();
    }

    /**
     * Slot size as floats, which callers cast to int, dropping the fraction (320.7 becomes 320).
     */
    private static class AdSize {
        public float width, height;
    }

}
