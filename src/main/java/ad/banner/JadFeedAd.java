/*
 * Adapts a native feed ad, loaded through an AdLoader, to the BaseAd lifecycle. loadAd checks the
 * activity, the placement id and the requested size, then snaps the size to an AdSizeSpec and a
 * template. It starts a load with itself as the AdLoader listener and sends a request report.
 * onAdsLoaded keeps the first returned AdEvents item and tells the load listener. onReady reports
 * the price, builds the item's view, wraps it in a container and asks it to render, while
 * FeedInteractionListener relays exposure, click, close and render events back to the base class
 * and AdReporter.
 */
package ad.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.mediation.sdk.core.banner.item.NativeAdItem;
import ad.mediation.sdk.core.loader.AdEvents;
import ad.mediation.sdk.core.loader.AdLoader;
import ad.mediation.sdk.core.loader.AdLoaderFactory;
import ad.mediation.sdk.core.loader.AdSizeSpec;
import ad.mediation.sdk.core.loader.BaseAd;
import ad.mediation.sdk.core.loader.EventReporter;
import ad.adapter.Constants;
import app.ad.listener.AdLoadListener;
import ad.mediation.sdk.core.model.AdSlot2;
import ad.mediation.sdk.core.model.info.AdInfo;
import ad.mediation.sdk.core.report.AdReporter;
import ad.mediation.sdk.core.report.ReportManager;
import ad.mediation.sdk.core.util.AdLog;
import ad.mediation.sdk.core.util.IdGenerator;
import ad.mediation.sdk.core.util.ResultUtils;
import ad.support.util.text.StringBuilderHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class JadFeedAd extends BaseAd implements AdLoader.Listener<AdEvents> {
    public View adView;
    /**
     * Holds the first item of the last successful load. It is null before a load, after an empty
     * result and after destroy, so every reader checks it first.
     */
    public AdEvents adItem;
    /**
     * Template picked in loadAd for the snapped size. It is passed to most reports and to
     * createView.
     */
    public int templateId;
    public String appId;
    public AdSlot2 adParams;
    public AdLoader adLoader;
    /**
     * A new id is made on each loadAd call and passed to the loader and to every report.
     */
    public String requestId;

    /**
     * Gets image url list.
     *
     * @return the image url
     */
    private String[] getImageUrls() {
        // Casts the item to NativeAdItem and returns null when no item is loaded.
        if (adItem != null) {
            return ((NativeAdItem) adItem).getImageUrls();
        }
        return null;
    }

    /**
     * Gets video url list.
     */
    private String[] getVideoUrls() {
        if (adItem != null) {
            return ((NativeAdItem) adItem).getVideoUrls();
        }
        return null;
    }

    public void reportRequest() {
        // Width and height are cut to int from the slot. loadAd has already replaced them with the
        // matched AdSizeSpec size when this runs.
        AdReporter.reportRequest(appId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.FEED, reportExtra, (int) adParams.getWidth(), (int) adParams.getHeight(), templateId);
    }

    public void reportLoad() {
        AdReporter.reportLoaded(appId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.FEED, reportExtra);
    }

    public void reportError(int height, int width) {
        // Load-error report with the fixed code -700. The parameters arrive height first but are
        // passed on width then height.
        AdReporter.reportError(requestId, AdReporter.TYPE_LOAD_ERROR, -700, reportExtra, appId, mPlacementId, Constants.Platform.AN, Constants.AdType.FEED, width, height, templateId);
    }

    public void reportExposure() {
        AdReporter.reportExposure(appId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.FEED, templateId, reportExtra);
        // Besides the event report, the loaded item's image urls go to the tracking dispatcher.
        ReportManager.ReportDispatcher.INSTANCE.trackUrls(getImageUrls());
    }

    public void reportClick() {
        AdReporter.reportEvent(appId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.FEED, templateId, Constants.ActionType.AD, reportExtra);
        // Besides the event report, the loaded item's video urls go to the tracking dispatcher.
        ReportManager.ReportDispatcher.INSTANCE.trackUrls(getVideoUrls());
    }

    public void reportClose() {
        AdReporter.reportEvent(appId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.FEED, templateId, Constants.ActionType.CLOSE, reportExtra);
    }

    public Object getAdView() {
        return adView;
    }

    @Override
    public void destroy() {
        AdLog.d("[load] JadFeed destroy ");
        // References are cleared after the base teardown. The callbacks below return early once
        // isDestroyed is set.
        super.destroy();
        adView = null;
        adLoader = null;
        adItem = null;
    }

    @Override
    public void loadAd(Activity activity, AdSlot2 AdParam, AdLoadListener loadListener, ad.loader.AdLoader callback) {
        super.loadAd(activity, AdParam, loadListener, callback);
        AdLog.d("[load] JadFeed load ");

        // A null or finishing activity is rejected before any field is set. Each early return
        // reports failure only when loadListener is non-null, and sends no request report.
        if (activity == null || activity.isFinishing()) {
            AdLog.e("[load] JadFeed load failed, activity is empty");
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(callback, mPlacementId, "Jad activity is empty");
            }
            return;
        }

        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.e("[load] JadFeed PlacementId is empty");
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(callback, mPlacementId, "Jad PlacementId is empty");
            }
            return;
        }

        this.adParams = AdParam;
        this.appId = AdParam.getAppId();
        float layoutWidth = AdParam.getWidth();
        float layoutHeight = AdParam.getHeight();
        // Missing width: derive it from the height at a 720:1280 aspect ratio.
        if (layoutWidth == 0) {
            // For height 1280 this gives 720, and for height 640 it gives 360. The derived width
            // is written back into the slot.
            layoutWidth = layoutHeight * 720 / 1280;
            AdParam.setWidth(layoutWidth);
        }

        // A zero height also gives a derived width of zero, so both fail here, as do negative
        // values.
        if (layoutWidth <= 0 || layoutHeight <= 0) {
            AdLog.e("[load] JadFeed err height or width (" + layoutWidth + " , " + layoutHeight + ")");
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(callback, mPlacementId, "Jad wrong height or width");
            }
            return;
        }

        // Arguments go height first, then width. Unlike the other checks, an unmatched size also
        // sends an error report.
        AdSizeSpec fitAdSize = AdSizeSpec.match(layoutHeight, layoutWidth);
        if (AdSizeSpec.ILLEGAL_SIZE == fitAdSize) {
            AdLog.e("[load] JadFeed Ad Size is illegal");

            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(callback, mPlacementId, "Jad wrong height or width");
            }
            reportError((int) layoutHeight, (int) layoutWidth);
            return;
        }
        // The slot is overwritten with the matched spec size. The template lookup, the loader and
        // the reports then all see the snapped size, not the requested one.
        AdParam.setHeight((float) fitAdSize.getHeight());
        AdParam.setWidth(fitAdSize.getWidth());
        templateId = EventReporter.getTemplateId(mPlacementId, AdParam.getHeight(), AdParam.getWidth());
        // -1 means no template is found for this placement and size.
        if (templateId == -1) {
            AdLog.e("[load] JadFeed template is illegal");

            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(callback, mPlacementId, "Jad wrong height or width");
            }
            return;
        }
        AdParam.setTemplateId(templateId);

        // The loader is made once and reused on later loadAd calls until destroy clears it.
        if (adLoader == null) {
            adLoader = AdLoaderFactory.Holder.INSTANCE.create();
        }

        requestId = IdGenerator.generate();
        // Results come back to this object through onAdsLoaded or onLoadError. The request report
        // goes out right after the load starts, before any result.
        adLoader.load(getActivity(), 0, AdParam, this, requestId);

        reportRequest();
    }

    @Override
    public void show(final Activity activity, ViewGroup container) {
        if (adItem != null) {
            adItem.show(activity, container);
        }
    }

    @Override
    public void onAdsLoaded(List<AdEvents> ad, int code) {
        StringBuilderHelper.appendAndLog(StringBuilderHelper.create("[load] JadFeed load success, pid: "), mPlacementId);

        // Results that arrive after destroy are dropped without telling the listener.
        if (isDestroyed) {
            return;
        }

        if (ad == null || ad.size() == 0) {
            AdLog.e("[load] JadFeed result ad is null ");

            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "Jad ad is empty");
            }
            return;
        }

        // Only the first item is kept and any extra items are ignored. The success report follows
        // the listener callback.
        adItem = ad.get(0);

        if (loadListener != null) {
            loadListener.onLoadSuccess(getCallback(), mPlacementId, this);
        }

        reportLoad();
    }

    @Override
    public void onLoadError(int code, String message) {
        StringBuilderHelper.appendAndLog(StringBuilderHelper.create("[load] JadFeed load error, pid: ").append(mPlacementId)
                .append(", code: ").append(code).append(", message: "), message);

        if (isDestroyed) {
            return;
        }

        if (loadListener != null) {
            loadListener.onLoadFailed(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onReady() {
        StringBuilderHelper.appendAndLog(StringBuilderHelper.create("[load] JadFeed b & w, pid: "), mPlacementId);

        if (isDestroyed) {
            return;
        }

        // With no item, a price of 0.0 is reported and no view is built.
        if (adItem == null) {
            onInsLoadSuccess(ResultUtils.fromPrice(0.0));
        } else {
            onInsLoadSuccess(ResultUtils.fromPrice(AdInfo.parsePrice(adItem.getPrice())));
        }

        if (adItem != null) {
            // The listener holds this object weakly, so the item keeping the listener does not by
            // itself keep this ad reachable.
            adItem.setInteractionListener(new FeedInteractionListener(JadFeedAd.this));
            View view = adItem.createView(getActivity(), templateId);

            if (view != null) {
                // A view still attached elsewhere is detached first, because a View can have only
                // one parent. The container then takes its place in that old parent.
                ViewGroup temp = (ViewGroup) view.getParent();
                if (temp != null) {
                    temp.removeView(view);
                }

                FrameLayout container = ((NativeAdItem) adItem).createContainer(getActivity());
                if (container == null) {
                    // Code 101 marks a missing container, and 102 below marks a missing view.
                    onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Feed", JadFeedAd.class.getCanonicalName(), 101,
                            "Container null"));
                    return;
                }

                container.addView(view);
                if (temp != null) {
                    temp.addView(container);
                }

                // The container and the slot are given to the item before render is called.
                adItem.setContainer(container);
                adItem.render(getActivity(), adParams);
            } else {
                onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Feed", JadFeedAd.class.getCanonicalName(), 102, "ad null"));
            }
        }
    }

    /**
     * Forwards the ad's interaction events to the feed ad.
     */
    class FeedInteractionListener implements AdEvents.Listener {

        /**
         * Weak link back to the ad. Each callback gets it once and ignores events after the ad is
         * destroyed.
         */
        public WeakReference<JadFeedAd> weakOuter;

        public FeedInteractionListener(JadFeedAd adFeed) {
            this.weakOuter = new WeakReference<>(adFeed);
        }

        @Override
        public void onExposure(View view, AdInfo adInfo) {
            // Events are dropped when the ad has been collected or destroyed.
            if (weakOuter != null && weakOuter.get() != null) {
                JadFeedAd event = weakOuter.get();

                if (event.isDestroyed) {
                    return;
                }

                event.onInsExposure();
                event.reportExposure();
            }
        }

        @Override
        public void onClick(View view, AdInfo adInfo) {
            if (weakOuter != null && weakOuter.get() != null) {
                JadFeedAd event = weakOuter.get();

                if (event.isDestroyed) {
                    return;
                }

                event.onInsClicked();
                event.reportClick();
            }

        }

        @Override
        public void onRenderFailed(View view, AdInfo adInfo, int errCode, String errMessage) {
            if (weakOuter != null && weakOuter.get() != null) {
                JadFeedAd event = weakOuter.get();

                if (event.isDestroyed) {
                    return;
                }

                // The item's own error code and message are not passed on. A fixed code 3 with a
                // fixed message is used.
                event.onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Feed", FeedInteractionListener.class.getCanonicalName(), 3,
                        "Render Failed"));
            }
        }

        @Override
        public void onClose(View view, AdInfo adInfo) {
            // Only the referent is null-checked here. The field itself is assigned in the
            // constructor.
            JadFeedAd event = weakOuter.get();

            if (event == null || event.isDestroyed) {
                return;
            }

            event.onInsClosed();
            event.reportClose();
        }

        @Override
        public void onRenderSuccess(View view, AdInfo adInfo) {
            if (weakOuter != null && weakOuter.get() != null) {
                JadFeedAd event = weakOuter.get();

                if (event.isDestroyed) {
                    return;
                }

                // The rendered view is stored so that getAdView returns it, replacing any earlier
                // view, and it is handed to the base class.
                event.adView = view;
                event.onInsRenderSuccess(event.getAdView(), JadFeedAd.this);
            }
        }
    }
}
