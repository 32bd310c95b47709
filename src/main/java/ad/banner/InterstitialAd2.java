/*
 * Wraps an interstitial ad from a loader made by AdLoaderFactory so it can be driven through
 * BaseAd. loadAd checks the activity, placement id and size, writes a normalized size into the
 * slot params and starts a load tagged with a fresh request id. The loader answers through
 * onAdLoaded or onAdLoadError, which tell the AdLoadListener. onReady then reports the price,
 * registers this object as the ad's interaction listener and renders the ad view inside a new
 * container. Render, exposure, click and close callbacks are relayed to the base class, and most
 * of them are also reported through AdReporter with the ids held in the public fields.
 */
package ad.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.mediation.sdk.core.banner.interstitial.InterstitialAdData;
import ad.mediation.sdk.core.banner.interstitial.InterstitialAdDataImpl;
import ad.adapter.Constants;
import app.ad.listener.AdLoadListener;
import ad.mediation.sdk.core.loader.AdEvents;
import ad.mediation.sdk.core.loader.AdLoader;
import ad.mediation.sdk.core.loader.AdLoaderFactory;
import ad.mediation.sdk.core.loader.AdSizeSpec;
import ad.mediation.sdk.core.loader.BaseAd;
import ad.mediation.sdk.core.loader.EventReporter;
import ad.mediation.sdk.core.loader.VideoAdListener;
import ad.mediation.sdk.core.model.AdSlot2;
import ad.mediation.sdk.core.model.info.AdInfo;
import ad.mediation.sdk.core.report.AdReporter;
import ad.mediation.sdk.core.report.ReportManager;
import ad.mediation.sdk.core.util.AdLog;
import ad.mediation.sdk.core.util.IdGenerator;
import ad.mediation.sdk.core.util.ResultUtils;

import java.util.List;

/**
 * 插屏广告实现类
 *
 */
public class InterstitialAd2 extends BaseAd implements AdLoader.InterstitialLoadListener, AdEvents.InteractionListener {

    /**
     * Created on the first load and reused by later loads of this object; destroy drops it, so the
     * next load creates a new one.
     */
    public AdLoader interstitialLoader;
    /**
     * First ad of the last successful load; null before that and after destroy, when show does
     * nothing and onReady reports a zero price.
     */
    public InterstitialAdData adData;
    /**
     * Slot params of the last load that passed the checks; after loadAd their width and height
     * hold the normalized size, which reportSize sends and render receives.
     */
    public AdSlot2 adParams;
    public String slotId;
    /**
     * New id for each load attempt that passes the size checks; the request, loaded and event
     * reports of that attempt all carry it.
     */
    public String requestId;
    /**
     * Chosen from the size as requested, before normalization, and sent with the request,
     * exposure, event and error reports.
     */
    public int renderMode;

