package org.dranetix.sdk.core.id.helper;

/**
 * The device id store's state: whether init ran, and whether it succeeded.
 */
public class SdkState {
    /**
     * Both start false. Initialized without ready means init ran but did not succeed.
     */
    public static boolean initialized;
    public static boolean ready;
}
