package com.weltaria.api.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.weltaria.api.backup.ZipBackupUtil;
import com.weltaria.api.config.AdsConfigManager;
import com.weltaria.api.config.model.AdConfigGroup;
import com.weltaria.api.config.model.AdConfigItem;
import com.weltaria.api.config.model.AdConfigRoot;
import com.weltaria.api.utils.ApiDatabaseHelper;
import com.weltaria.api.utils.ApiLog;
import com.weltaria.api.utils.ApkDownloader;
import com.weltaria.api.utils.BannerViewListener;
import com.weltaria.api.utils.DownloadCallback;
import com.weltaria.api.utils.DownloadInfo;
import com.weltaria.common.utils.LanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A house ad: it shows the items of one group of the ad config (DbtAdsCfg.json) in turn, with the images
 * unpacked from the group's zip, counts its shows and clicks, and on a click downloads the item's app
 * (ApkDownloader) or opens its page.
 */
public abstract class ApiAd implements DownloadCallback {
    protected final Context context;
    protected final int apiId;
    protected final BannerViewListener listener;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final String adType;
    private final String groupPrefix;
    protected AdConfigItem item;
    private String documentDir;
    protected View adView;

    /** @param groupPrefix the config group, "_zh" or "_en" added by the system language */
    protected ApiAd(Context context, int apiId, String adType, String groupPrefix, BannerViewListener listener) {
        this.context = context;
        this.apiId = apiId;
        this.adType = adType;
        this.groupPrefix = groupPrefix;
        this.listener = listener;
    }

    /** Takes the group's next item; false when the config has none. */
    protected boolean nextItem() {
        AdsConfigManager configs = AdsConfigManager.getInstance();
        // getConfig runs a second time when its result is non-null. Without a downloaded config,
        // the backup config is used.
        AdConfigRoot config = configs.getConfig(context) != null ? configs.getConfig(context) : configs.getBackupConfig(context);
        // For prefix "ban", OS language "cn" gives group "ban_zh". Every other language gives
        // "ban_en".
        String group = groupPrefix + ("cn".equals(LanguageUtils.getOsLanguageIso(context)) ? "_zh" : "_en");
        AdConfigGroup items = null;
        if (config != null && config.getGroups() != null) {
            for (AdConfigGroup g : config.getGroups()) {
                // When group names repeat, the last matching group wins.
                if (group.equals(g.getName())) {
                    items = g;
                }
            }
        }
        if (items == null || items.getItems().isEmpty()) {
            ApiLog.log("ApiAd", "no items for " + group);
            return false;
        }
        ApiDatabaseHelper db = ApiDatabaseHelper.getInstance(context);
        String adId = db.getAdData(apiId, adType);
        // No stored id for this apiId and adType means the rows were never written. One row is
        // inserted per item, then read back.
        if (adId == null) {
            for (AdConfigItem i : items.getItems()) {
                db.insertAdData(apiId, adType, i.getAdId());
            }
            adId = db.getAdData(apiId, adType);
        }
        // The first item is used when the stored id matches none. When ids repeat, the last match
        // wins.
        item = items.getItems().get(0);
        for (AdConfigItem i : items.getItems()) {
            if (i.getAdId().equals(adId)) {
                item = i;
            }
        }
        // Set only after a successful lookup. Until then, image() and imagePath() see a null dir.
        documentDir = ZipBackupUtil.getDocumentPath(group, false);
        return true;
    }

    protected Bitmap image(String fileName) {
        return TextUtils.isEmpty(fileName) ? null : ZipBackupUtil.loadBitmap(fileName, documentDir);
    }

    /** The path of an image of the item under the house ads' root. */
    protected String imagePath(String fileName) {
        // For documentDir ".../ban_en" and "a.png", the result is ".../ban_en/a.png".
        return documentDir + "/" + fileName;
    }

    protected void failed(String msg) {
        // Posted so that the listener hears failures on the main thread.
        handler.post(() -> listener.onRecieveFailed(null, msg));
    }

    public void reportShow() {
        // The show is counted before the listener hears of it.
        ApiDatabaseHelper.getInstance(context).insertTrackData(apiId, adType, "show");
        listener.onDisplayed(adView);
    }

    /** Counts the click and acts on it: the item's app is downloaded, or its page opened. */
    public void reportClick() {
        ApiDatabaseHelper.getInstance(context).insertTrackData(apiId, adType, "click");
        // A download URL takes precedence over a click URL. With neither, the click is only
        // counted.
        if (!TextUtils.isEmpty(item.getDownloadUrl())) {
            Map<String, Object> params = new HashMap<>();
            params.put("adId", item.getAdId());
            params.put("apiId", apiId);
            // The APK is saved as <adId>.apk. Its status reports come back to onReport.
            new ApkDownloader(context, item.getDownloadUrl(), new DownloadInfo(item.getAdId(), params,
                    item.getAdId() + ".apk", apiId), this).installApk();
        } else if (!TextUtils.isEmpty(item.getClickUrl())) {
            // NEW_TASK lets this start from a non-Activity context such as the Application.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClickUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** A tap on the ad. */
    protected void click() {
        reportClick();
        listener.onClicked(adView);
    }

    /** Shows are reported once the ad's view is on screen. */
    protected void reportShowWhenAttached(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself first, so only the first attach counts a show. A
                // view attached again is not counted.
                v.removeOnAttachStateChangeListener(this);
                reportShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public void onReport(Map<String, Object> params, String status, Object extra) {
        // Each download status, such as download_begin, is counted as its own track type.
        ApiDatabaseHelper.getInstance(context).insertTrackData(apiId, adType, status);
    }

    public void destroy() {
        // Drops every pending post: a queued failure, a queued load and the banner's next auto
        // refresh.
        handler.removeCallbacksAndMessages(null);
    }
}
