package ad.view;

import com.jd.ad.sdk.core.nativead.NativeAd;
import com.jd.ad.sdk.core.nativead.NativeAdLoadListener;
import com.jd.ad.sdk.model.error.AdError;
import com.jd.ad.sdk.model.error.AdErrorFactory;

import adkit.sdk.internal.core.util.MainThreadRunner;

/**
 * 主线程广告回调包装类
 */
public class MainThreadAdListener implements NativeAdLoadListener {

    public NativeAdLoadListener delegate;
    public NativeAd loadedAd;

    public MainThreadAdListener(NativeAdLoadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void nativeAdDidFail(NativeAd nativeAd, AdError error) {
        // Copied into finals so the posted runnable can capture them.
        final NativeAd ad = nativeAd;
        final AdError err = error;
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                // The delegate is read when the runnable runs on the main thread, not when the
                // failure arrives.
                if (delegate != null) {
                    delegate.nativeAdDidFail(ad, err);
                }
            }
        });
    }

    @Override
    public void nativeAdDidLoad(NativeAd nativeAd) {
        // A null load is turned into a failure with code 20058, so the delegate never receives a
        // null ad through nativeAdDidLoad.
        if (nativeAd == null) {
            nativeAdDidFail(null, AdErrorFactory.create(20058, "Jad ad is empty"));
            return;
        }
        // The runnable reads this field, not the parameter, so a second load before it runs makes
        // it deliver the newer ad.
        this.loadedAd = nativeAd;
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.nativeAdDidLoad(loadedAd);
                }
            }
        });
    }
}
