/*
 * Login outcome callback; success and failure each carry one info string.
 */
package com.fensatia.center.callbacks;

public interface ILoginListenerCenter {
    void onSuccess(String info);

    void onFail(String info);
}
