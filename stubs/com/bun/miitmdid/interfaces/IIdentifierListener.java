package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA (MIIT) OAID SDK's callback, called with the device's IDs.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
