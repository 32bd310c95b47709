/*
 * Runs a waterfall over one ad zone. load() copies the zone's platforms, sorts them by priority
 * and calls tryNext. tryNext builds an adapter by reflection from AdConfigManager's classes for
 * the zone's kind and starts it; the first that starts becomes the current adapter. Adapter
 * callbacks arrive through the five listener interfaces and funnel into success, failed, shown and
 * closed, which turn them into string events for the ZoneListener. One main-looper handler carries
 * the banner reload and the interstitial timeout, and finish() clears both along with the adapter.
 */
package com.jh.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jh.ads.AbstractBannerAd;
import com.jh.ads.AdAdapter;
import com.jh.ads.AdAdapterBase;
import com.jh.ads.ApiIds;
import com.jh.ads.BaseRewardVideoAdapter;
import com.jh.ads.InterstitialAdBase;
import com.jh.ads.NativeAdHolder;
import com.jh.ads.NativeAdapterBase;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.AdzConfig;
import com.jh.config.BannerConfig;
import com.jh.config.InterstitialConfig;
import com.jh.config.NativeAdParams;
import com.jh.config.SplashConfig;
import com.jh.listener.AdCallback;
import com.jh.listener.AdInitCallback;
import com.jh.listener.AdLoadCallback;
import com.jh.listener.AdPlatListener;
import com.jh.listener.AdStatusListener;
import com.jh.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mediates one ad zone: it tries the zone's platforms by priority with the adapter of the zone's kind
 * for each platId, moves to the next on failure or timeout, and passes the winner's events on.
 * Splash and banner ads show in the caller's container at once (a banner reloads after its show,
 * failure or close times); interstitial and video ads show when the caller calls show(); native
 * ads are handed over by getNativeAds().
 */
public class AdZoneController implements AdCallback, AdLoadCallback, AdPlatListener, AdStatusListener, AdInitCallback {
    /**
     * Event names passed to ZoneListener.onZoneEvent.
     */
    public static final String EVENT_SUCCESS = "success";
    public static final String EVENT_FAIL = "fail";
    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_CLOSE = "close";
    public static final String EVENT_REWARD = "reward";

    public interface ZoneListener {
        void onZoneEvent(AdZoneController zone, String event);
    }

    private final Activity activity;
    private final AdzConfig zone;
    private final String kind;
    private final ViewGroup container;
    private final ZoneListener listener;
    /**
     * Runs the reload and the interstitial check on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdPlatDistribConfig> platforms = new ArrayList<>();
    /**
     * Index of the next platform to try; it only grows until load() resets it.
     */
    private int next;
    /**
     * The adapter whose results count; success and failed ignore callbacks from any other adapter.
     */
    private AdAdapter adapter;
    /**
     * Set by success, cleared by load and closed.
     */
    private boolean loaded;
    private List<NativeAdHolder> nativeAds;

    /** An interstitial adapter reports no timeout: the zone checks for it. */
    private final Runnable interstitialTimeOut = new Runnable() {
        @Override
        public void run() {
            // This runs one second after the adapter's own request timeout, and an ad that loaded
            // in the meantime is left alone.
            if (adapter instanceof InterstitialAdBase && !loaded) {
                adapter.stopLoad();
                tryNext();
            }
        }
    };
    /**
     * Restarts the whole waterfall from the first platform.
     */
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    /**
     * @param container the splash view group, or the banner's BannerRootLayout; null for other kinds
     */
    public AdZoneController(Activity activity, String zoneId, ViewGroup container, ZoneListener listener) {
        this.activity = activity;
        // An unknown zone id gives null, so kind becomes video, load() finds no platforms and
        // reports fail.
        this.zone = AdConfigManager.getInstance().adzConfigs.get(zoneId);
        this.container = container;
        this.listener = listener;
        // The kind is chosen by config subclass. A plain AdzConfig, which AdConfigManager builds
        // for video zones, falls through to video.
        if (zone instanceof SplashConfig) {
            kind = "splash";
        } else if (zone instanceof BannerConfig) {
            kind = "banner";
        } else if (zone instanceof InterstitialConfig) {
            kind = "interstitial";
        } else if (zone instanceof NativeAdParams) {
            kind = "native";
        } else {
            kind = "video";
        }
    }

    /** Starts a request with the zone's first platform. */
    public void load() {
        // A pending banner reload would otherwise start a second load on top of this one.
        handler.removeCallbacks(reload);
        loaded = false;
        platforms.clear();
        if (zone != null && zone.adPlatDistribConfigs != null) {
            platforms.addAll(zone.adPlatDistribConfigs);
        }
        // Highest priority goes first, so priorities 1, 5, 3 are tried as 5, 3, 1.
        // Collections.sort is stable, so equal priorities keep their config order.
        Collections.sort(platforms, (a, b) -> b.priority - a.priority);
        next = 0;
        tryNext();
    }

