/*
 * Copies eight bundled image zips (banner, insert, splash and feed, each in an _en and a _zh
 * variant) out of the app assets into local storage and unpacks their images. loadLocalAssets
 * drives the run and is skipped on later calls once a shared-preference marker holds any value.
 * loadAssetZip opens each asset, falling back to the other language, and
 * ZipBackupUtil.saveAndUnzip does the copying and extraction into the non-backup folders.
 * clearOldSource wipes the whole storage root but leaves the marker in place.
 */
package com.weltaria.api.backup;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.api.utils.ApiLog;
import com.weltaria.api.utils.StoragePaths;
import com.weltaria.common.UserApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetZipLoader {
    private static String bannerPrefix = "banner";
    private static String insertPrefix = "insert";
    private static String splashPrefix = "splash";
    private static String feedPrefix = "feed";
    /**
     * Also used by ZipBackupUtil to name the saved copy of each zip.
     */
    public static String zipSuffix = ".zip";
    public static String zhSuffix = "_zh";
    public static String enSuffix = "_en";

    public static void clearOldSource() {
        try {
            String rootPath = StoragePaths.getRootDir();
            File rootFile = new File(rootPath);
            // Deletes the storage root itself and everything below it, including the unpacked
            // images and any config files AdsConfigManager keeps there. The key_assets_zip marker
            // is untouched, so loadLocalAssets still skips until that value is empty again.
            ZipBackupUtil.deleteRecursively(rootFile);
        } catch (Exception e) {
            e.printStackTrace();
            ApiLog.log("ComAssetsFile", "deleteOldSource e : " + e);
        }
    }

    /**
     * Static and not reset here, so it counts successful unzips for the life of the process.
     */
    private static int loadedZipCount = 0;

    public static void loadLocalAssets(Context ctx) {
        String loadNum = UserApp.curApp().getSharePrefParamValue("key_assets_zip", null);
        ApiLog.log("ComAssetsFile", "initLocalImg loadNum : " + loadNum);
        // Any non-empty marker ends the call, including "0" from a run where no zip unpacked, so a
        // run that found nothing is not retried.
        if (!TextUtils.isEmpty(loadNum)) {
            return;
        }

        // The second argument names the saved zip and image folder: banner_en.zip becomes ban_en.
        // Only the splash pair keeps the asset's base name.
        loadAssetZip(ctx, bannerPrefix + enSuffix + zipSuffix, "ban" + enSuffix);
        loadAssetZip(ctx, bannerPrefix + zhSuffix + zipSuffix, "ban" + zhSuffix);
        loadAssetZip(ctx, insertPrefix + enSuffix + zipSuffix, "itst" + enSuffix);
        loadAssetZip(ctx, insertPrefix + zhSuffix + zipSuffix, "itst" + zhSuffix);
        loadAssetZip(ctx, splashPrefix + enSuffix + zipSuffix, splashPrefix + enSuffix);
        loadAssetZip(ctx, splashPrefix + zhSuffix + zipSuffix, splashPrefix + zhSuffix);
        loadAssetZip(ctx, feedPrefix + enSuffix + zipSuffix, "feeds" + enSuffix);
        loadAssetZip(ctx, feedPrefix + zhSuffix + zipSuffix, "feeds" + zhSuffix);
        ApiLog.log("ComAssetsFile", "initLocalImg loadZipCount : " + loadedZipCount);
        saveLoadedCount(String.valueOf(loadedZipCount));
    }

    public static void saveLoadedCount(String count) {
        UserApp.curApp().setSharePrefParamValue("key_assets_zip", count);
    }


    /**
     * bannerAsset is the asset file to open; assetName is the folder and saved-zip name passed on
     * to ZipBackupUtil.
     */
    private static void loadAssetZip(Context ctx, String bannerAsset, String assetName) {
        InputStream is = null;
        try {
            is = ctx.getAssets().open(bannerAsset);
        } catch (IOException e) {
            ApiLog.log("ComAssetsFile", "loadLocalImg error 1 : " + e.getMessage());
        }
        // If banner_en.zip is missing, the second try opens banner_zh.zip, and the reverse.
        // assetName is not changed, so the other language's images land in the ban_en folder.
        if (is == null) {
            if (bannerAsset.contains(enSuffix)) {
                bannerAsset = bannerAsset.replaceAll(enSuffix, zhSuffix);
            } else if (bannerAsset.contains(zhSuffix)) {
                bannerAsset = bannerAsset.replaceAll(zhSuffix, enSuffix);
            }
            try {
                is = ctx.getAssets().open(bannerAsset);
            } catch (Exception e) {
                ApiLog.log("ComAssetsFile", "loadLocalImg error 2 : " + e.getMessage());
            }
        }
        // Neither language was bundled, so nothing is saved and the count stays the same.
        if (is == null) {
            return;
        }
        boolean status = ZipBackupUtil.saveAndUnzip(assetName, false, is);
        if (status) {
            loadedZipCount++;
        }
    }
}
