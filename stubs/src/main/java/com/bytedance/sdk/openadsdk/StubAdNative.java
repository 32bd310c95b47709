/* Stand-in for the Pangle (TT) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstub.StubVideo;
import adstub.StubViews;

/**
 * Answers each load on the main looper with slot.adCount ads made from the code id. Images are the setting
 * ads.stub.imageUrl (a system property that a run or test points at a server on this machine).
 */
class StubAdNative implements TTAdNative {
    private final Context context;

    StubAdNative(Context context) {
        this.context = context;
    }

    private interface ErrorSink {
        void onError(int code, String msg);
    }

    /**
     * No request leaves the device, unlike Pangle. Fill depends only on TTAdSdk.fills for the code
     * id, and a no-fill answer is always error 20001, posted on the main looper.
     */
    private static void answer(AdSlot slot, Runnable fill, ErrorSink error) {
        TTAdSdk.MAIN.post(() -> {
            if (TTAdSdk.fills(slot.codeId)) {
                fill.run();
            } else {
                error.onError(20001, "no fill: " + slot.codeId);
            }
        });
    }

    private static <T> List<T> count(AdSlot slot, java.util.function.Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        // An adCount below 1 still gives one ad, and the count has no upper limit.
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(ad.get());
        }
        return ads;
    }

    private static TextView text(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(300);
        return view;
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, () -> listener.onFeedAdLoad(count(slot, () -> new FeedAd(slot.codeId))), listener::onError);
    }

    @Override
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        answer(slot, () -> listener.onNativeAdLoad(count(slot, () -> new FeedAd(slot.codeId))), listener::onError);
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, () -> listener.onNativeExpressAdLoad(count(slot, () -> new ExpressAd(context, slot.codeId))), listener::onError);
    }

    /**
     * Banner and interaction loads return the same express ad as a native express load.
     */
    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        // The load and both cached callbacks arrive in the same main-looper turn with no video
        // download, unlike Pangle, which reports caching only after the download.
        answer(slot, () -> {
            FullScreenVideoAd ad = new FullScreenVideoAd(slot.codeId);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        }, listener::onError);
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, () -> {
            RewardVideoAd ad = new RewardVideoAd(slot.codeId);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        }, listener::onError);
    }

    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        answer(slot, () -> listener.onSplashAdLoad(new SplashAd(context, slot.codeId)), listener::onError);
    }

    /** An image feed ad; shown once its container is on a window, clicked through its click and creative views. */
    private static class FeedAd implements TTFeedAd {
        private final String codeId;

        FeedAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public String getTitle() {
            return "穿山甲广告 " + codeId;
        }

        @Override
        public String getDescription() {
            return "穿山甲信息流广告 " + codeId;
        }

        @Override
        public String getSource() {
            return "Pangle";
        }

        @Override
        public String getButtonText() {
            return "立即下载";
        }

        @Override
        public TTImage getIcon() {
            return new TTImage(64, 64, System.getProperty("ads.stub.imageUrl", ""));
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.singletonList(new TTImage(64, 64, System.getProperty("ads.stub.imageUrl", "")));
        }

        /**
         * Image mode and interaction type are fixed and ignore the slot.
         */
        @Override
        public int getImageMode() {
            return 3;
        }

        @Override
        public int getInteractionType() {
            return 4;
        }

        /**
         * Neither an ad view nor a logo bitmap is given, whereas Pangle supplies its ad logo.
         */
        @Override
        public View getAdView() {
            return null;
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
            registerViewForInteraction(container, Collections.singletonList(clickView), null, listener);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                               AdInteractionListener listener) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
            if (creativeViews != null) {
                for (View view : creativeViews) {
                    view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
                }
            }
            StubViews.whenShown(container, () -> listener.onAdShow(this));
        }

        /**
         * The listener is dropped, so no video callbacks ever come.
         */
        @Override
        public void setVideoAdListener(VideoAdListener listener) {
        }
    }

    /** A rendered ad: its view (a tap is a click), its dislike mark, and as an interaction ad its own dialog. */
    private static class ExpressAd implements TTNativeExpressAd {
        private final FrameLayout view;
        private ExpressAdInteractionListener listener;
        private TTAdDislike.DislikeInteractionCallback dislike;
        private Dialog dialog;

        ExpressAd(Context context, String codeId) {
            view = new FrameLayout(context);
            TextView content = text(context, "穿山甲模板广告 " + codeId, Color.rgb(33, 33, 33));
            content.setOnClickListener(v -> listener.onAdClicked(view, 4));
            view.addView(content);
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            // With no dialog, the close mark calls the dislike callback with position 0 at once.
            // No reason picker is shown and onShow is never called, unlike Pangle.
            close.setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.dismiss();
                    if (listener instanceof AdInteractionListener) {
                        ((AdInteractionListener) listener).onAdDismiss();
                    }
                } else if (dislike != null) {
                    dislike.onSelected(0, "不感兴趣", false);
                }
            });
            view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            // Rendering always succeeds at a fixed 300 by 250, and onRenderFail is never called.
            StubViews.whenShown(view, () -> listener.onAdShow(view, 4));
            TTAdSdk.MAIN.post(() -> listener.onRenderSuccess(view, 300, 250));
        }

        @Override
        public void destroy() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            dislike = callback;
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            dialog = new Dialog(activity);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /** A full-screen video: the player hooks map to the listener set at show time. */
    private abstract static class Video extends StubVideo {
        final String codeId;

        Video(String codeId) {
            this.codeId = codeId;
        }

        @Override
        protected String noFill() {
            return null;
        }

        @Override
        protected void loaded() {
        }

        @Override
        protected void loadFailed(String msg) {
        }

        /**
         * Download listeners are ignored.
         */
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    private static class FullScreenVideoAd extends Video implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        FullScreenVideoAd(String codeId) {
            super(codeId);
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            play(activity, "穿山甲全屏视频 " + codeId);
        }

        @Override
        protected void shown() {
            listener.onAdShow();
        }

        @Override
        protected void clicked() {
            listener.onAdVideoBarClick();
        }

        @Override
        protected void completed() {
            listener.onVideoComplete();
        }

        @Override
        protected void closed(boolean completed) {
            if (!completed) {
                listener.onSkippedVideo();
            }
            listener.onAdClose();
        }
    }

    private static class RewardVideoAd extends Video implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        RewardVideoAd(String codeId) {
            super(codeId);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            play(activity, "穿山甲激励视频 " + codeId);
        }

        @Override
        protected void shown() {
            listener.onAdShow();
        }

        @Override
        protected void clicked() {
            listener.onAdVideoBarClick();
        }

        /**
         * Every finished play reports a verified reward with fixed values, and onVideoError is
         * never called.
         */
        @Override
        protected void completed() {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
        }

        @Override
        protected void closed(boolean completed) {
            if (!completed) {
                listener.onSkippedVideo();
            }
            listener.onAdClose();
        }
    }

    /**
     * The splash: one view with a skip button, counting down 5 s once on a window. Its click-eye listener, when the
     * splash supports the small window, is told when that window's animation ends.
     */
    private static class SplashAd implements TTSplashAd {
        static final long SHOW_MS = 5000;
        private final FrameLayout view;
        private AdInteractionListener listener;
        private ISplashClickEyeListener clickEye;

        SplashAd(Context context, String codeId) {
            view = new FrameLayout(context);
            TextView content = text(context, "穿山甲开屏广告 " + codeId, Color.rgb(0, 96, 100));
            content.setOnClickListener(v -> listener.onAdClicked(view, 4));
            view.addView(content);
            TextView skip = new TextView(context);
            skip.setText("跳过");
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(Color.argb(160, 0, 0, 0));
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(v -> {
                TTAdSdk.MAIN.removeCallbacksAndMessages(this);
                listener.onAdSkip();
            });
            view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            StubViews.whenShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, 4);
                    TTAdSdk.MAIN.postAtTime(() -> listener.onAdTimeOver(), this,
                            android.os.SystemClock.uptimeMillis() + SHOW_MS);
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        /**
         * Starting the small window does nothing. Only splashClickEyeAnimationFinish reaches the
         * click-eye listener; isSupportSplashClickEye and onSplashClickEyeAnimationStart are never
         * called.
         */
        @Override
        public void startClickEye() {
        }

        @Override
        public void splashClickEyeAnimationFinish() {
            if (clickEye != null) {
                clickEye.onSplashClickEyeAnimationFinish();
            }
        }

        @Override
        public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
            clickEye = listener;
        }
    }
}
