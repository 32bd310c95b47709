/*
 * Wraps another listener and hands each load and failure callback to MainThreadRunner.post, so the
 * delegate gets it from a posted Runnable rather than directly. A null loaded ad becomes a failure
 * with code 20058 before anything is posted.
 */
package ad.view;

import com.jd.ad.sdk.core.hr.RfWRn;
import com.jd.ad.sdk.core.hr.OV;
import com.jd.ad.sdk.hr.hr.hr;

import adsdk.core.internal.base.util.MainThreadRunner;

/**
 * 主线程广告回调包装类
 */
public class MainThreadAdListener implements OV {

    public OV delegate;
    /**
     * Set on each successful load; the posted Runnable reads this field when it runs instead of
     * capturing the argument.
     */
    public RfWRn loadedAd;

    public MainThreadAdListener(OV delegate) {
        this.delegate = delegate;
    }

    @Override
    public void nativeAdDidFail(RfWRn nativeAd, hr error) {
        final RfWRn ad = nativeAd;
        final hr err = error;
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                // delegate is read only when the task runs, so setting it to null after posting
                // drops the pending callback.
                if (delegate != null) {
                    delegate.nativeAdDidFail(ad, err);
                }
            }
        });
    }

    @Override
    public void nativeAdDidLoad(RfWRn nativeAd) {
        // A null ad goes down the failure path, so the delegate never receives nativeAdDidLoad
        // with null.
        if (nativeAd == null) {
            nativeAdDidFail(null, com.jd.ad.sdk.hr.hr.RfWRn.hr(20058, "Jad ad is empty"));
            return;
        }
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
