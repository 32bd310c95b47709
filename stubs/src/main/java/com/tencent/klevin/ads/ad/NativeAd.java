/* Stand-in for the Klevin ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adstub.StubViews;

import com.tencent.klevin.KlevinManager;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad made from its placement. Its icon URL is the setting ads.stub.imageUrl (a system property that a run or
 * test points at a server on this machine). It is shown once its registered view is on a window.
 */
public class NativeAd {
    private final NativeAdRequest request;
    private View adView;

    public interface NativeAdLoadListener {
        void onAdLoadError(int code, String msg);

        void onAdLoaded(List<NativeAd> ads);
    }

    public interface AdInteractionListener {
        void onAdShow(NativeAd ad);

        void onAdClick(NativeAd ad, View view);

        void onAdError(NativeAd ad, int code, String msg);
    }

    private NativeAd(NativeAdRequest request) {
        this.request = request;
    }

    public static void load(NativeAdRequest request, NativeAdLoadListener listener) {
        KlevinManager.MAIN.post(() -> {
            if (!KlevinManager.fills(request.posId)) {
                listener.onAdLoadError(204, "no fill: " + request.posId);
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, request.adCount); i++) {
                ads.add(new NativeAd(request));
            }
            listener.onAdLoaded(ads);
        });
    }

    public String getIcon() {
        return System.getProperty("ads.stub.imageUrl", "");
    }

    public String getTitle() {
        return "Klevin 广告 " + request.posId;
    }

    public String getDescription() {
        return "Klevin 信息流广告 " + request.posId;
    }

    public String getDownloadButtonLabel() {
        return "立即下载";
    }

    public View getAdView() {
        if (adView == null) {
            TextView view = new TextView(UserApp.curApp());
            view.setText(getTitle());
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0, 121, 107));
            view.setGravity(Gravity.CENTER);
            adView = view;
        }
        return adView;
    }

    public int getAdViewWidth() {
        return 640;
    }

    public int getAdViewHeight() {
        return 360;
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public void registerAdInteractionViews(Activity activity, ViewGroup container, List<View> clickViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick(this, v));
        }
        StubViews.whenShown(container, () -> listener.onAdShow(this));
    }

    public void destroy() {
        adView = null;
    }
}
