/*
 * Builds and serves a flat lookup of ad load entries from the global mediation config, keyed by
 * each entry's instance id. loadConfigMap indexes the platforms by id and then turns each
 * placement and its children into AdLoadResult entries through buildConfigs. getConfigMap builds
 * the map lazily and keeps it in the static configMap. Every lookup goes through currentConfigMap,
 * which falls back to defaultMap (filled by saveDefaultConfig) whenever the built map is null or
 * empty. All state is static and shared, and nothing here synchronizes access to it.
 */
package ad.sdk.mediation.core.cache;

import android.text.TextUtils;

import com.jd.ad.sdk.work.JadPlacementParams;

import ad.adapter.Constants;
import ad.sdk.mediation.core.config.AdConfig;
import ad.sdk.mediation.core.config.AdConfigs;
import ad.sdk.mediation.core.model.bean.AdChild;
import ad.sdk.mediation.core.model.bean.AdConfigData;
import ad.sdk.mediation.core.model.bean.AdPlacementConfig;
import ad.sdk.mediation.core.model.bean.AdPlatformInfo;
import ad.sdk.mediation.core.model.entity.AdLoadResult;
import ad.mediation.sdk.core.util.AdLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCache {

    /**
     * loadConfigMap's early returns leave this untouched, but getConfigMap stores whatever
     * loadConfigMap returns, so it can hold an empty map that is rebuilt on the next call.
     */
    public static Map<String, AdLoadResult> configMap;
    /**
     * Map most recently handed out by currentConfigMap, either the built config map or defaultMap.
     */
    public static Map<String, AdLoadResult> currentMap;

    /**
     * Entries added by saveDefaultConfig, consulted only while the built config map is null or
     * empty.
     */
    public static Map<String, AdLoadResult> defaultMap = new HashMap<>();

    /**
     * Returns 2 only when an entry for placementId exists with status 4; a missing config, a
     * missing entry or any other status yields 1.
     */
    public static int getLoadStatus(String placementId) {
        if (AdConfig.getConfigData() == null) {
            AdLog.w("[load] config is empty");
            return 1;
        }

        AdLoadResult config = AdCache.getConfig(placementId);
        if (config != null) {
            if (config.getStatus() == 4) {
                return 2;
            }
            if (config.getStatus() == 7) {
            }
        }

        return 1;
    }

    /**
     * Rebuilds from scratch on every call; a config without platforms or without placements
     * returns an empty map and does not assign configMap.
     */
    public static Map<String, AdLoadResult> loadConfigMap() {
        Map<String, AdLoadResult> map = new HashMap<>();
        Map<Integer, AdPlatformInfo> plfs = new HashMap<>();
        AdConfigData bean = AdConfig.getConfigData();
        if (bean == null) {
            return map;
        }
        List<AdPlatformInfo> platforms = bean.getPlatforms();
        if (platforms == null || platforms.size() == 0) {
            return map;
        }

        // Platforms are indexed by id so buildConfigs can fetch each entry's app id and key; a
        // later platform with the same id replaces the earlier one.
        for (AdPlatformInfo pi : platforms) {
            plfs.put(pi.getPlatformId(), pi);
        }

        List<AdPlacementConfig> plcs = bean.getPlacements();
        if (plcs == null || plcs.size() == 0) {
            return map;
        }

        // Entries from later placements overwrite earlier ones that share a key.
        for (AdPlacementConfig plc : plcs) {
            Map<String, AdLoadResult> confs = buildConfigs(plfs, plc);
            map.putAll(confs);
        }

        configMap = map;
        return configMap;
    }

    public static Map<String, AdLoadResult> getConfigMap() {
        // An empty map counts as not built, so an empty config triggers a rebuild on every call.
        if (configMap == null || configMap.size() == 0) {
            configMap = loadConfigMap();
        }
        return configMap;
    }

    /**
     * Matches appId against each entry's main placement id, so a placement with two children
     * yields three entries: its own and one per child.
     */
    public static Map<String, AdLoadResult> getConfigsByAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return new HashMap<>();
        }
        Map<String, AdLoadResult> map = new HashMap<>();
        Map<String, AdLoadResult> cachedMap = AdCache.currentConfigMap();
        for (String key : cachedMap.keySet()) {
            AdLoadResult value = cachedMap.get(key);
            if (appId.equals(value.getMainPlacementId())) {
                map.put(key, cachedMap.get(key));
            }
        }
        return map;
    }

    /**
     * Looks up by the map key set in buildConfigs; returns null for an empty id or when neither
     * map has an entry for it.
     */
    public static AdLoadResult getConfig(String bbid) {
        if (TextUtils.isEmpty(bbid)) {
            return null;
        }
        Map<String, AdLoadResult> cachedMap = AdCache.currentConfigMap();
        if (cachedMap != null && cachedMap.size() > 0) {
            return cachedMap.get(bbid);
        }
        return null;
    }

    /**
     * Also assigns currentMap as a side effect of each lookup.
     */
    public static Map<String, AdLoadResult> currentConfigMap() {
        AdCache.currentMap = AdCache.getConfigMap();
        if (AdCache.currentMap == null || AdCache.currentMap.size() <= 0) {
            AdCache.currentMap = AdCache.defaultMap;
        }
        return AdCache.currentMap;
    }

    //解析数 conf
    public static Map<String, AdLoadResult> buildConfigs(Map<Integer, AdPlatformInfo> plfs, AdPlacementConfig config) {
        Map<String, AdLoadResult> map = new HashMap<>();
        if (plfs == null || config == null) {
            return map;
        }

        //设置的广告
        AdLoadResult conf = new AdLoadResult();
        conf.setPlatformId(config.getPlatformId());
        AdPlatformInfo p = plfs.get(config.getPlatformId());
        conf.setAppId(p != null ? p.getAppId() : "");// app id
        conf.setAppKey(p != null ? p.getAppKey() : "");
        conf.setAdType(config.getAdType()); // 广告类型
        conf.setCodeId(config.getPlacementId());// 广告位id
        // The map key is the entry's instance id, read after the platform, app, ad type and code id
        // are set.
        conf.setKey(conf.getInstanceId());
        conf.setMainPlacementId(config.getPlacementId());// 广告位id
        conf.setStatus(config.getStatus());
        conf.setWeight(config.getWeight()); // 权重
        // Keys are compared on put, so a child whose key equals the parent's replaces the parent
        // entry.
        map.put(conf.getKey(), conf);

        //孩子 ad
        List<AdChild> childs = config.getChildren();
        if (childs == null || childs.size() <= 0) {
            return map;
        }
        for (AdChild child : childs) {
            AdLoadResult cconfig = new AdLoadResult();
            cconfig.setPlatformId(child.getPlatformId());
            p = plfs.get(child.getPlatformId());
            cconfig.setAppId(p != null ? p.getAppId() : "");// app id
            cconfig.setAppKey(p != null ? p.getAppKey() : "");// app key
            cconfig.setAdType(config.getAdType());// 广告类型
            cconfig.setCodeId(child.getCodeId());// 广告位id
            cconfig.setKey(cconfig.getInstanceId());
            cconfig.setMainPlacementId(config.getPlacementId());// ins id
            cconfig.setStatus(config.getStatus());

            cconfig.setWeight(config.getWeight()); // 权重
            map.put(cconfig.getKey(), cconfig);
        }

        return map;
    }

    /**
     * Registers a fallback entry built from the load params with status 7, so lookups can still
     * find this placement when no remote config exists. It is stored under its instance id key and
     * replaces any entry with the same key.
     */
    public static void saveDefaultConfig(JadPlacementParams placement) {
        AdLoadResult conf = new AdLoadResult();
        conf.setPlatformId(Constants.responseStatType);
        conf.setAppId(Constants.audienceName);
        conf.setAdType(placement.getType());// 广告类型
        String appKey = ((AdConfigs.Holder) null).instance.getValue("AppId", String.class);
        conf.setAppKey(appKey);
        conf.setCodeId(placement.getPlacementId());// 广告位id
        conf.setKey(conf.getInstanceId());
        conf.setMainPlacementId(placement.getPlacementId());// ins id
        conf.setStatus(7);
        defaultMap.put(conf.getKey(), conf);

        AdLog.d("[load] save default ins ");
    }
}