    private void tryNext() {
        handler.removeCallbacks(interstitialTimeOut);
        // The previous adapter is finished before a new one is made, unless failed() already
        // dropped it after a timeout.
        finishAdapter();
        while (next < platforms.size()) {
            if ("splash".equals(kind) && container != null) {
                // a failed splash may have emptied and hidden the container (GdtSplashAd's clear)
                container.setVisibility(View.VISIBLE);
            }
            // next advances even when no adapter is built, so a platform without an adapter class
            // is skipped for the rest of this load.
            AdAdapter candidate = create(platforms.get(next++));
            if (candidate == null) {
                continue;
            }
            adapter = candidate;
            // handle always gets 1, which NativeAdapterBase takes as the ad count.
            boolean started = candidate.handle(1);
            if (candidate instanceof InterstitialAdBase) {
                // For interstitials, the adapter's own isLoadFaile flag replaces the handle
                // result, and the zone arms its own timeout.
                started = !((InterstitialAdBase) candidate).isLoadFaile();
                if (started) {
                    // Example: a 5000 ms request timeout gives a check after 6000 ms.
                    handler.postDelayed(interstitialTimeOut, candidate.getReqOutTime() + 1000);
                }
            }
            if (started) {
                return;
            }
            finishAdapter();
        }
        // Reached when the list runs out, including when it was empty.
        event(EVENT_FAIL);
        if (zone instanceof BannerConfig) {
            // banRefreshTime is in seconds: 30 retries the whole waterfall after 30000 ms.
            handler.postDelayed(reload, (long) (((BannerConfig) zone).banRefreshTime * 1000));
        }
    }

    private AdAdapter create(AdPlatDistribConfig plat) {
        // Classes are tried in AdConfigManager's order. The first that serves the platform and
        // constructs wins; a failing constructor moves on to the next match.
        for (Class<?> cls : AdConfigManager.getInstance().getAdapterClass().get(kind)) {
            if (!servesPlatform(cls, plat.platId)) {
                continue;
            }
            // Splash and banner adapters with a container take it as their first argument. All
            // others take the activity, zone, platform and this controller as listener.
            Object[] args = container != null && ("splash".equals(kind) || "banner".equals(kind))
                    ? new Object[]{container, activity, zone, plat, this}
                    : new Object[]{activity, zone, plat, this};
            try {
                // Uses the first public constructor, which must accept these arguments in this
                // order.
                return (AdAdapter) cls.getConstructors()[0].newInstance(args);
            } catch (Exception e) {
                LogUtil.LogD("AdZoneController: " + cls.getSimpleName() + " not created: " + e);
            }
        }
        LogUtil.LogDByDebug("AdZoneController: no " + kind + " adapter for platform " + plat.platId);
        return null;
    }

    /** The adapter's ADPLAT_ID (or ADPLAT_ID2, ADPLAT_ID3) is the platform's; the house ads' (0) serve the API ids. */
    private static boolean servesPlatform(Class<?> cls, int platId) {
        for (String name : new String[]{"ADPLAT_ID", "ADPLAT_ID2", "ADPLAT_ID3"}) {
            try {
                // getInt(null) reads a static field. A missing or non-static field throws, and the
                // next name is tried.
                int id = cls.getField(name).getInt(null);
                // An id of 0 matches any platform for which ApiIds.getDbtApiIds returns non-null.
                if (id == platId || (id == 0 && ApiIds.getDbtApiIds(platId) != null)) {
                    return true;
                }
            } catch (Exception e) {
                // the class has no such id
            }
        }
        return false;
    }

    private void finishAdapter() {
        if (adapter != null) {
            adapter.finish();
            adapter = null;
        }
    }

    private void event(String event) {
        LogUtil.LogD("zone " + (zone == null ? null : zone.adzId) + " " + event
                + (adapter == null ? "" : " by " + adapter.getClass().getSimpleName()));
        if (listener != null) {
            listener.onZoneEvent(this, event);
        }
    }

    public boolean isLoaded() {
        // Native ads count as loaded on success alone. Other kinds also need the adapter's own
        // isLoaded, which is false in the base AdAdapter.
        return loaded && adapter != null && ("native".equals(kind) || adapter.isLoaded());
    }

    /** Shows a loaded interstitial or video ad. */
    public void show() {
        if (isLoaded()) {
            adapter.startShowAd();
        }
    }

    public List<NativeAdHolder> getNativeAds() {
        return nativeAds;
    }

