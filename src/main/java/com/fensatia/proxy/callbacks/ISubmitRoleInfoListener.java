/*
 * Role-info submit callback: onSuccess takes no arguments, and onFail carries an error string.
 */
package com.fensatia.proxy.callbacks;

public interface ISubmitRoleInfoListener {
    void onSuccess();

    void onFail(String error);
}
