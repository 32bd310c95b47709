/* Stand-in for the JD ad server's served ads (not available here): a splash ad. */
package ad.mediation.sdk.core.banner.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import adstub.JadStubAd;

/** A served splash ad; its close button is the skip. */
public class SplashAdDataImpl extends JadStubAd implements SplashAdData {
    private InteractionListener listener;

    public SplashAdDataImpl(String codeId) {
        super(codeId);
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getAdView(Activity activity) {
        return createView(activity, 0);
    }

    @Override
    public void setAdContainer(FrameLayout container) {
        setContainer(container);
    }

    @Override
    public void render(Activity activity) {
        render(activity, null);
    }

    @Override
    protected void rendered(View view) {
        listener.onSplashRenderSuccess(view);
    }

    @Override
    protected void renderFailed(int code, String msg) {
        listener.onSplashRenderFailed(code, msg);
    }

    @Override
    protected void exposed(View view) {
        listener.onSplashExposure(view, 0);
    }

    @Override
    protected void clicked(View view) {
        listener.onSplashClicked(view, 0);
    }

    @Override
    protected void closed(View view) {
        listener.onSplashClosed(view);
    }
}
