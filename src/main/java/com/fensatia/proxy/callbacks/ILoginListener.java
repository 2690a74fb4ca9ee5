/*
 * Login outcome callback with a result string for both success and failure.
 */
package com.fensatia.proxy.callbacks;

public interface ILoginListener {
    void onSuccess(String result);

    void onFail(String result);
}
