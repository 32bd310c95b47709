/* Stand-in for the MSA OAID SDK (a device service, not available here): a device that supports the OAID. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    /** Answers the listener at once, as a supporting device does, with the device's OAID (made once, then kept). */
    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // Nothing is returned here, while the MSA SDK's InitSdk returns a result code.
        SharedPreferences device = context.getSharedPreferences("msa_device", Context.MODE_PRIVATE);
        if (!device.contains("oaid")) {
            device.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        }
        final String oaid = device.getString("oaid", "");
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
    }
}
