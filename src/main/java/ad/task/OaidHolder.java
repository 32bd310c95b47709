package ad.task;

import android.content.Context;

/**
 * The device's OAID once the OAID SDK has told it, and the context to store it with.
 */
public class OaidHolder {
    /**
     * Null until the OAID SDK reports it; readers must allow for that.
     */
    public static String oaid;
    public static Context context;
}
