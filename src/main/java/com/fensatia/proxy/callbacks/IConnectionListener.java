/*
 * Reply callback: onSuccess receives a typed ResponseBean, and onFail receives an error string.
 */
package com.fensatia.proxy.callbacks;

import com.fensatia.proxy.beans.ResponseBean;

public interface IConnectionListener {
    <T extends ResponseBean> void onSuccess(T responseBean);

    void onFail(String error);
}