    @Override
    public void loadAd(Activity context, AdSlot2 params, AdLoadListener listener, ad.loader.AdLoader callback) {
        super.loadAd(context, params, listener, callback);
        AdLog.d("[load] JadInterstitial load ");
        // A null or finishing activity fails at once; each early return below reports through
        // loadListener and starts no load.
        if (context == null || context.isFinishing()) {
            AdLog.e("[load] JadInterstitial load failed, activity is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "Jad activity is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.e("[load] JadInterstitial PlacementId is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "Jad PlacementId is empty");
            }
            return;
        }
        adParams = params;
        slotId = params.getAppId();
        float width = params.getWidth();
        float height = params.getHeight();
        // Zero or negative sizes fail here without an error report, unlike a size that AdSizeSpec
        // rejects below.
        if (width <= 0 || height <= 0) {
            AdLog.e("[load] err JadInterstitial height or width (" + width + " , " + height + ")");
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "Jad wrong height or width");
            }
            return;
        }
        // Height comes first in this call. ILLEGAL_SIZE is a sentinel compared by identity; any
        // other result overwrites the params' width and height, while the local width and height
        // keep the requested values for renderMode and the error report.
        AdSizeSpec tmp = AdSizeSpec.forInterstitial(height, width);
        if (AdSizeSpec.ILLEGAL_SIZE == tmp) {
            AdLog.e("[load] JadInterstitial Ad Size is illegal");
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "Jad wrong height or width");
            }
            reportLoadError((int) height, (int) width);
            return;
        } else {
            params.setHeight((float) tmp.getHeight());
            params.setWidth(tmp.getWidth());
        }
        if (interstitialLoader == null) {
            interstitialLoader = AdLoaderFactory.Holder.INSTANCE.create();
        }
        requestId = IdGenerator.generate();
        renderMode = EventReporter.getInterstitialRenderMode(height, width);
        // The outcome comes back through onAdLoaded or onAdLoadError on this object; reportSize
        // follows and sends the normalized size.
        interstitialLoader.loadInterstitialAd(getActivity(), params, this, requestId);
        reportSize();
    }

    @Override
    public void destroy() {
        AdLog.d("[load] JadInterstitial destroy ");
        // Clearing the loader and ad data afterwards makes show a no-op until another load
        // succeeds and forces a new loader on the next load.
        super.destroy();
        if (interstitialLoader != null) {
            interstitialLoader = null;
        }
        if (adData != null) {
            adData = null;
        }
    }

    @Override
    public void show(Activity context, ViewGroup container) {
        if (adData == null) {
            return;
        }
        adData.show(getActivity(), container);
    }

    /**
     * Returns the ad's click URLs, which reportClick hands to the dispatcher; null without ad
     * data, and the cast throws ClassCastException if the data is not an InterstitialAdDataImpl.
     */
    private String[] getImageUrls() {
        return adData != null ? ((InterstitialAdDataImpl) adData).getClickUrls() : null;
    }

    @Override
    public void onAdLoaded(List<InterstitialAdData> mAdDataList) {
        AdLog.d("[load] JadInterstitial load success, pid: " + mPlacementId);
        // A null or empty list fails even after destroy, because this check runs before the
        // destroyed check.
        if (mAdDataList == null || mAdDataList.size() == 0) {
            AdLog.e("[load] JadInterstitial result ad is null ");
            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "Jad activity is empty"
                );
            }
            return;
        }
        // A non-empty result that arrives after destroy is dropped without any listener call.
        if (isDestroyed) {
            return;
        }
        // Only the first ad is kept; any others in the list are ignored.
        this.adData = mAdDataList.get(0);
        // 请求成功回调
        if (loadListener != null) {
            loadListener.onLoadSuccess(getCallback(), mPlacementId, this);
        }

        reportLoad();
    }

    @Override
    public void onAdLoadError(int adErrorCode, String message) {
        AdLog.d(new StringBuilder()
                .append("[load] JadInterstitial load error, pid: ")
                .append(mPlacementId)
                .append(", code: ")
                .append(adErrorCode)
                .append(", message: ").append(message)
                .toString());
        // The error is logged even after destroy, but the listener hears of it only while not
        // destroyed.
        if (isDestroyed) {
            return;
        }
        if (loadListener != null) {
            loadListener.onLoadFailed(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onAdClicked(View view, AdInfo adInfo) {
        // Click, exposure and dismissal are reported and relayed even after destroy, since these
        // three handlers do not check isDestroyed.
        reportClick();

        onInsClicked();
    }

    @Override
    public void onAdRenderSuccess(View view, AdInfo adInfo) {
        if (isDestroyed) {
            return;
        }
        onInsRenderSuccess(view, this);
    }

    @Override
    public void onAdExposure(View view, AdInfo adInfo) {
        reportExpose();

        onInsExposure();
    }

    @Override
    public void onAdDismissed(View view, AdInfo adInfo) {
        reportClose();

        onInsClosed();
    }

    @Override
    public void onAdRenderFailed(View ad, AdInfo adInfo, int error, String message) {
        if (isDestroyed) {
            return;
        }
        onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Interstitial", InterstitialAd2.class.getCanonicalName(), error, message));
    }

    // 上报竞价价格，再把广告视图放入新容器并渲染
    @Override
    public void onReady() {
        // Nothing happens after destroy, not even the price report.
        AdLog.d("[load] JadInterstitial b & w, " + this);
        if (isDestroyed) {
            return;
        }
        // The price reaches the base class before any rendering; with no ad data 0.0 is sent and
        // nothing is rendered.
        if (adData == null) {
            onInsLoadSuccess(ResultUtils.fromPrice(0.0));
        } else {
            onInsLoadSuccess(ResultUtils.fromPrice(AdInfo.parsePrice(adData.getPrice())));
        }
        if (adData != null) {
            // Attached before the view is taken and rendered, so the render, click, exposure and
            // dismissal callbacks find this object as their listener.
            bindAdData(adData);
            View result = adData.getAdView(getActivity(), renderMode);
            if (result != null) {
                // A view can have only one parent, so it is detached from its current one first;
                // otherwise addView on the new container would throw IllegalStateException.
                ViewGroup adContainer = (ViewGroup) result.getParent();
                if (adContainer != null) {
                    adContainer.removeView(result);
                }

                FrameLayout container = ((InterstitialAdDataImpl) adData).createContainer(getActivity());
                if (container != null) {
                    container.addView(result);

                    if (adContainer != null) {
                        // The wrapper goes back into the old parent, appended last rather than at
                        // the view's old index; with no old parent it is left unattached.
                        adContainer.addView(container);
                    }

                    // The container is stored on the ad data before render, which gets the slot
                    // params with the normalized size.
                    adData.setAdContainer(container);
                    adData.render(getActivity(), adParams);
                } else {
                    // Code 101 goes with the container-null case and 102 with the view-null case
                    // below.
                    onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Interstitial", InterstitialAd2.class.getCanonicalName(), 101, "Container null"));
                }
            } else {
                onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Interstitial", InterstitialAd2.class.getCanonicalName(), 102, "ad null"));
            }

        }
    }

    /**
     * Registers this object for interaction callbacks; only for material type 4 it also sets a
     * video listener, an anonymous class that overrides nothing.
     */
    private void bindAdData(InterstitialAdData maxAd) {
        maxAd.setInteractionListener(this);
        if (maxAd.getMaterialType() != 4) {
            return;
        }
        maxAd.setVideoListener(new VideoAdListener() {
        });
    }

    public void reportClose() {
        // Every event report carries slot, request id, placement, the platform and interstitial
        // constants, renderMode and mAdType, so all reports of one load share the request id.
        AdReporter.reportEvent(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.INTERSTITIAL, renderMode, Constants.ActionType.CLOSE, mAdType);
    }

    public void reportExpose() {
        AdReporter.reportExposure(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.INTERSTITIAL, renderMode, mAdType);
        // Also hands the ad's exposure URLs, taken through getVideoUrls, to the report dispatcher.
        ReportManager.ReportDispatcher.INSTANCE.trackUrls(getVideoUrls());
    }

    public void reportClick() {
        AdReporter.reportEvent(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.INTERSTITIAL, renderMode, Constants.ActionType.AD, mAdType);
        // Also hands the click URLs, taken through getImageUrls, to the report dispatcher.
        ReportManager.ReportDispatcher.INSTANCE.trackUrls(getImageUrls());
    }

    public void reportLoad() {
        AdReporter.reportLoaded(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.INTERSTITIAL, mAdType);
    }

    public void reportLoadError(int height, int width) {
        // Sends the requested size cast to int with the fixed code -700; note that width comes
        // before height in this call.
        AdReporter.reportError(requestId, AdReporter.TYPE_LOAD_ERROR, -700, mAdType, slotId, mPlacementId,
                Constants.Platform.AN, Constants.AdType.INTERSTITIAL, width, height, renderMode);
    }

    public void reportSize() {
        // Needs adParams set by loadAd; the size sent is the normalized one truncated to int, so
        // 320.7 becomes 320.
        AdReporter.reportRequest(slotId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.INTERSTITIAL, mAdType, (int) adParams.getWidth(), (int) adParams.getHeight(), renderMode);
    }

    private String[] getVideoUrls() {
        // Returns the ad's exposure URLs for reportExpose; null without ad data.
        return adData != null ? ((InterstitialAdDataImpl) adData).getExposureUrls() : null;
    }
}
