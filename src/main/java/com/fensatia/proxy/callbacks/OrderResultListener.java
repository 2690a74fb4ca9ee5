/*
 * Serializable holder for one IPayListener; serializing it needs the stored listener to be
 * serializable or null.
 */
package com.fensatia.proxy.callbacks;

import java.io.Serializable;

public class OrderResultListener implements Serializable {

    private IPayListener iPayListener;

    public void setIPayListener(IPayListener iPayListener) {
        this.iPayListener = iPayListener;
    }

    public IPayListener getIPayListener() {
        return iPayListener;
    }
}
