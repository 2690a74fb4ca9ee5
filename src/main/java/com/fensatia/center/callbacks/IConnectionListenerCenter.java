/*
 * Reply callback for center requests: onSuccess receives a typed ResponseBeanCenter, and onFail
 * receives a message.
 */
package com.fensatia.center.callbacks;

import com.fensatia.center.beans.ResponseBeanCenter;

public interface IConnectionListenerCenter {
    <T extends ResponseBeanCenter> void onSuccess(T response);

    void onFail(String message);
}
