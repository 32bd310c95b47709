/*
 * Builds, once per process, the two lookups the mediation code needs. One maps each adapter kind
 * to the adapter classes present in the build; the other maps each zone id to a zone config parsed
 * from a JSON asset. The constructor resolves the class names first, then reads the zones. Each
 * zone object gets a kind-specific subclass from its JSON kind. Every public int, double or String
 * field, inherited ones included, is filled by reflection from the JSON key of the same name.
 */
package com.jh.manager;

import com.jh.config.AdPlatDistribConfig;
import com.jh.config.AdzConfig;
import com.jh.config.BannerConfig;
import com.jh.config.InterstitialConfig;
import com.jh.config.NativeAdParams;
import com.jh.config.SplashConfig;
import com.jh.utils.LogUtil;
import com.weltaria.common.UserApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The ad configuration: the zones with their platforms, read from the asset ad_zones.json, and the
 * adapter classes of each kind ("app" for the SDK initialisers).
 */
public class AdConfigManager {
    private static final String CONFIG_FILE = "ad_zones.json";
    /**
     * Each row starts with its kind; the rest are simple class names in the com.jh.ads package,
     * tried in row order.
     */
    private static final String[][] ADAPTERS = {
            {"app", "ApiAppAdapter", "BaiduAppInitializer", "GdtAppPlatform", "JdtAppInitializer", "KleinAppAdapter",
                    "KsInitManager", "MtgAppInitializer", "SigmobAppInit", "TtAdPlatform"},
            {"splash", "BaiduSplashAdapter", "GdtSplashAd", "GdtSplashAdapter", "GdtSplashAdapter2", "JdFeedSplash",
                    "JdSplashAd", "KleinNativeSplashAd", "KleinSplashAdapter", "KsNativeSplashAd", "MtgSplashAd",
                    "SigmobNativeSplashAd", "SigmobSplashAd", "SplashAdNative", "TTSplashAdapter", "TTSplashAdapter2",
                    "TTSplashAdapter3"},
            {"banner", "BaiduNativeBannerAdapter", "DbtBannerAd", "GDTNativeBannerAdapter", "GdtBannerAdapter",
                    "JdBannerAd", "KleinNativeBannerAd", "KsNativeBannerAd", "MTGBannerAd", "NativeBannerAd",
                    "TTNativeBanner", "TTNativeBannerAd", "TtExpressBanner", "TtExpressBannerAd"},
            {"interstitial", "BaiduInterstitial", "BaiduNativeInterstitial", "GdtInterstitialVideoAdapter",
                    "GdtNativeInters", "GdtNativeInters2", "GdtNativeInters3", "GdtNativeInters4", "InterstitialAdGdt",
                    "JdInterstitial", "KleinInterstitial", "KleinNativeInterstitial", "KsInterFullVideoAd",
                    "KsInterstitialPlatform", "KsNativeInter3", "KsNativeInterAd", "KsNativeInters",
                    "KsNativeInterstitialAd", "MtgVideoInterstitial", "SigmobInterstitialAdapter",
                    "SigmobNativeInterstitial", "TTExpressInterstitialAd", "TTFullScreenVideoAd2",
                    "TTFullScreenVideoInters", "TTNativeInters", "TTNativeInters2", "TTNativeInters3",
                    "TtExpressInterstitial"},
            {"native", "ApiNativeAd", "BaiduNativeAd", "GdtExpressAd", "GdtNativeAd", "JdExpressNative",
                    "KleinNativeAdapter", "KsNativeFeedAd", "KsTemplateNativeAdapter", "SigmobNativeAdapter",
                    "TTNativeFeedAd", "TtExpressAdapter", "TtNativeAdapter"},
            {"video", "BaiduRewardVideoAdapter", "DbtVideoAdapter", "GdtRewardVideo", "KleinRewardVideo",
                    "KsRewardVideoAd2", "MTGRewardVideoAdapter", "SigmobRewardVideoAdapter", "ToutiaoRewardVideo",
                    "TtRewardVideo"},
    };
    private static AdConfigManager instance;

