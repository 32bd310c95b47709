/*
 * Loads, renders and reports one banner ad slot on top of BaseAd, acting as the listener for an
 * AdLoader. loadAd checks the activity, placement id and size, then starts the first load and may
 * schedule a second one. onAdsLoaded keeps the first returned content or refreshes it, and onReady
 * reports its price and builds the view. BannerListener passes click, exposure, close and render
 * events back through a weak reference. Every callback returns early once isDestroyed is set, and
 * destroy clears the loader, content and view that the callbacks and the delayed load read.
 */
package ad.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.adapter.Constants;
import adsdk.core.engine.internal.banner.content.BannerContent;
import app.ad.listener.AdLoadListener;
import ad.mediation.sdk.core.model.AdSlot2;
import ad.mediation.sdk.core.model.info.AdInfo;
import ad.mediation.sdk.core.report.ReportManager;
import ad.mediation.sdk.core.report.AdReporter;
import ad.mediation.sdk.core.util.ResultUtils;
import adsdk.core.internal.base.util.MainThreadRunner;
import ad.mediation.sdk.core.util.IdGenerator;
import ad.mediation.sdk.core.util.AdLog;
import ad.mediation.sdk.core.loader.AdLoaderFactory;
import ad.mediation.sdk.core.loader.BaseAd;
import ad.mediation.sdk.core.loader.AdLoader;
import ad.mediation.sdk.core.loader.AdEvents;
import ad.mediation.sdk.core.loader.AdSizeSpec;
import ad.mediation.sdk.core.loader.EventReporter;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerAd extends BaseAd implements AdLoader.Listener<AdEvents> {

    /**
     * Kept after size normalization so that onAdsLoaded, onReady and reportSizedRequest use the
     * adjusted width and height.
     */
    public AdSlot2 slotConfig;
    /**
     * Content from the first successful load; show, onReady and the report methods use it only
     * when it is non-null.
     */
    public BannerContent insAd;

    /**
     * Set only by onRenderSuccess, so getView returns null until a render succeeds.
     */
    public View adView;
    /**
     * One id is generated per loadAd call and shared by both loads and every report, so all events
     * from one load carry the same id.
     */
    public String requestId;
    public String traceId;
    /**
     * Computed from the slot's original height and width, before normalization, and passed to
     * createView and every report.
     */
    public int sizeCode;
    public AdLoader adLoader;



    @Override
    public void loadAd(Activity activity, AdSlot2 slot,
                       AdLoadListener adLoadListenner, ad.loader.AdLoader loader) {
        super.loadAd(activity, slot, adLoadListenner, loader);
        // Each failed check calls onLoadFailed at most once and returns before a loader is created
        // or any field is assigned.
        if (activity == null || activity.isFinishing()) {
            AdLog.e("[load] JadBanner load failed, activity is empty");
            if (loadListener != null){
                loadListener.onLoadFailed(loader, mPlacementId, "Jad activity is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.e("[load] JadBanner PlacementId is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(loader, mPlacementId, "Jad PlacementId is empty");
            }
            return;
        }


        float width = slot.getWidth();
        float height = slot.getHeight();
        // Zero or negative sizes fail here, before AdSizeSpec is consulted.
        if (width <= 0 || height <= 0) {
            AdLog.e("[load]  JadBanner err height or width (" + width + " , " + height + ")");
            if (loadListener != null) {
                loadListener.onLoadFailed(loader, mPlacementId, "Jad wrong height or width");
            }
            return;
        }

        // The arguments go in height, width order; a slot of width 320 and height 50 calls of(50,
        // 320), and an ILLEGAL_SIZE result ends the load with a size error report.
        AdSizeSpec adSizeSpec = AdSizeSpec.of(height, width);
        if (AdSizeSpec.ILLEGAL_SIZE == adSizeSpec) {
            AdLog.e("[load] JadBanner Ad Size is illegal");
            if (loadListener != null) {
                loadListener.onLoadFailed(loader,mPlacementId, "Jad wrong height or width");
            }
            reportSizeError((int)height, (int)width);
            return;
        }
        //更新参数
        slot.setHeight(adSizeSpec.getHeight());
        // The slot object is changed in place, so the caller's slot also holds the normalized size
        // afterwards.
        slot.setWidth(adSizeSpec.getWidth());
        this.slotConfig = slot;
        this.traceId = slot.getAppId();
        if (adLoader == null) {
            // An existing loader is reused across calls; destroy sets it to null, and a later
            // loadAd creates a new one.
            adLoader = AdLoaderFactory.Holder.INSTANCE.create();
        }
        this.requestId = IdGenerator.generate();


        this.sizeCode = EventReporter.getSizeCode(height, width);

        // The second argument is 0 for the first load and 1 for the delayed one.
        adLoader.load(getActivity(), 0, slot, this, requestId);

        // After 500 ms a second load runs only if the slot's refresh interval is between
        // minWaitMillis and maxWaitMillis inclusive. An interval of 60000 triggers it, while 10000
        // or 0 does not. The null check skips it after destroy.
        MainThreadRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 销毁后加载器已置空
                if (adLoader != null
                        && slotConfig.getRefreshInterval() >= minWaitMillis
                        && slotConfig.getRefreshInterval() <= maxWaitMillis) {
                    adLoader.load(getActivity(), 1, slot, BannerAd.this, requestId);
                }
            }
        }, 500);

        // The sized request report is sent after the load call, using the normalized slot size.
        reportSizedRequest();
    }

    @Override
    public void destroy() {
        super.destroy();
        AdLog.d("[load]" + " JadBanner destroy ");
        adView = null;
        adLoader = null;
        insAd = null;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (insAd != null) {
            insAd.show(activity, container);
        }
    }

    public Object getView() {
        return adView;
    }

    @Override
    public void onAdsLoaded(final List<AdEvents> ads, int hasMore) {
        // Results that arrive after destroy are dropped without calling any listener.
        if (isDestroyed) {
            return;
        }
        if (ads == null || ads.size() == 0) {
            AdLog.e("[load]" + " JadBanner result ad is null ");
            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "Jad ad is empty");
            }
            return;
        }


        // Sent only when at least one ad came back, before the first and refresh cases split.
        reportRequest();

        // Only the first list item is read. When hasMore is 0 it becomes the held content and
        // success is signalled. Any other value passes its AdInfo to refresh on the content
        // already held, and does nothing if none is held.
        if (hasMore == 0 && ads.get(0) != null) {
            this.insAd = (BannerContent) ads.get(0);
            if (loadListener != null) {
                loadListener.onLoadSuccess(getCallback(), mPlacementId, this);
            }
        } else {
            if (this.insAd != null && ads.get(0) != null) {
                this.insAd.refresh(getActivity(), slotConfig, ((BannerContent) ads.get(0)).getAdInfo());
            }

        }

    }

    @Override
    public void onLoadError(int errCode, String msg) {
        if (isDestroyed) {
            return;
        }
        AdLog.e("[load]" + " JadBanner load error, pid: " + mPlacementId + ", code: " + errCode +
                ", message: " + msg);

        if (loadListener != null) {
            loadListener.onLoadFailed(getCallback(), mPlacementId, msg);
        }
    }

    @Override
    public void onReady() {
        if (isDestroyed) {
            return;
        }
        // The load is reported as successful even without content, using a price of 0 in that
        // case.
        double ecpm = 0;
        if (insAd != null) {
            ecpm = AdInfo.getEcpm(insAd.getAdInfo());
            onInsLoadSuccess(ResultUtils.fromPrice(ecpm));
        } else {
            ecpm = 0;
            onInsLoadSuccess(ResultUtils.fromPrice(ecpm));
        }
        if (insAd != null) {
            // Must be set before createView and render so that render and exposure callbacks reach
            // this instance.
            insAd.setInteractionListener(new BannerListener(this));
            View ad = insAd.createView(getActivity(), sizeCode);
            if (ad != null) {
                // The created view is detached and then wrapped in a new container. If it had a
                // parent, the container takes its place in that parent; otherwise the container is
                // left unattached, and setContainer hands it to the content.
                ViewGroup parent = (ViewGroup) ad.getParent();
                if (parent != null) {
                    parent.removeView(ad);
                }

                FrameLayout ad_container = this.insAd.createContainer(getActivity());
                if (ad_container == null) {
                    // A null container stops the render. The view has already been removed from
                    // its parent at this point and is not put back.
                    onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Banner", BannerAd.class.getCanonicalName(), 101, "Container null"));
                    return;
                }
                ad_container.addView(ad);
                if (parent != null) {
                    parent.addView(ad_container);
                }
                this.insAd.setContainer(ad_container);

                // The result of render comes back through onRenderSuccess or onRenderFailed on
                // BannerListener.
                this.insAd.render(getActivity(), slotConfig);
            } else {
                onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Banner", BannerAd.class.getCanonicalName(), 102, "ad null"));
            }
        }
    }

    public void reportRequest() {
        AdReporter.reportLoaded(traceId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.BANNER, reportType);
    }

    public void reportSizedRequest() {
        AdReporter.reportRequest(traceId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.BANNER, reportType,
                (int) slotConfig.getWidth(), (int) slotConfig.getHeight(), sizeCode);
    }

    /**
     * 分辨率校验失败上报
     *
     * @param height 高
     * @param width  宽
     */
    public void reportSizeError(int height, int width) {
        // Sent with the fixed code -700 for a size rejected by AdSizeSpec; the width and height
        // are passed in the reverse of this method's parameter order.
        AdReporter.reportError(requestId,
                AdReporter.TYPE_LOAD_ERROR, -700, reportType,
                traceId,
                mPlacementId, Constants.Platform.AN, Constants.AdType.BANNER,
                width, height, sizeCode);
    }


    public void reportClose() {
        AdReporter.reportEvent(traceId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.BANNER, sizeCode,
                Constants.ActionType.CLOSE, reportType);
    }


    /**
     * Sends the click event, then hands the content's click data for the given AdInfo to the
     * dispatcher, or null if no content is held.
     */
    public void reportClick(AdInfo ads) {
        AdReporter.reportEvent(traceId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.BANNER, sizeCode,
                Constants.ActionType.AD, reportType);
        //点击上报
        ReportManager.ReportDispatcher.INSTANCE.trackUrls(
                this.insAd != null ? this.insAd.getClickData(ads):null
        );

    }

    /**
     * Follows the same order as reportClick, but uses exposure data.
     */
    public void reportExposure(AdInfo ads) {
        AdReporter.reportExposure(traceId, requestId, mPlacementId, Constants.Platform.AN, Constants.AdType.BANNER,
                sizeCode, reportType);
        //曝光上报
        ReportManager.ReportDispatcher.INSTANCE.trackUrls(
                this.insAd != null ? this.insAd.getExposureData(ads):null
        );
    }

    /**
     * Holds the ad only weakly, so the listener stored on the content does not keep a BannerAd
     * alive; events are ignored once it is collected or destroyed.
     */
    class BannerListener implements AdEvents.Listener {
        public WeakReference<BannerAd> bannerRef;

        public BannerListener(BannerAd BannerAd) {
            this.bannerRef = new WeakReference<>(BannerAd);
        }

        @Override
        public void onClick(View view, AdInfo ads) {
            if (bannerRef != null && bannerRef.get() != null) {
                BannerAd BannerAd = bannerRef.get();
                if (BannerAd.isDestroyed) {
                    return;
                }
                // The base callback runs before the report, and onClose below uses the opposite
                // order.
                BannerAd.onInsClicked();
                BannerAd.reportClick(ads);
            }
        }

        @Override
        public void onExposure(View view, AdInfo ads) {
            if (bannerRef != null && bannerRef.get() != null) {
                BannerAd BannerAd = bannerRef.get();
                if (BannerAd.isDestroyed) {
                    return;
                }
                BannerAd.onInsExposure();
                BannerAd.reportExposure(ads);


            }
        }

        @Override
        public void onClose(View view, AdInfo ads) {
            if (bannerRef != null && bannerRef.get() != null) {
                BannerAd BannerAd = bannerRef.get();
                if (BannerAd.isDestroyed) {
                    return;
                }
                BannerAd.reportClose();
                BannerAd.onInsClosed();
            }
        }


        @Override
        public void onRenderSuccess(View view, AdInfo ads) {
            if (bannerRef != null && bannerRef.get() != null) {
                BannerAd BannerAd = bannerRef.get();
                if (BannerAd.isDestroyed) {
                    return;
                }
                // The rendered view is stored first so that getView returns it in the success
                // callback.
                BannerAd.adView = view;
                BannerAd.onInsRenderSuccess(BannerAd.getView(), BannerAd.this);
            }
        }

        @Override
        public void onRenderFailed(View view, AdInfo ads, int code, String msg) {
            if (bannerRef != null && bannerRef.get() != null) {
                BannerAd BannerAd = (BannerAd) bannerRef.get();
                if (BannerAd.isDestroyed) {
                    return;
                }
                BannerAd.onInsRenderFailed(com.jd.ad.sdk.hr.hr.RfWRn.hr("Banner", BannerListener.class.getCanonicalName(), code, msg));
            }
        }
    }


    /**
     * Inclusive bounds on the slot refresh interval that decide whether loadAd schedules the
     * delayed second load; they are static, so changing them affects every instance.
     */
    public static long minWaitMillis = 30000;
    public static long maxWaitMillis = 120000;
}
