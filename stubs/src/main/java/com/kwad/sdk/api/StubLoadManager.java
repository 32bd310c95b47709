/* Stand-in for the Kuaishou (KS) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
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
 * Answers each load on the main looper with scene.adNum ads made from the placement. Native images are the setting
 * ads.stub.imageUrl (a system property that a run or test points at a server on this machine).
 */
class StubLoadManager implements KsLoadManager {

    private interface Answer {
        void fill();
    }

    /**
     * Unlike the real SDK, no network request is made: each answer is posted to the main looper,
     * and it fails only when KsAdSDK.setNoFill has marked the placement.
     */
    private static void answer(KsScene scene, Answer fill, ErrorSink error) {
        KsAdSDK.MAIN.post(() -> {
            if (KsAdSDK.fills(scene.posId)) {
                fill.fill();
            } else {
                error.onError(40003, "no fill: " + scene.posId);
            }
        });
    }

    private interface ErrorSink {
        void onError(int code, String msg);
    }

    /**
     * The list repeats one ad object scene.adNum times (at least once), so a listener set on any
     * entry applies to every entry.
     */
    private static <T> List<T> ads(KsScene scene, T ad) {
        return new ArrayList<>(Collections.nCopies(Math.max(1, scene.adNum), ad));
    }

    @Override
    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        answer(scene, () -> listener.onNativeAdLoad(ads(scene, new NativeAd(scene.posId))), listener::onError);
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        answer(scene, () -> {
            listener.onRequestResult(scene.adNum);
            listener.onFullScreenVideoAdLoad(ads(scene, new FullScreenVideoAd(scene.posId)));
        }, listener::onError);
    }

    @Override
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        answer(scene, () -> {
            listener.onRequestResult(scene.adNum);
            listener.onInterstitialAdLoad(ads(scene, new InterstitialAd(scene.posId)));
        }, listener::onError);
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        answer(scene, () -> {
            listener.onRequestResult(scene.adNum);
            listener.onRewardVideoAdLoad(ads(scene, new RewardVideoAd(scene.posId)));
        }, listener::onError);
    }

    @Override
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        answer(scene, () -> listener.onFeedAdLoad(ads(scene, new FeedAd(scene.posId))), listener::onError);
    }

    private static class NativeAd implements KsNativeAd {
        private final long posId;

        NativeAd(long posId) {
            this.posId = posId;
        }

        /**
         * Always an image ad in this stub: no video view, and material type 2 for every placement.
         */
        @Override
        public View getVideoView(Context context, KsAdVideoPlayConfig config) {
            return null;
        }

        @Override
        public List<KsImage> getImageList() {
            return Collections.singletonList(new KsImage(System.getProperty("ads.stub.imageUrl", "")));
        }

        @Override
        public int getMaterialType() {
            return 2;
        }

        @Override
        public String getProductName() {
            return "快手广告 " + posId;
        }

        @Override
        public String getAppName() {
            return "快手应用 " + posId;
        }

        @Override
        public String getAdDescription() {
            return "快手信息流广告 " + posId;
        }

        @Override
        public String getActionDescription() {
            return "立即下载";
        }

        @Override
        public String getAppIconUrl() {
            return System.getProperty("ads.stub.imageUrl", "");
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
            StubViews.whenShown(container, () -> listener.onAdShow(this));
        }
    }

    /** A full-screen video: the player hooks map to the listener set at show time. */
    private abstract static class Video extends StubVideo {
        final long posId;

        Video(long posId) {
            this.posId = posId;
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
         * Always true here, whereas the real SDK can report an ad as no longer usable.
         */
        public boolean isAdEnable() {
            return true;
        }
    }

    private static class FullScreenVideoAd extends Video implements KsFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        FullScreenVideoAd(long posId) {
            super(posId);
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            play(activity, "快手全屏视频 " + posId);
        }

        @Override
        protected void shown() {
            listener.onVideoPlayStart();
        }

        @Override
        protected void clicked() {
            listener.onAdClicked();
        }

        @Override
        protected void completed() {
            listener.onVideoPlayEnd();
        }

        /**
         * None of the video classes here call onVideoPlayError or the skip callbacks
         * (onSkippedVideo, onSkippedAd, onVideoSkipToEnd).
         */
        @Override
        protected void closed(boolean completed) {
            listener.onPageDismiss();
        }
    }

    private static class InterstitialAd extends Video implements KsInterstitialAd {
        private AdInteractionListener listener;

        InterstitialAd(long posId) {
            super(posId);
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
            play(activity, "快手插屏广告 " + posId);
        }

        @Override
        protected void shown() {
            listener.onAdShow();
            listener.onVideoPlayStart();
        }

        @Override
        protected void clicked() {
            listener.onAdClicked();
        }

        @Override
        protected void completed() {
            listener.onVideoPlayEnd();
        }

        @Override
        protected void closed(boolean completed) {
            listener.onAdClosed();
            listener.onPageDismiss();
        }
    }

    private static class RewardVideoAd extends Video implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;

        RewardVideoAd(long posId) {
            super(posId);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            play(activity, "快手激励视频 " + posId);
        }

        @Override
        protected void shown() {
            listener.onVideoPlayStart();
        }

        @Override
        protected void clicked() {
            listener.onAdClicked();
        }

        /**
         * The reward is verified only when playback completes; onRewardStepVerify is never called.
         */
        @Override
        protected void completed() {
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
        }

        @Override
        protected void closed(boolean completed) {
            listener.onPageDismiss();
        }
    }

    /** A template feed ad: its view, with a dislike mark. */
    private static class FeedAd implements KsFeedAd {
        private final long posId;
        private AdInteractionListener listener;
        private View feedView;

        FeedAd(long posId) {
            this.posId = posId;
        }

        /**
         * Empty body: sound and autoplay settings are ignored in this stub.
         */
        @Override
        public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
        }

        @Override
        public View getFeedView(Context context) {
            // The view is built once and cached; it is a plain text block, not a rendered
            // template, and the download-tips callbacks are never called.
            if (feedView == null) {
                FrameLayout view = new FrameLayout(context);
                TextView content = new TextView(context);
                content.setText("快手信息流广告 " + posId);
                content.setTextColor(Color.WHITE);
                content.setBackgroundColor(Color.rgb(255, 87, 34));
                content.setGravity(Gravity.CENTER);
                content.setMinHeight(300);
                content.setOnClickListener(v -> listener.onAdClicked());
                view.addView(content);
                TextView dislike = new TextView(context);
                dislike.setText("×");
                dislike.setOnClickListener(v -> listener.onDislikeClicked());
                view.addView(dislike, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                StubViews.whenShown(view, () -> listener.onAdShow());
                feedView = view;
            }
            return feedView;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }
}
