package ad.sdk.internal.core.util;

import android.util.Base64;

/**
 * The config server's answer is Base64 text over the JSON.
 */
public class ResponseCodec {

    public static byte[] decode(byte[] body) {
        // Android's Base64.decode throws IllegalArgumentException when the body is not valid
        // Base64.
        return Base64.decode(body, Base64.DEFAULT);
    }
}
