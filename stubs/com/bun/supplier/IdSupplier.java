package com.bun.supplier;

/** Stand-in for the OAID SDK's identifier supplier. */
public interface IdSupplier {
    String getOAID();
}
