/* Stand-in for the Sigmob ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.sigmob.windad.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sigmob.windad.WindAdError;

import java.util.List;

public interface NativeADData {
    String getIconUrl();

    String getTitle();

    String getDesc();

    String getCTAText();

    /** 1 to 3: image, 4: video */
    int getAdPatternType();

    Bitmap getAdLogo();

    void connectAdToView(Activity activity, WindNativeAdContainer container, WindNativeAdRender<NativeADData> render);

    void bindViewForInteraction(Context context, View root, List<View> clickableViews, List<View> creativeViews,
                                View dislikeView, NativeADEventListener listener);

    void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes);

    void bindMediaView(Context context, ViewGroup mediaLayout, NativeADMediaListener listener);

    void destroy();

    interface NativeADMediaListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(WindAdError error);

        void onVideoLoad();
    }
}
