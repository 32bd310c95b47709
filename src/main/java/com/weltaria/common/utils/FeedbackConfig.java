package com.weltaria.common.utils;

import com.weltaria.common.ConfigHelper;

/**
 * Which page screen shows the terms and privacy pages: the new one when the setting FeedbackNewVersion is true.
 */
public class FeedbackConfig {

    public static boolean useNewVersion() {
        // A missing or blank setting gives false, which selects the old page screen.
        return ConfigHelper.getBoolean("FeedbackNewVersion", false);
    }
}
