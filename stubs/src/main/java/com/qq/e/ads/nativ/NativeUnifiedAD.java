/* Stand-in for the GDT (Tencent) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import adstub.StubViews;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        GDTAdSdk.MAIN.post(() -> {
            AdError error = GDTAdSdk.fill(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new Data(posId));
            }
            listener.onADLoaded(ads);
        });
    }

    /** An image ad of the placement; exposed once its container is on a window, clicked through its click views. */
    private static class Data implements NativeUnifiedADData {
        private final String posId;
        private NativeAdContainer container;
        private NativeADEventListener listener;
        private boolean exposed;

        Data(String posId) {
            this.posId = posId;
        }

        @Override
        public String getTitle() {
            return "广点通广告 " + posId;
        }

        @Override
        public String getDesc() {
            return "广点通信息流广告 " + posId;
        }

        @Override
        public String getIconUrl() {
            return GDTAdSdk.imageUrl();
        }

        @Override
        public String getImgUrl() {
            return GDTAdSdk.imageUrl();
        }

        @Override
        public String getCTAText() {
            return "查看详情";
        }

        @Override
        public int getAdPatternType() {
            return 1;
        }

        @Override
        public int getPictureWidth() {
            return 1280;
        }

        @Override
        public int getPictureHeight() {
            return 720;
        }

        /**
         * logoParams is ignored: the stub adds no ad logo to the container, whereas the SDK places
         * its logo there with these params.
         */
        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
            this.container = container;
            if (clickViews != null) {
                for (View view : clickViews) {
                    view.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    });
                }
            }
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    expose();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        private void expose() {
            if (!exposed && listener != null) {
                exposed = true;
                listener.onADExposed();
            }
        }

        @Override
        public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
            for (ImageView view : imageViews) {
                if (defaultImageRes != 0) {
                    view.setImageResource(defaultImageRes);
                }
                StubViews.showImage(view, getImgUrl());
            }
        }

        @Override
        public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
            // No video plays: the media view stays empty and the listener hears init, ready and
            // start at once, and never loaded, completed or error.
            mediaListener.onVideoInit();
            mediaListener.onVideoReady();
            mediaListener.onVideoStart();
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            this.listener = listener;
            if (container != null && container.isAttachedToWindow()) {
                GDTAdSdk.MAIN.post(this::expose);
            }
        }

        /**
         * resume and pauseVideo do nothing here, as the stub has no video to resume or pause.
         */
        @Override
        public void resume() {
        }

        @Override
        public void pauseVideo() {
        }

        /**
         * Only the listener is dropped: the container's attach listener stays, but with a null
         * listener expose does nothing.
         */
        @Override
        public void destroy() {
            listener = null;
        }
    }
}
