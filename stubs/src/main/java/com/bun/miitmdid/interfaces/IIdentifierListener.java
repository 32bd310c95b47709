/* Stand-in for the MSA OAID SDK (not available here): only what the project calls. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
