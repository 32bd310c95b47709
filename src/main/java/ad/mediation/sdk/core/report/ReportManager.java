/*
 * Fires the tracking addresses held in an AdInfo, one background request per address, logging each
 * response code or error.
 */
package ad.mediation.sdk.core.report;

import java.net.HttpURLConnection;
import java.net.URL;

import ad.mediation.sdk.core.model.info.AdInfo;
import ad.mediation.sdk.core.util.AdLog;
import ad.sdk.mediation.core.TaskDispatcher;

/**
 * Sends an ad's tracking addresses.
 */
public class ReportManager {

    public static class ReportDispatcher {
        public static final ReportDispatcher INSTANCE = new ReportDispatcher();

        public void dispatch(AdInfo info) {
            // A null AdInfo sends nothing, as does one with no addresses.
            if (info != null) {
                trackUrls(info.getTrackUrls());
            }
        }

        /** Fires a GET for each address, off the main thread. */
        public void trackUrls(String[] urls) {
            if (urls == null) {
                return;
            }
            for (final String url : urls) {
                // Each address gets its own task, so one slow or failing address does not hold up
                // the rest.
                TaskDispatcher.INSTANCE.execute(() -> {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        // Reading the response code is what sends the request; a failure is logged
                        // as a warning and not rethrown.
                        AdLog.d("[track] " + url + " " + conn.getResponseCode());
                        conn.disconnect();
                    } catch (Exception e) {
                        AdLog.w("[track] " + url + " " + e);
                    }
                });
            }
        }
    }
}
