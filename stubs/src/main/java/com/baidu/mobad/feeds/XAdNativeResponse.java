/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobad.feeds;

import android.view.View;

/**
 * An ad made from its placement id. Its image URL is the setting ads.stub.imageUrl (a system property that a
 * run or test points at a server on this machine). It is exposed once its view is on a window.
 */
public class XAdNativeResponse implements NativeResponse {
    private final String placeId;
    private AdInteractionListener listener;
    private boolean exposed;

    XAdNativeResponse(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public String getTitle() {
        return "百度广告 " + placeId;
    }

    @Override
    public String getDesc() {
        return "百度信息流广告 " + placeId;
    }

    @Override
    public String getImageUrl() {
        return System.getProperty("ads.stub.imageUrl", "");
    }

    @Override
    public String getIconUrl() {
        return getImageUrl();
    }

    @Override
    public String getBrandName() {
        return "Baidu";
    }

    @Override
    public String getAdLogoUrl() {
        return getImageUrl();
    }

    @Override
    public String getBaiduLogoUrl() {
        return getImageUrl();
    }

    @Override
    public boolean isDownloadApp() {
        return false;
    }

    /**
     * Empty here, while the Baidu SDK reports an impression for the view.
     */
    @Override
    public void recordImpression(View view) {
    }

    @Override
    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        this.listener = listener;
        if (view.isAttachedToWindow()) {
            expose();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    expose();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void expose() {
        if (!exposed && listener != null) {
            exposed = true;
            listener.onADExposed();
        }
    }

    /** Reports the click to the listener registered for the view; the stand-in has no page to open. */
    @Override
    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
