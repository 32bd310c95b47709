package com.weltaria.api.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.weltaria.api.ads.ApiAd;
import com.weltaria.api.utils.BannerViewListener;
import com.weltaria.api.utils.StoragePaths;

/**
 * A house native ad: the item's icon (its path under the house ads' root), name and text in a bundle, and
 * its image as the ad's view. The adapter reports its shows and clicks.
 */
public class NativeAdsManager extends ApiAd {
    private final Bundle bundle = new Bundle();

    /**
     * appId and key are not used. The config group prefix is "feeds".
     */
    public NativeAdsManager(Context context, int apiId, String appId, String key, BannerViewListener listener) {
        super(context, apiId, "native", "feeds", listener);
    }

    public void loadAd() {
        handler.post(() -> {
            // A new item is taken on every load, so the item rotates.
            if (!nextItem()) {
                listener.onRecieveFailed(null, "no house native ad");
                return;
            }
            Bitmap bitmap = image(item.getIconUrl());
            if (bitmap == null) {
                listener.onRecieveFailed(null, "no image " + item.getIconUrl());
                return;
            }
            // This cuts the root and its slash: ".../api_ads/feeds_en/i.png" becomes
            // "feeds_en/i.png". The image dir must lie under the root, or the offset is wrong.
            bundle.putString("icon", imagePath(item.getIconUrl()).substring(StoragePaths.getRootDir().length() + 1));
            // The same bundle is reused, so each load overwrites the last one's keys.
            bundle.putString("title", item.getAppName());
            bundle.putString("text", item.getDescription());
            ImageView picture = new ImageView(context);
            picture.setImageBitmap(bitmap);
            adView = picture;
            listener.onRecieveSuccess(picture);
        });
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * No timer runs, so there is nothing to pause or resume.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
