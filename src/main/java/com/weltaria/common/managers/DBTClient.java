package com.weltaria.common.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of the app's managers: one instance of each, made when it is first asked for.
 */
public class DBTClient {
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls make one instance. A failed construction is not
     * cached, so the next call tries again.
     */
    public static synchronized <T> T getManager(Class<T> type) {
        Object manager = managers.get(type);
        if (manager == null) {
            try {
                // The type needs a public no-argument constructor; otherwise this throws
                // IllegalStateException.
                manager = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no manager " + type.getName(), e);
            }
            managers.put(type, manager);
        }
        return type.cast(manager);
    }
}
