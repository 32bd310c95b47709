/*
 * Plays a house reward video as a full-screen dialog showing the item's image under a countdown.
 * loadAd picks an item and decodes its image, then reports success or failure. showAd builds the
 * dialog from that picture, reports the show and starts tick. tick runs once a second on the
 * shared main handler until secondsLeft reaches zero, then marks the video completed and tells the
 * listener. onPause and onResume stop and restart the countdown. The countdown label closes the
 * dialog only after completion.
 */
package com.weltaria.api.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.api.ads.ApiAd;
import com.weltaria.api.utils.BannerViewListener;

/**
 * A house reward video: the item's picture plays full screen for 5 s with a countdown; played to the end it
 * completes (the reward), then the user closes it. Paused while the Activity is.
 */
public class ApiVideoView extends ApiAd {
    private static final int PLAY_SECONDS = 5;
    private Bitmap picture;
    private TextView countdown;
    private int secondsLeft;
    private boolean paused;
    private boolean completed;
    /**
     * From 5 it shows 5, 4, 3, 2, 1 at one-second steps, and on the sixth run, about 5 s after the
     * show, it completes.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick still queued when paused returns without posting another, so the countdown
            // stays frozen.
            if (paused) {
                return;
            }
            if (secondsLeft > 0) {
                // The post-decrement shows the current value, then lowers it for the next tick.
                countdown.setText(String.valueOf(secondsLeft--));
                handler.postDelayed(this, 1000);
            } else {
                countdown.setText("关闭");
                completed = true;
                listener.onCompleted(adView);
            }
        }
    };

    public ApiVideoView(Context context, int apiId, String appId, String placementId, BannerViewListener listener) {
        super(context, apiId, "video", "itst", listener);
    }

    public void loadAd() {
        handler.post(() -> {
            picture = nextItem() ? image(item.getImageUrl()) : null;
            if (picture == null) {
                listener.onRecieveFailed(null, "no house video");
            } else {
                listener.onRecieveSuccess(null);
            }
        });
    }

    public void showAd() {
        // The cast needs the Activity context the ad was made with, since the dialog needs an
        // Activity window.
        final Dialog dialog = new Dialog((Activity) context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setImageBitmap(picture);
        image.setOnClickListener(v -> click());
        layout.addView(image);
        countdown = new TextView(context);
        countdown.setTextColor(Color.WHITE);
        countdown.setBackgroundColor(Color.argb(160, 0, 0, 0));
        countdown.setPadding(24, 12, 24, 12);
        countdown.setOnClickListener(v -> {
            if (completed) {
                dialog.dismiss();
                listener.onClosedAd(adView);
            }
        });
        layout.addView(countdown, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        adView = layout;
        dialog.setContentView(layout);
        // Not cancelable, so the back key cannot dismiss the dialog; only the countdown label can,
        // and only once completed.
        dialog.setCancelable(false);
        dialog.show();
        reportShow();
        secondsLeft = PLAY_SECONDS;
        completed = false;
        // Running tick directly shows the first number at once instead of one second later.
        tick.run();
    }

    public void onResume() {
        if (paused) {
            paused = false;
            // The countdown resumes from the remaining seconds, not from the start.
            handler.post(tick);
        }
    }

    public void onPause() {
        // With no countdown, showAd has not run; after completion there is nothing left to pause.
        if (countdown != null && !completed) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    /** The video shows in a dialog of the caller's Activity: no other Activity answers it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
