/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.hr.hr;

/** Makes ad errors. */
public class RfWRn {

    public static hr hr(int code, String msg) {
        return new hr(code, msg);
    }

    /** An error of a kind, raised in a class. */
    public static hr hr(String kind, String className, int code, String msg) {
        return new hr(code, kind + " " + className + ": " + msg);
    }
}
