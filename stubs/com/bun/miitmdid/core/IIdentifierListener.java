/*
 * Stand-in for the closed MSA OAID SDK (com.bun.miitmdid): the listener that receives the device identifiers.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

    /**
     * @param isSupport whether the device supports the identifiers
     * @param supplier  gives the identifiers
     */
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
