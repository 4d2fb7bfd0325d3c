/*
 * Stand-in for the closed MSA OAID SDK (com.bun.miitmdid): what hands out the device identifiers.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getAAID();

    String getVAID();
}
