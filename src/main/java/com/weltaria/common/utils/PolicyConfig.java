package com.weltaria.common.utils;

import com.weltaria.common.ConfigHelper;

/**
 * How the privacy policy is offered, from the settings PolicyAlwaysOnline and PolicyDisabled.
 */
public class PolicyConfig {

    public static boolean isAlwaysOnlineMode() {
        // Both default to false when missing or blank, and a system property of the same name
        // overrides the file.
        return ConfigHelper.getBoolean("PolicyAlwaysOnline", false);
    }

    public static boolean isPolicyDisabled() {
        return ConfigHelper.getBoolean("PolicyDisabled", false);
    }
}
