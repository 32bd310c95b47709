/* Stand-in for the JD ad SDK's ad objects (not available here): the mediated load with the app's listener. */
package adstub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.core.event.CustomAdEvent;
import com.jd.ad.sdk.imp.hr_2;
import com.jd.ad.sdk.work.JadPlacementParams;

import ad.loader.BaseAdLoader;
import ad.sdk.mediation.core.model.entity.AdLoadResult;

/**
 * One ad of a kind: hr() loads, hr(ViewGroup) shows, RfWRn() destroys; the loader's steps go to the app's listener.
 */
public class JadLoader extends BaseAdLoader {
    private View view;

    protected JadLoader(Activity activity, JadPlacementParams params, int adType, hr_2 listener) {
        super(activity, typed(params, adType), listener);
    }

    private static JadPlacementParams typed(JadPlacementParams params, int adType) {
        params.setType(adType);
        return params;
    }

    public void hr() {
        load();
    }

    public void hr(ViewGroup container) {
        if (adEvent != null) {
            adEvent.show(activity, container);
        }
    }

    public void RfWRn() {
        destroy();
    }

    @Override
    public synchronized void onRenderSuccess(AdLoadResult result, Object rootView, CustomAdEvent event) {
        view = (View) rootView;
        super.onRenderSuccess(result, rootView, event);
    }

    @Override
    public void onLoaded() {
        adImpl.onAdLoadSuccess();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onRenderedSuccess() {
        adImpl.onAdRenderSuccess(view);
    }

    @Override
    public void onRenderFailed(int code, String message) {
        adImpl.onAdRenderFailed(code, message);
    }

    @Override
    public void onLoadFailed(int code, String message) {
        adImpl.onAdLoadFailed(code, message);
    }

    @Override
    public void onExposed() {
        adImpl.onAdExposure();
    }

    @Override
    public void onClosed() {
        adImpl.onAdDismissed();
    }
}
