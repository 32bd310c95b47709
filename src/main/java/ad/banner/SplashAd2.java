/*
 * Wraps a splash ad from a loader made by AdLoaderFactory so it can be driven through
 * BaseSplashAd. loadAd checks the activity and placement id, records the cached load status as
 * adType, validates and normalizes the size, and starts a load, with a timeout when one is set,
 * under a new request id. The loader answers through onSplashLoaded or onSplashLoadError, which
 * tell the AdLoadListener. onReady then reports the price, registers this object for interaction
 * callbacks and renders the view in a fresh container. Later render, exposure, click, dismiss and
 * close callbacks are relayed to the base class and mostly reported through AdReporter, and each
 * of them is ignored after destroy.
 */
package ad.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.mediation.sdk.core.banner.splash.BaseSplashAd;
import ad.mediation.sdk.core.banner.splash.SplashAdData;
import ad.mediation.sdk.core.banner.splash.SplashAdDataImpl;
import ad.sdk.mediation.core.cache.AdCache;
import ad.adapter.Constants;
import app.ad.listener.AdLoadListener;
import ad.mediation.sdk.core.loader.AdLoader;
import ad.mediation.sdk.core.loader.AdLoaderFactory;
import ad.mediation.sdk.core.loader.AdSizeSpec;
import ad.mediation.sdk.core.loader.EventReporter;
import ad.mediation.sdk.core.model.AdSlot2;
import ad.mediation.sdk.core.model.info.AdInfo;
import ad.mediation.sdk.core.report.AdReporter;
import ad.mediation.sdk.core.report.ReportManager;
import ad.mediation.sdk.core.util.AdLog;
import ad.mediation.sdk.core.util.IdGenerator;
import ad.mediation.sdk.core.util.ResultUtils;

/**
 * 开屏广告实现类
 *
 */
public class SplashAd2 extends BaseSplashAd implements AdLoader.SplashLoadListener, SplashAdData.InteractionListener {

    /**
     * Taken from the params' app id at each load and sent with every report.
     */
    public String slotId;
    public String requestId;
    public SplashAdData adData;
    /**
     * View delivered by onSplashRenderSuccess; cleared by destroy.
     */
    public View adView;
    public AdSlot2 adParams;
    public AdLoader splashLoader;
    public int renderMode;
    /**
     * Load status read from AdCache for the placement at each load and sent with every report.
     */
    public int adType;

