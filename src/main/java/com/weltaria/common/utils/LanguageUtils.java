package com.weltaria.common.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The system language as the policy pages name it: "cn" for Chinese, else the ISO language code.
 */
public class LanguageUtils {

    public static String getOsLanguageIso(Context context) {
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        // Only the first locale counts. Every "zh" locale, whatever its script or region, becomes
        // "cn".
        return "zh".equals(language) ? "cn" : language.toLowerCase(Locale.ENGLISH);
    }
}
