/*
 * Logout callback that takes a boxed Boolean isReLogin, so a null value is possible.
 */
package com.fensatia.center.callbacks;

public interface ILogoutListenerCenter {
    void onLogout(Boolean isReLogin);
}
