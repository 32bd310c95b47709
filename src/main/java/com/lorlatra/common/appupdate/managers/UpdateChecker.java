/*
 * Runs one update check: it sends the package name and installed version name to the address in
 * the UpdateInfoUrl setting. It parses the answer into an UpdateAppBean and calls the listener
 * only when the server's version differs from the installed one. Failures and bad answers are only
 * logged.
 */
package com.lorlatra.common.appupdate.managers;

import android.content.Context;
import android.text.TextUtils;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.data.UpdateAppBean;
import com.lorlatra.common.appupdate.listener.HttpManager;
import com.lorlatra.common.appupdate.utils.UrlHttpManager;
import com.weltaria.common.ConfigHelper;
import com.weltaria.common.utils.DbtLog;
import com.weltaria.common.utils.VersionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the update server (the setting UpdateInfoUrl; none: no update) for the newest version, and reports
 * it when it is not the installed one.
 */
public class UpdateChecker {
    private final Context context;
    private final OnUpdateListener listener;
    private final HttpManager http = new UrlHttpManager();
    /**
     * Holds the last parsed answer, even one that matched the installed version.
     */
    private UpdateApp updateApp;

    public interface OnUpdateListener {
        void onUpdateFound(UpdateApp updateApp);
    }

    public UpdateChecker(Context context, OnUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void check() {
        String url = ConfigHelper.getString("UpdateInfoUrl", "");
        // Without a configured address, no request is made and the listener is not called.
        if (TextUtils.isEmpty(url)) {
            DbtLog.info("DBTAppUpdate", "no update server set");
            return;
        }
        final String installed = VersionUtil.getInstance().getVersionName(context);
        Map<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        params.put("version", installed);
        http.asyncGet(url, params, new HttpManager.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // Malformed JSON, or a missing newVersion or apkUrl, ends here and keeps any
                    // earlier answer.
                    updateApp = UpdateAppBean.parse(body);
                } catch (Exception e) {
                    DbtLog.warn("DBTAppUpdate", "bad update answer: " + e);
                    return;
                }
                // Any difference counts, not only a higher version: installed 1.2.0 against server
                // 1.2.1 or 1.1.9 is reported, while 1.2.0 against 1.2.0 is not.
                if (!installed.equals(updateApp.getNewVersion())) {
                    listener.onUpdateFound(updateApp);
                }
            }

            @Override
            public void onError(String message) {
                DbtLog.warn("DBTAppUpdate", "update check failed: " + message);
            }
        });
    }

    /** The last answer, null before one came. */
    public UpdateApp getUpdateApp() {
        return updateApp;
    }
}
