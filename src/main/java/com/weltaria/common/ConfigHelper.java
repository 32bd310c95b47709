package com.weltaria.common;

import com.weltaria.common.utils.ConfigParser;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings: its local flags and online parameters, read once from the asset file app_config.properties.
 * A run or test may override one with a system property of the same name.
 */
public class ConfigHelper {
    private static final String SETTINGS_FILE = "app_config.properties";
    private static Properties settings;

    /**
     * Loaded on first use and then kept. A load that fails is not retried, so every key then falls
     * back to its system property or its default.
     */
    private static synchronized Properties settings() {
        if (settings == null) {
            Properties props = new Properties();
            try (InputStream in = UserApp.curApp().getAssets().open(SETTINGS_FILE)) {
                props.load(in);
            } catch (Exception e) {
                UserAppHelper.LogE("settings not loaded: " + e);
            }
            settings = props;
        }
        return settings;
    }

    /** A system property of the same name, set by a run or test, overrides the file. */
    public static String getString(String key, String def) {
        // The file's value, or def, is only the fallback that System.getProperty returns when no
        // system property of that name is set.
        return System.getProperty(key, settings().getProperty(key, def));
    }

    public static int getInt(String key, int def) {
        return ConfigParser.toInt(getString(key, null), def);
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = getString(key, null);
        // Null, empty or blank gives def. Any text other than "true" (in any case) reads as false.
        return value == null || value.trim().isEmpty() ? def : Boolean.parseBoolean(value.trim());
    }
}
