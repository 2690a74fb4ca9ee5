/*
 * Init outcome callback with a result string for both success and failure.
 */
package com.fensatia.proxy.callbacks;

public interface IInitListener {
    void onSuccess(String result);

    void onFail(String result);
}
