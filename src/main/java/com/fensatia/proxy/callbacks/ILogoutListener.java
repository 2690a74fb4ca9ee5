/*
 * Logout callback that takes a boxed Boolean isReLogin, so a null value is possible.
 */
package com.fensatia.proxy.callbacks;

public interface ILogoutListener {
    void onLogout(Boolean isReLogin);
}
