/* Stand-in for the Sigmob ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.sigmob.windad.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adstub.StubViews;

import java.util.List;

/**
 * An image ad made from its placement. Its image URL is the setting ads.stub.imageUrl (a system property that a run
 * or test points at a server on this machine). It is exposed once its bound view is on a window.
 */
class NativeADDataImpl implements NativeADData {
    private final String placementId;
    private boolean exposed;

    NativeADDataImpl(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getIconUrl() {
        return System.getProperty("ads.stub.imageUrl", "");
    }

    @Override
    public String getTitle() {
        return "Sigmob 广告 " + placementId;
    }

    @Override
    public String getDesc() {
        return "Sigmob 信息流广告 " + placementId;
    }

    @Override
    public String getCTAText() {
        return "查看详情";
    }

    @Override
    public int getAdPatternType() {
        // Always 1 (image) in this stub, so callers never reach their video branch, whereas the
        // SDK's value follows the ad actually served.
        return 1;
    }

    @Override
    public Bitmap getAdLogo() {
        // A plain gray 24×12 bitmap takes the place of the SDK's platform logo.
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    @Override
    public void connectAdToView(Activity activity, WindNativeAdContainer container, WindNativeAdRender<NativeADData> render) {
        View view = render.createView(activity, getAdPatternType());
        container.addView(view);
        render.renderAdView(view, this);
    }

    @Override
    public void bindViewForInteraction(Context context, View root, List<View> clickableViews, List<View> creativeViews,
                                       View dislikeView, final NativeADEventListener listener) {
        for (List<View> views : new List[]{clickableViews, creativeViews}) {
            if (views != null) {
                for (View view : views) {
                    view.setOnClickListener(v -> listener.onADClicked());
                }
            }
        }
        Runnable expose = () -> {
            if (!exposed) {
                exposed = true;
                listener.onADExposed();
            }
        };
        StubViews.whenShown(root, expose);
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        for (final ImageView view : imageViews) {
            if (defaultImageRes != 0) {
                view.setImageResource(defaultImageRes);
            }
            StubViews.showImage(view, getIconUrl());
        }
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaLayout, NativeADMediaListener listener) {
        TextView video = new TextView(context);
        video.setText(getTitle());
        video.setBackgroundColor(Color.BLACK);
        video.setTextColor(Color.WHITE);
        mediaLayout.addView(video);
        // Both fire at once and no pause, resume, completion or error ever follows, unlike the
        // SDK, which reports real playback.
        listener.onVideoLoad();
        listener.onVideoStart();
    }

    @Override
    public void destroy() {
        exposed = true;
    }
}
