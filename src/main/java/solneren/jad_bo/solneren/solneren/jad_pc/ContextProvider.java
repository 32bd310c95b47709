package solneren.jad_bo.solneren.solneren.jad_pc;

import android.content.Context;

/**
 * The application context the mediation layer works with, set when the SDK starts.
 */
public class ContextProvider {
    private static Context context;

    public static void set(Context ctx) {
        // Keeps only the application context, so no Activity is held. Both getters return null
        // until set() runs.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