    @Override
    public void loadAd(Activity context, AdSlot2 params, AdLoadListener listener, ad.loader.AdLoader callback) {
        // Failures inside loadAd go to the listener argument, while the loader callbacks later use
        // loadListener.
        super.loadAd(context, params, listener, callback);
        if (context == null || context.isFinishing()) {
            AdLog.e("[load] JadSplash load failed, activity is empty");
            if (listener != null) {
                listener.onLoadFailed(callback, mPlacementId, "Jad activity is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.e("[load] JadSplash PlacementId is empty");
            if (listener != null) {
                listener.onLoadFailed(callback, mPlacementId, "Jad PlacementId is empty");
            }
            return;
        }
        // Read before the size checks, so an illegal-size error report already carries it.
        adType = AdCache.getLoadStatus(mPlacementId);
        adParams = params;
        int timeout = 0;
        // If the getter throws, timeout stays 0, which selects the plain load; any other value,
        // such as 3000, goes to loadSplashAdWithTimeout.
        try {
            timeout = params.getTimeout();
        } catch (Exception ignored) {
        }
        // Created once and reused; destroy drops it so the next load creates another.
        if (splashLoader == null) {
            splashLoader = AdLoaderFactory.Holder.INSTANCE.create();
        }
        // Generated before the size checks, so an illegal-size error report carries this attempt's
        // id.
        requestId = IdGenerator.generate();
        slotId = params.getAppId();
        float width = params.getWidth();
        float height = params.getHeight();
        if (width <= 0 || height <= 0) {
            AdLog.e("[load] JadSplash err height or width (" + width + " , " + height + ")");
            if (listener != null) {
                listener.onLoadFailed(callback, mPlacementId, "Jad wrong height or width");
            }
            return;
        }
        // ILLEGAL_SIZE is a sentinel compared by identity; otherwise the params get the normalized
        // size while the local width and height keep the requested values.
        AdSizeSpec tmp = AdSizeSpec.forSplash(height, width);
        if (AdSizeSpec.ILLEGAL_SIZE == tmp) {
            AdLog.e("[load] JadSplash Ad Size is illegal");
            if (listener != null) {
                listener.onLoadFailed(callback, mPlacementId, "Jad activity is empty");
            }
            reportLoadError((int) height, (int) width);
            return;
        } else {
            params.setHeight((float) tmp.getHeight());
            params.setWidth(tmp.getWidth());
        }
        // Picked from the requested size, not the normalized one now in params.
        renderMode = EventReporter.getSplashRenderMode(height, width);
        if (timeout == 0) {
            splashLoader.loadSplashAd(getActivity(), params, this, requestId);
        } else {
            splashLoader.loadSplashAdWithTimeout(getActivity(), params, this, timeout, requestId);
        }
        // Runs after the load call and sends the normalized size from adParams.
        reportSize();
    }

    @Override
    public void destroy() {
        // Clearing the loader, ad data and view makes isReady false and forces a new loader on the
        // next load.
        super.destroy();
        AdLog.d("[load] JadSplash destroy ");
        if (splashLoader != null) {
            splashLoader = null;
        }
        if (adData != null) {
            adData = null;
        }
        if (adView != null) {
            adView = null;
        }
    }

    @Override
    public void show(Activity context, ViewGroup container) {
        // Showing is silently skipped unless isReady holds.
        if (!isReady()) {
            return;
        }

        adData.show(context, container);
    }

    @Override
    public boolean isReady() {
        // All three must hold; after destroy adData is null, so a loaded ad reports false.
        return !isDestroyed && !TextUtils.isEmpty(mPlacementId) && adData != null;
    }

    /**
     * Returns the ad's exposure URLs, which reportExpose hands to the dispatcher; null without ad
     * data.
     */
    private String[] getImageUrls() {
        return adData != null ? ((SplashAdDataImpl) adData).getExposureUrls() : null;
    }

    @Override
    public void onSplashLoaded(SplashAdData maxAd) {
        // A result that arrives after destroy is reported to the listener as a failure instead of
        // being dropped.
        if (isDestroyed) {
            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "Jad activity is empty");
            }
            return;
        }
        if (maxAd == null) {
            AdLog.e("JadSplash ad Load Failed,result ad is null");
            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "Jad ad is empty");
            }
            return;
        }
        // Stored before the listener hears of success, so isReady and show already work inside
        // that callback.
        adData = maxAd;

        // 请求成功回调
        if (loadListener != null) {
            loadListener.onLoadSuccess(getCallback(), mPlacementId, this);
        }

        reportLoad();
    }

    @Override
    public void onSplashRenderFailed(int error, String message) {
        if (isDestroyed) {
            return;
        }
        onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Splash", SplashAd2.class.getCanonicalName(), error, message));
    }

    @Override
    public void onSplashRenderSuccess(View ad) {
        if (isDestroyed) {
            return;
        }
        // Kept so the rendered view stays reachable until destroy clears it.
        this.adView = ad;
        onInsRenderSuccess(ad, this);
    }

    @Override
    public void onSplashExposure(View ad, int type) {
        if (isDestroyed) {
            return;
        }
        // The base class hears of the exposure before the report goes out.
        onInsExposure();
        reportExpose();
    }

    @Override
    public void onSplashClicked(View ad, int type) {
        if (isDestroyed) {
            return;
        }
        // A click is reported and relayed, then also handled as a close: a close report and the
        // closed callback follow at once.
        reportClick();

        onInsClicked();

        reportClose();
        onInsClosed();

    }

    @Override
    public void onSplashDismissed() {
        if (isDestroyed) {
            return;
        }
        // Relays the close to the base class first, then reports it.
        onInsClosed();
        reportClose();
    }

    @Override
    public void onSplashClosed(View ad) {
        if (isDestroyed) {
            return;
        }
        // The closed callback needs a non-null view, but the close report is sent either way.
        if (ad != null) {
            onInsClosed();
        }

        reportClose();

    }

    @Override
    public void onSplashLoadError(int adErrorCode, String message) {
        // Errors after destroy are neither logged nor passed on.
        if (isDestroyed) {
            return;
        }
        AdLog.e(new StringBuilder()
                .append("[load] JadSplash load error, pid: ")
                .append(mPlacementId)
                .append(", code: ")
                .append(adErrorCode)
                .append(", message: ")
                .append(message)
                .toString());
        if (loadListener != null) {
            loadListener.onLoadFailed(getCallback(), mPlacementId, message);
        }
    }

    // 上报竞价价格，再把广告视图放入新容器并渲染
    @Override
    public void onReady() {
        // Nothing happens after destroy, not even the price report.
        if (isDestroyed) {
            return;
        }
        // The price reaches the base class before rendering; with no ad data 0.0 is sent and
        // nothing is rendered.
        if (adData == null) {
            onInsLoadSuccess(ResultUtils.fromPrice(0.0));
        } else {
            onInsLoadSuccess(ResultUtils.fromPrice(AdInfo.parsePrice(adData.getPrice())));
        }
        if (adData != null) {
            // Registered before the view is taken and rendered so their callbacks reach this
            // object; unlike the interstitial path, getAdView gets no render mode.
            adData.setInteractionListener(this);
            View result = adData.getAdView(getActivity());
            if (result != null) {
                // A view can have only one parent, so it is detached first; otherwise addView on
                // the new container would throw IllegalStateException.
                ViewGroup adContainer = (ViewGroup) result.getParent();
                if (adContainer != null) {
                    adContainer.removeView(result);
                }

                FrameLayout container = ((SplashAdDataImpl) adData).createContainer(getActivity());
                if (container != null) {
                    container.addView(result);

                    if (adContainer != null) {
                        // The wrapper is appended last to the old parent, not put at the view's
                        // old index; with no old parent it stays unattached.
                        adContainer.addView(container);
                    }

                    adData.setAdContainer(container);
                    // The container is stored before render, which takes only the activity.
                    adData.render(getActivity());
                } else {
                    // Code 101 goes with the container-null case and 102 with the view-null case
                    // below.
                    onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Splash", SplashAd2.class.getCanonicalName(), 101, "Container null"));
                }
            } else {
                onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Splash", SplashAd2.class.getCanonicalName(), 102, "ad null"));
            }
        }
    }

    public void reportClose() {
        // Every event report carries slot, request id, placement, the platform and splash
        // constants, renderMode and adType.
        AdReporter.reportEvent(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.SPLASH, renderMode, Constants.ActionType.CLOSE, adType);
    }

    public void reportExpose() {
        AdReporter.reportExposure(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.SPLASH, renderMode, adType);
        // Also hands the exposure URLs, taken through getImageUrls, to the report dispatcher.
        ReportManager.ReportDispatcher.INSTANCE.trackUrls(getImageUrls());
    }

    public void reportClick() {
        AdReporter.reportEvent(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.SPLASH, renderMode, Constants.ActionType.AD, adType);
        // Also hands the click URLs, taken through getVideoUrls, to the report dispatcher.
        ReportManager.ReportDispatcher.INSTANCE.trackUrls(getVideoUrls());
    }

    public void reportLoad() {
        AdReporter.reportLoaded(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.SPLASH, adType);
    }

    public void reportLoadError(int height, int width) {
        // Sends the requested size cast to int with the fixed code -700; width comes before height
        // here.
        AdReporter.reportError(requestId, AdReporter.TYPE_LOAD_ERROR, -700, adType, slotId, mPlacementId,
                Constants.Platform.AN, Constants.AdType.SPLASH, width, height, renderMode);
    }

    public void reportSize() {
        // Needs adParams from loadAd; sends the normalized size truncated to int.
        AdReporter.reportRequest(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.SPLASH, adType, (int) adParams.getWidth(), (int) adParams.getHeight(), renderMode);
    }

    private String[] getVideoUrls() {
        // Returns the ad's click URLs for reportClick; null without ad data.
        return adData != null ? ((SplashAdDataImpl) adData).getClickUrls() : null;
    }
}
