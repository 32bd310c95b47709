package solneren.jad_bo.solneren.solneren.jad_pc;

import android.content.Context;
import android.telephony.TelephonyManager;

import solneren.jad_bo.solneren.solneren.network.NetworkUtils;

/**
 * Refines an LTE connection: 5G when the phone reports a 5G (NR) data network.
 */
public class NetworkResolver {

    public static NetworkUtils.NetworkType resolve(Context context, NetworkUtils.NetworkType fallback) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only NR maps to 5G. Every other type, unknown included, returns fallback unchanged.
        return tm.getDataNetworkType() == TelephonyManager.NETWORK_TYPE_NR ? NetworkUtils.NetworkType.MOBILE_5G : fallback;
    }
}
