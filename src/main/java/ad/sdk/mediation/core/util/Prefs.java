/*
 * Stores one string per named preferences file under a fixed key, so each save replaces the
 * previous value; apply writes it in the background.
 */
package ad.sdk.mediation.core.util;

import android.content.Context;

/**
 * A named preferences file that keeps one value.
 */
public class Prefs {
    private static final String KEY = "value";
    private final String name;

    private Prefs(String name) {
        this.name = name;
    }

    public static Prefs of(String name) {
        return new Prefs(name);
    }

    public void save(Context context, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(KEY, value).apply();
    }
}
