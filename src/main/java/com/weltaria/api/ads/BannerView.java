/*
 * Builds a house banner on the main thread. loadAd gets an item through nextItem, decodes its
 * image, and puts it in a 50 dp high frame with a close mark at the top end. The frame goes to the
 * listener, and its show is counted once it is attached to a window. With autoRefresh on, each
 * successful load schedules another one 30 s later on the shared handler; the close mark calls
 * destroy, which drops those pending loads.
 */
package com.weltaria.api.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.api.utils.BannerViewListener;

/**
 * A house banner: the item's image with a close mark. With auto refresh it shows again every 30 s, the next
 * item when it rotates.
 */
public class BannerView extends ApiAd {
    private static final long REFRESH_MS = 30000;
    private boolean rotate = true;
    private boolean autoRefresh = true;

    public BannerView(Context context, int apiId, String appId, String pid, BannerViewListener listener) {
        // "banner" is the ad type the counts are stored under, and "ban" is the config group
        // prefix.
        super(context, apiId, "banner", "ban", listener);
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void loadAd() {
        handler.post(() -> {
            // With rotate off, nextItem runs only on the first load, so refreshes reuse the same
            // item.
            if ((item == null || rotate) && !nextItem()) {
                listener.onRecieveFailed(null, "no house banner");
                return;
            }
            Bitmap bitmap = image(item.getImageUrl());
            // A failed load returns before the refresh is scheduled, so auto refresh stops after a
            // failure.
            if (bitmap == null) {
                listener.onRecieveFailed(null, "no image " + item.getImageUrl());
                return;
            }
            FrameLayout banner = new FrameLayout(context);
            ImageView picture = new ImageView(context);
            picture.setImageBitmap(bitmap);
            picture.setScaleType(ImageView.ScaleType.FIT_XY);
            picture.setOnClickListener(v -> click());
            banner.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (50 * context.getResources().getDisplayMetrics().density)));
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.argb(160, 0, 0, 0));
            close.setPadding(12, 0, 12, 0);
            close.setOnClickListener(v -> {
                // Removing the pending refresh keeps a closed banner from being rebuilt and
                // reported again.
                destroy();
                if (banner.getParent() != null) {
                    ((ViewGroup) banner.getParent()).removeView(banner);
                }
                listener.onClosedAd(adView);
            });
            banner.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            adView = banner;
            reportShowWhenAttached(banner);
            listener.onRecieveSuccess(banner);
            if (autoRefresh) {
                handler.postDelayed(this::loadAd, REFRESH_MS);
            }
        });
    }
}
