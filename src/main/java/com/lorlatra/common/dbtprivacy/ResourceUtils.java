package com.lorlatra.common.dbtprivacy;

import android.content.Context;

/**
 * Finds the app's resources by name, so that the app can add or replace them.
 */
public class ResourceUtils {

    public static class ResourceRef {
        final String name;
        final String type;

        public ResourceRef(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    /** The resource's id in the app's package, 0 when there is none. */
    public static int getResourceId(Context context, ResourceRef ref) {
        return context.getResources().getIdentifier(ref.name, ref.type, context.getPackageName());
    }

    public static boolean hasResource(Context context, ResourceRef ref) {
        return getResourceId(context, ref) != 0;
    }

    /**
     * Check hasResource first. For id 0, getString throws Resources.NotFoundException.
     */
    public static String getString(Context context, ResourceRef ref) {
        return context.getResources().getString(getResourceId(context, ref));
    }
}
