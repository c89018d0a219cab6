package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA (MIIT) OAID SDK's supplier of the device's advertising IDs.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
