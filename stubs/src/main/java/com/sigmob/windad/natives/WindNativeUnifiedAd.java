/* Stand-in for the Sigmob ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.sigmob.windad.natives;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.ArrayList;
import java.util.List;

public class WindNativeUnifiedAd {
    private final WindNativeAdRequest request;
    private final List<NativeADData> ads = new ArrayList<>();

    public interface NativeAdLoadListener {
        void onError(WindAdError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    public WindNativeUnifiedAd(Activity activity, WindNativeAdRequest request) {
        this.request = request;
    }

    public void loadAd(NativeAdLoadListener listener) {
        WindAds.MAIN.post(() -> {
            WindAdError error = WindAds.fill(request.placementId);
            if (error != null) {
                listener.onError(error, request.placementId);
                return;
            }
            ads.clear();
            // Always builds max(1, adCount) ads (0 gives 1), whereas the SDK returns whatever the
            // network serves.
            for (int i = 0; i < Math.max(1, request.adCount); i++) {
                ads.add(new NativeADDataImpl(request.placementId));
            }
            listener.onFeedAdLoad(request.placementId);
        });
    }

    public List<NativeADData> getNativeADDataList() {
        return ads;
    }

    public void destroy() {
        for (NativeADData ad : ads) {
            ad.destroy();
        }
        ads.clear();
    }
}
