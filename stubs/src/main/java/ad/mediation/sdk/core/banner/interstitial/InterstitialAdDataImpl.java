/* Stand-in for the JD ad server's served ads (not available here): an interstitial ad. */
package ad.mediation.sdk.core.banner.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.mediation.sdk.core.loader.AdEvents;
import ad.mediation.sdk.core.loader.VideoAdListener;
import adstub.JadStubAd;

/** A served image interstitial, shown full screen when no group is given. */
public class InterstitialAdDataImpl extends JadStubAd implements InterstitialAdData {
    private AdEvents.InteractionListener listener;
    private Dialog dialog;

    public InterstitialAdDataImpl(String codeId) {
        super(codeId);
    }

    @Override
    public void show(Activity activity, ViewGroup group) {
        if (group != null || container == null) {
            super.show(activity, group);
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(container);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public View getAdView(Activity activity, int renderMode) {
        return createView(activity, renderMode);
    }

    @Override
    public void setAdContainer(FrameLayout container) {
        setContainer(container);
    }

    @Override
    public void setInteractionListener(AdEvents.InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMaterialType() {
        return 1;
    }

    @Override
    public void setVideoListener(VideoAdListener listener) {
    }

    @Override
    protected void rendered(View view) {
        listener.onAdRenderSuccess(view, info);
    }

    @Override
    protected void renderFailed(int code, String msg) {
        listener.onAdRenderFailed(view, info, code, msg);
    }

    @Override
    protected void exposed(View view) {
        listener.onAdExposure(view, info);
    }

    @Override
    protected void clicked(View view) {
        listener.onAdClicked(view, info);
    }

    @Override
    protected void closed(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        listener.onAdDismissed(view, info);
    }
}
