/*
 * Loads the ad config JSON into AdConfigRoot objects on one background thread and keeps the last
 * parsed current and backup configs in static fields for getConfig and getBackupConfig. loadConfig
 * must be called before those getters return anything; until its task finishes, or when parsing
 * fails, they return null. Reads prefer a file in StoragePaths' root over the asset with the same
 * name. AssetZipLoader's unpacking runs first on the same thread.
 */
package com.weltaria.api.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weltaria.api.backup.AssetZipLoader;
import com.weltaria.api.config.model.AdConfigRoot;
import com.weltaria.api.utils.ApiLog;
import com.weltaria.api.utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 广告配置总管理中心
 */
public class AdsConfigManager {
    private static AdsConfigManager instance;
    /**
     * Written on the executor thread and read by callers on any thread.
     */
    private static AdConfigRoot cachedConfig;

    private static String configFileName = "DbtAdsCfg.json";
    private static String backupConfigFileName = "DbtAdsCfg_backup.json";
    private static AdConfigRoot backupConfig;

    public AdsConfigManager() {

    }

    public static AdsConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdsConfigManager.class) {
                if (instance == null) {
                    instance = new AdsConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * A single worker runs loadConfig tasks one at a time, in submission order.
     */
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    /**
     * Unpacks the bundled images once, then reads the config in the background: the copy in the house ads'
     * root when there is one (where a config update is put), else the shipped asset. A config that reads
     * well is kept as the backup, which stands in when a later one does not.
     */
    public void loadConfig(final Context activity) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AssetZipLoader.loadLocalAssets(activity);
                String text = read(activity, configFileName);
                cachedConfig = parse(text);
                if (cachedConfig != null) {
                    new File(StoragePaths.getRootDir()).mkdirs();
                    // Saves the raw text rather than the parsed object, so the backup reads back
                    // exactly as loaded.
                    try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.getRootDir(), backupConfigFileName))) {
                        out.write(text.getBytes("UTF-8"));
                    } catch (IOException e) {
                        ApiLog.log("AdsConfig", "backup not saved: " + e);
                    }
                }
                // If the current config parsed, this re-reads the file just written and both
                // fields hold the same content. If it did not, the backup comes from an earlier
                // saved file or, with none in the root, from a DbtAdsCfg_backup.json asset.
                backupConfig = parse(read(activity, backupConfigFileName));
            }
        });
    }

    private static String read(Context context, String name) {
        File file = new File(StoragePaths.getRootDir(), name);
        // isFile rather than exists, so a directory of that name falls back to the asset.
        try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(name)) {
            // \A matches only at the start of input, so the single token is the whole stream. An
            // empty stream makes next throw, and that, like a failed open, yields null.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            return null;
        }
    }

    private static AdConfigRoot parse(String text) {
        try {
            return text == null ? null : new Gson().fromJson(text, AdConfigRoot.class);
        } catch (JsonSyntaxException e) {
            ApiLog.log("AdsConfig", "bad config: " + e);
            return null;
        }
    }

    /**
     * The context is not used; the result may be null.
     */
    public AdConfigRoot getConfig(final Context context) {
        return cachedConfig;
    }

    public AdConfigRoot getBackupConfig(final Context context) {
        return backupConfig;
    }


}
