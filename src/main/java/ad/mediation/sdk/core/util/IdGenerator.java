/*
 * Makes a fresh random UUID string for each request id.
 */
package ad.mediation.sdk.core.util;

import java.util.UUID;

/**
 * Request ids.
 */
public class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
