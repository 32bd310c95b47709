/*
 * Starts the API ad source when the app is created and again on every resume. Depending on the
 * HideLocalApi config flag, it either clears old asset-zip sources or loads the ads config.
 */
package com.jh.ads;

import android.app.Application;
import android.content.Context;

import com.jh.utils.LogUtil;
import com.weltaria.api.config.AdsConfigManager;
import com.weltaria.common.ConfigHelper;

public class ApiAppAdapter extends AdsAppManager {
    private static String TAG = "HostApiApp";

    @Override
    public void initApp(Application context) {
        LogUtil.LogD(TAG + " initApp");
        initApiSdk(context.getBaseContext());
    }

    @Override
    public void onResume(Context context) {
        LogUtil.LogD(TAG + " onResume");
        initApiSdk(context);
    }

    private void initApiSdk(Context context){

        // The flag defaults to false, so without config the ads config is loaded.
        if (ConfigHelper.getBoolean("HideLocalApi", false)){
            com.weltaria.api.backup.AssetZipLoader.clearOldSource();
        } else {
            AdsConfigManager.getInstance().loadConfig(context);
        }

    }
}
