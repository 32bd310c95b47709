package com.weltaria.common.ct;

import com.lorlatra.common.dbtprivacy.ResourceUtils;
import com.weltaria.common.UserApp;

/**
 * Finds the app's resources by type and name.
 */
public class CtUrlHelper {

    /** The id of the resource, 0 when the app has none of that name. */
    public static int getIdByName(String type, String name) {
        return ResourceUtils.getResourceId(UserApp.curApp(), new ResourceUtils.ResourceRef(name, type));
    }
}
