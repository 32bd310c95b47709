/*
 * The first time init runs, it stores a random UUID under the key OUID in the private dranetix_id
 * preferences, and later runs keep that id. getValue reads any stored key and gives null when the
 * key is absent.
 */
package org.dranetix.sdk.core.id.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id store: an id made on the device at first init and kept in its preferences.
 */
public class IdHelper {

    public static class IdHelperImpl {

        public static class IdStore {
            private static final String PREFS = "dranetix_id";

            private static SharedPreferences prefs(Context context) {
                return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            }

            public static boolean init(Context context) {
                SharedPreferences prefs = prefs(context);
                if (!prefs.contains("OUID")) {
                    // commit() writes synchronously, so init's result tells whether the new id
                    // reached storage. An id that already exists returns true without a write.
                    return prefs.edit().putString("OUID", UUID.randomUUID().toString()).commit();
                }
                return true;
            }

            public static String getValue(Context context, String key) {
                return prefs(context).getString(key, null);
            }
        }
    }
}
