/*
 * Tests whether an asset can be opened. Any failure to open counts as absent, and an opened stream
 * is closed at once.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.io.InputStream;

/**
 * Asset file checks.
 */
public class AssetUtils {

    public static boolean exists(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
