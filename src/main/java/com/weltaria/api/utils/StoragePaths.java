package com.weltaria.api.utils;

import com.weltaria.common.UserApp;

import java.io.File;

/**
 * Where the house ads keep their files: their config, zips and images.
 */
public class StoragePaths {

    public static String getRootDir() {
        // An absolute path with no trailing separator, which NativeAdsManager's substring offset
        // relies on. The directory is not created here.
        return new File(UserApp.curApp().getFilesDir(), "api_ads").getAbsolutePath();
    }
}
