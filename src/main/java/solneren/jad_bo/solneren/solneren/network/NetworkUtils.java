/*
 * Sorts the device's current connection into a NetworkType code and reads SIM operator details.
 * isNetworkAvailable delegates to getNetworkTypeCode. That method checks the ACCESS_NETWORK_STATE
 * permission, reads the active NetworkInfo from ConnectivityManager and maps its type. Mobile
 * connections are refined by getNetworkType2 from TelephonyManager's radio technology. A missing
 * context, denied permission, absent service or no active network all collapse to UNKNOWN (code
 * 0), and isNetworkAvailable treats UNKNOWN as offline.
 */
package solneren.jad_bo.solneren.solneren.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import solneren.jad_bo.solneren.solneren.jad_pc.NetworkResolver;
import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            // A null argument falls back to the context from ContextProvider, so callers without a
            // context can still ask.
            context = ContextProvider.getContext();
        }
        // Anything other than UNKNOWN counts as available. For example, WIFI (code 2) gives true,
        // and a denied permission (code 0) gives false.
        return NetworkType.UNKNOWN.getCode() != getNetworkTypeCode(context);
    }

    public static int getNetworkTypeCode(Context context) {
        if (context == null) {
            return NetworkType.UNKNOWN.getCode();
        }
        // Without the permission, ConnectivityManager is never queried, so the method returns
        // UNKNOWN instead of failing.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_NETWORK_STATE
        ) == PackageManager.PERMISSION_DENIED) {
            return NetworkType.UNKNOWN.getCode();
        }
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        /* 获取网络信息 */
        NetworkInfo networkInfo = null;
        if (null != cm) {
            networkInfo = cm.getActiveNetworkInfo();
        }
        // type stays null when there is no service or no active network. The later check turns
        // that null into UNKNOWN before getCode is called.
        NetworkType type = null;
        if (null != networkInfo) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    type = NetworkType.ETHERNET;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    /* 获取手机网络类型 */
                    type = getNetworkType2(context);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    /* 获取wifi网络信息 */
                    type = NetworkType.WIFI;
                    break;
                // Any other connection type, for example TYPE_BLUETOOTH, maps to UNKNOWN, so
                // isNetworkAvailable reports false for it.
                default:
                    type = NetworkType.UNKNOWN;
                    break;
            }
        }

        if (type == null) type = NetworkType.UNKNOWN;
        return type.getCode();
    }

    /**
     * Returns the numeric operator code directly followed by the operator name, with no separator.
     * It returns "" when the context, the TelephonyManager or a usable SIM is missing.
     */
    public static String getOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        int simState = tm.getSimState();
        // Every SIM state except ABSENT and UNKNOWN counts as usable, so a SIM still waiting for
        // its PIN yields operator data.
        boolean hasAvailableSim = !(simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_UNKNOWN);

        if (hasAvailableSim) {
            return tm.getNetworkOperator() + tm.getNetworkOperatorName();
        } else {
            return "";
        }
    }

    /**
     * Maps TelephonyManager's radio technology to a generation bucket. The context must be
     * non-null; getNetworkTypeCode calls this only after its own null check.
     */
    public static NetworkType getNetworkType2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: //CDMA
            case TelephonyManager.NETWORK_TYPE_1xRTT://CDMA2000
            case TelephonyManager.NETWORK_TYPE_IDEN: //iDEN（对讲机）
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0: //EVDO-rev.0
            case TelephonyManager.NETWORK_TYPE_EVDO_A: //EVDO-rev.A
            case TelephonyManager.NETWORK_TYPE_HSDPA:  //HSDPA
            case TelephonyManager.NETWORK_TYPE_HSUPA:  //HSUPA
            case TelephonyManager.NETWORK_TYPE_HSPA:   //HSPA
            case TelephonyManager.NETWORK_TYPE_EVDO_B: //EVDO-rev.B
            case TelephonyManager.NETWORK_TYPE_EHRPD:  //eHRPD
            case TelephonyManager.NETWORK_TYPE_HSPAP:  //HSPA+
                return NetworkType.MOBILE_3G;
            // GSM is reported as 2G and TD-SCDMA as 3G.
            case TelephonyManager.NETWORK_TYPE_GSM: {
                return NetworkType.MOBILE_2G;
            }
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: {
                return NetworkType.MOBILE_3G;
            }
            case TelephonyManager.NETWORK_TYPE_NR: //5G
                return NetworkType.MOBILE_5G;
            // NetworkResolver receives MOBILE_4G as the default for LTE and may return a different
            // type. Any Throwable it raises, errors included, falls back to MOBILE_4G.
            case TelephonyManager.NETWORK_TYPE_LTE:
                try {
                    return NetworkResolver.resolve(context, NetworkType.MOBILE_4G);
                } catch (Throwable ignore) {
                    return NetworkType.MOBILE_4G;
                }
            // Unrecognised radio types, including NETWORK_TYPE_UNKNOWN, still count as a mobile
            // connection (code 3), so isNetworkAvailable stays true for them.
            default:
                return NetworkType.MOBILE;
        }
    }

    /**
     * Callers receive the int code, not the enum constant. Reordering the constants keeps every
     * code, but editing a number changes what callers see.
     */
    public enum NetworkType {
        UNKNOWN(0),
        ETHERNET(1), //以太网
        WIFI(2),     //wifi
        MOBILE(3),   //移动网络
        MOBILE_2G(4),  //2G
        MOBILE_3G(5),  //3G
        MOBILE_4G(6),
        MOBILE_5G(7),
        MOBILE_6G(8);

        public int code;

        NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
