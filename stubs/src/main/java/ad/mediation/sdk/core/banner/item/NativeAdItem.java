/* Stand-in for the JD ad server's served ads (not available here): a feed or banner ad. */
package ad.mediation.sdk.core.banner.item;

import android.view.View;

import ad.mediation.sdk.core.loader.AdEvents;
import adstub.JadStubAd;

/** A served feed ad; its exposure and click addresses are what the feed event sends. */
public class NativeAdItem extends JadStubAd implements AdEvents {
    private Listener listener;

    public NativeAdItem(String codeId) {
        super(codeId);
    }

    public String[] getImageUrls() {
        return getExposureUrls();
    }

    public String[] getVideoUrls() {
        return getClickUrls();
    }

    @Override
    public void setInteractionListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void rendered(View view) {
        listener.onRenderSuccess(view, info);
    }

    @Override
    protected void renderFailed(int code, String msg) {
        listener.onRenderFailed(view, info, code, msg);
    }

    @Override
    protected void exposed(View view) {
        listener.onExposure(view, info);
    }

    @Override
    protected void clicked(View view) {
        listener.onClick(view, info);
    }

    @Override
    protected void closed(View view) {
        listener.onClose(view, info);
    }
}
