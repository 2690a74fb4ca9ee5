/*
 * Single callback, onSuccess, with no arguments and no failure method.
 */
package com.fensatia.proxy.callbacks;

public interface IPreparationListener {
    void onSuccess();
}
