/* Stand-in for the JD ad SDK (not available here): only what the project calls. */
package com.jd.ad.sdk.hr.hr;

/** An ad error: its code and message. */
public class hr {
    private final int code;
    private final String msg;

    public hr(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int hr() {
        return code;
    }

    public String RfWRn() {
        return msg;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", msg=" + msg + "}";
    }
}
