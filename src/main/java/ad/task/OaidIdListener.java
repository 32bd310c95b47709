/*
 * Receives the device identifier result from the MIIT MDID SDK, keeps the OAID in OaidHolder and,
 * when it is non-empty, saves it under the "jadyunsdk" preferences using OaidHolder's context.
 */
package ad.task;

import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import ad.sdk.mediation.core.util.Prefs;

public final class OaidIdListener implements IIdentifierListener {

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // An unsupported device or a missing supplier leaves OaidHolder.oaid unchanged.
        if (!isSupport || _supplier == null || !_supplier.isSupported()) {
            return;
        }
        OaidHolder.oaid = _supplier.getOAID();
        if (!TextUtils.isEmpty(OaidHolder.oaid)) {
            Prefs.of("jadyunsdk")
                    .save(OaidHolder.context, OaidHolder.oaid);
        }
    }

}
