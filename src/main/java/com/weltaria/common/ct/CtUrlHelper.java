package com.weltaria.common.ct;

import com.lorlatra.common.dbtprivacy.ResourceUtils;
import com.weltaria.common.UserApp;

/**
 * Finds the app's resources by type and name.
 */
public class CtUrlHelper {

    /** The id of the resource, -1 when the app has none of that name. */
    public static int getIdByName(String type, String name) {
        int id = ResourceUtils.getResourceId(UserApp.curApp(), new ResourceUtils.ResourceRef(name, type));
        // 0 means no such resource and is mapped to -1.
        return id == 0 ? -1 : id;
    }

    /** The id of the resource a "res://type//name" address names, -1 when the app has none. */
    public static int getAndroidResourceIdOfURL(String url) {
        String[] parts = url.replaceFirst("^res://", "").split("/+");
        return parts.length == 2 ? getIdByName(parts[0], parts[1]) : -1;
    }
}
