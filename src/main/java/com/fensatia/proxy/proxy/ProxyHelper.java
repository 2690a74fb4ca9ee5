/*
 * Process-wide singleton with no state or behaviour beyond getInstance, which creates it once
 * using double-checked locking on a volatile field.
 */
package com.fensatia.proxy.proxy;

/**
 * SDK Java 层次工具类
 */
public class ProxyHelper {

    private volatile static ProxyHelper instance;

    private ProxyHelper() {
    }

    public static ProxyHelper getInstance() {
        if (instance == null) {
            synchronized (ProxyHelper.class) {
                if (instance == null) {
                    instance = new ProxyHelper();
                }
            }
        }
        return instance;
    }

}