    public void onPause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void onResume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }

    public void finish() {
        // Drops both the pending reload and the interstitial check, so nothing restarts after
        // finish.
        handler.removeCallbacksAndMessages(null);
        finishAdapter();
    }

    private void success(AdAdapter from) {
        // A late result from an adapter that has already been replaced is ignored.
        if (from != adapter) {
            return;
        }
        handler.removeCallbacks(interstitialTimeOut);
        loaded = true;
        event(EVENT_SUCCESS);
    }

    private void failed(AdAdapter from, String error) {
        if (from != adapter) {
            return;
        }
        LogUtil.LogD("zone " + zone.adzId + ": " + from.getClass().getSimpleName() + " failed: " + error);
        // On a timeout the adapter finishes itself through requestTimeOut, so it is dropped here
        // rather than finished again in tryNext.
        if (AdAdapter.TIME_OUT.equals(error)) {
            adapter = null;
        }
        tryNext();
    }

    private void shown(AdAdapter from) {
        event(EVENT_SHOW);
        // A banner that showed schedules its next load after its refresh time, in ms.
        if (from instanceof AbstractBannerAd) {
            handler.postDelayed(reload, ((AbstractBannerAd) from).getBannerRefreshTime());
        }
    }

    private void closed(AdAdapter from) {
        loaded = false;
        event(EVENT_CLOSE);
        if (from instanceof AbstractBannerAd) {
            handler.removeCallbacks(reload);
            // The close replaces any pending reload, so the banner comes back after its close time
            // instead.
            handler.postDelayed(reload, ((AbstractBannerAd) from).getBannerCloseTime());
        } else if (from instanceof AdAdapterBase) {
            // Splash adapters, which report as AdAdapterBase, are finished on close. Interstitial
            // and video adapters are kept, with loaded cleared.
            finishAdapter();
        }
    }

    // splash
    @Override
    public void onReceiveAdSuccess(AdAdapterBase a) {
        success(a);
    }

    @Override
    public void onReceiveAdFailed(AdAdapterBase a, String error) {
        failed(a, error);
    }

    @Override
    public void onShowAd(AdAdapterBase a) {
        shown(a);
    }

    @Override
    public void onClickAd(AdAdapterBase a) {
        event(EVENT_CLICK);
    }

    @Override
    public void onCloseAd(AdAdapterBase a) {
        closed(a);
    }

    // banner
    @Override
    public void onReceiveAdSuccess(AbstractBannerAd a) {
        success(a);
    }

    @Override
    public void onReceiveAdFailed(AbstractBannerAd a, String error) {
        failed(a, error);
    }

    @Override
    public void onShowAd(AbstractBannerAd a) {
        shown(a);
    }

    @Override
    public void onClickAd(AbstractBannerAd a) {
        event(EVENT_CLICK);
    }

    @Override
    public void onCloseAd(AbstractBannerAd a) {
        closed(a);
    }

    // interstitial
    @Override
    public void onReceiveAdSuccess(InterstitialAdBase a) {
        success(a);
    }

    @Override
    public void onReceiveAdFailed(InterstitialAdBase a, String error) {
        failed(a, error);
    }

    @Override
    public void onShowAd(InterstitialAdBase a) {
        shown(a);
    }

    @Override
    public void onClickAd(InterstitialAdBase a) {
        event(EVENT_CLICK);
    }

    @Override
    public void onCloseAd(InterstitialAdBase a) {
        closed(a);
    }

    // native
    @Override
    public void onReceiveAdSuccess(NativeAdapterBase a, List<NativeAdHolder> ads) {
        // Kept for getNativeAds, and set before success() so the list is in place when the success
        // event fires.
        nativeAds = ads;
        success(a);
    }

    @Override
    public void onReceiveAdFailed(NativeAdapterBase a, String error) {
        failed(a, error);
    }

    @Override
    public void onShowAd(NativeAdapterBase a) {
        shown(a);
    }

    @Override
    public void onClickAd(NativeAdapterBase a) {
        event(EVENT_CLICK);
    }

    // video
    @Override
    public void onReceiveAdSuccess(BaseRewardVideoAdapter a) {
        success(a);
    }

    @Override
    public void onReceiveAdFailed(BaseRewardVideoAdapter a, String error) {
        failed(a, error);
    }

    @Override
    public void onVideoStarted(BaseRewardVideoAdapter a) {
        shown(a);
    }

    @Override
    public void onVideoCompleted(BaseRewardVideoAdapter a) {
        // Completion only logs; the reward and close callbacks carry the events.
        LogUtil.LogD("zone " + zone.adzId + " video completed");
    }

    @Override
    public void onVideoRewarded(BaseRewardVideoAdapter a, String reward) {
        event(EVENT_REWARD);
    }

    @Override
    public void onCloseVideoAd(BaseRewardVideoAdapter a) {
        closed(a);
    }

    @Override
    public void onClickAd(BaseRewardVideoAdapter a) {
        event(EVENT_CLICK);
    }
}
