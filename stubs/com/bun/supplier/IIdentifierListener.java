package com.bun.supplier;

/** Stand-in for the OAID SDK's result listener. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier idSupplier);
}
