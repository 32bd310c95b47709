/*
 * Common contract of a served ad in a slot: the caller sets a container and a listener, builds the
 * view or renders for a slot, and shows it. The listener reports render results, exposure, clicks
 * and closing, each with the ad's AdInfo.
 */
package ad.mediation.sdk.core.loader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.mediation.sdk.core.model.AdSlot2;
import ad.mediation.sdk.core.model.info.AdInfo;

/**
 * One served ad: its view, container and rendering, and the listener of what the user does with it.
 */
public interface AdEvents {
    void show(Activity activity, ViewGroup container);

    String getPrice();

    void setInteractionListener(Listener listener);

    View createView(Activity activity, int templateOrSizeCode);

    void setContainer(FrameLayout container);

    void render(Activity activity, AdSlot2 slot);

    interface Listener {
        void onClick(View view, AdInfo info);

        void onExposure(View view, AdInfo info);

        void onClose(View view, AdInfo info);

        void onRenderSuccess(View view, AdInfo info);

        void onRenderFailed(View view, AdInfo info, int code, String msg);
    }

    /**
     * Carries the same five events as Listener under other names, with dismissal in place of
     * close; setInteractionListener here takes a Listener, not this type.
     */
    interface InteractionListener {
        void onAdClicked(View view, AdInfo info);

        void onAdRenderSuccess(View view, AdInfo info);

        void onAdExposure(View view, AdInfo info);

        void onAdDismissed(View view, AdInfo info);

        void onAdRenderFailed(View view, AdInfo info, int code, String msg);
    }
}
