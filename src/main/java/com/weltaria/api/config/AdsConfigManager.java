package com.weltaria.api.config;

import android.content.Context;

import com.weltaria.api.config.model.AdConfigRoot;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 广告配置总管理中心
 */
public class AdsConfigManager {
    private static AdsConfigManager instance;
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

    ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    public void loadConfig(final Context activity) {

    }

    public AdConfigRoot getConfig(final Context context) {
        return cachedConfig;
    }

    public AdConfigRoot getBackupConfig(final Context context) {
        return backupConfig;
    }


}