    /** The zones by id. */
    public Map<String, AdzConfig> adzConfigs;
    private final Map<String, List<Class<?>>> adapterClass = new HashMap<>();

    public static synchronized AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    private AdConfigManager() {
        for (String[] kind : ADAPTERS) {
            List<Class<?>> classes = new ArrayList<>();
            // Index 0 is the kind, so class names start at 1.
            for (int i = 1; i < kind.length; i++) {
                try {
                    classes.add(Class.forName("com.jh.ads." + kind[i]));
                } catch (ClassNotFoundException e) {
                    // A name that does not resolve is skipped, so a kind's list may hold fewer
                    // classes than its row, or none.
                    LogUtil.LogDByDebug("AdConfigManager: adapter not in this build: " + kind[i]);
                }
            }
            // The row order is kept, and it decides which class AdZoneController tries first for a
            // platform.
            adapterClass.put(kind[0], classes);
        }
        adzConfigs = loadZones();
    }

    public Map<String, List<Class<?>>> getAdapterClass() {
        return adapterClass;
    }

    private static Map<String, AdzConfig> loadZones() {
        Map<String, AdzConfig> zones = new LinkedHashMap<>();
        try (InputStream in = UserApp.curApp().getAssets().open(CONFIG_FILE)) {
            // The \A delimiter makes next() return the whole stream as one token. An empty asset
            // throws here and leaves the map empty.
            JSONArray list = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("zones");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                // Kinds other than splash, banner, interstitial and native become a plain
                // AdzConfig.
                AdzConfig zone = newZone(json.getString("kind"));
                fill(zone, json);
                // Set here because fill skips List fields.
                zone.adPlatDistribConfigs = new ArrayList<>();
                JSONArray plats = json.getJSONArray("platforms");
                for (int j = 0; j < plats.length(); j++) {
                    AdPlatDistribConfig plat = new AdPlatDistribConfig();
                    fill(plat, plats.getJSONObject(j));
                    zone.adPlatDistribConfigs.add(plat);
                }
                // A repeated adzId replaces the earlier zone but keeps the earlier zone's place in
                // the insertion order.
                zones.put(zone.adzId, zone);
            }
        } catch (Exception e) {
            // Any failure stops reading, such as a missing asset, bad JSON or a zone without
            // platforms. Zones already stored are kept; the failing one and those after it are
            // lost.
            LogUtil.LogD("AdConfigManager: " + CONFIG_FILE + " not read: " + e);
        }
        return zones;
    }

    private static AdzConfig newZone(String kind) {
        switch (kind) {
            case "splash":
                return new SplashConfig();
            case "banner":
                return new BannerConfig();
            case "interstitial":
                return new InterstitialConfig();
            case "native":
                return new NativeAdParams();
            // Video zones and unknown kinds land here, and AdZoneController treats a plain
            // AdzConfig as video.
            default:
                return new AdzConfig();
        }
    }

    /** Sets each public field that the JSON object names. */
    private static void fill(Object target, JSONObject json) throws Exception {
        // getFields returns public fields including inherited ones, so a BannerConfig also gets
        // adzId and skipOutTime.
        for (Field field : target.getClass().getFields()) {
            String name = field.getName();
            // An absent key leaves its field at the default: 0, 0.0 or null.
            if (!json.has(name)) {
                continue;
            }
            // Fields of other types, such as the platform list, are skipped. A non-numeric value
            // for a number field throws and ends loading. Example: {"priority":3,"percent":0.5}
            // sets priority 3 and percent 0.5.
            if (field.getType() == int.class) {
                field.setInt(target, json.getInt(name));
            } else if (field.getType() == double.class) {
                field.setDouble(target, json.getDouble(name));
            } else if (field.getType() == String.class) {
                field.set(target, json.getString(name));
            }
        }
    }
}
