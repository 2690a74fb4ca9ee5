/*
 * Lazily builds one ChannelProxy per process. The implementation class name comes from the
 * GambleImp config parameter, and the proxy is created by reflection on first request and then
 * cached. ConfigReaderUtil must have loaded its config before the first getChannelProxy call;
 * otherwise the name is empty and null is returned.
 */
package com.fensatia.proxy.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.LogUtil;

/**
 * 用于加载渠道SDK的代理对象
 */
public class ChannelProxyLoader {

    private volatile static ChannelProxyLoader instance;

    private ChannelProxyLoader() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static ChannelProxyLoader getInstance() {
        if (instance == null) {
            synchronized (ChannelProxyLoader.class) {
                if (instance == null) {
                    instance = new ChannelProxyLoader();
                }
            }
        }
        return instance;
    }

    private ChannelProxy channelProxy;

    // 内部实现类类名, 从配置参数 GambleImp 读取
    private String impName;

    private void loadImpName(Context context) {
        impName = ConfigReaderUtil.getSDKParam("GambleImp");

        if (!TextUtils.isEmpty(impName)) {
            LogUtil.i(LogUtil.TAG_COMMON, "Current impName:" + impName);
        } else {
            LogUtil.e(LogUtil.TAG_COMMON, "Did imp have been declared?");
        }
    }

    private ChannelProxy createChannelProxy() {
        try {

            if (TextUtils.isEmpty(impName)) {
                LogUtil.e(LogUtil.TAG_COMMON, "Did imp have been declared?");
                return null;
            } else {
                // The named class must extend ChannelProxy and have a no-argument constructor. A
                // missing class, a wrong type or a failing constructor ends in the catch and
                // yields null.
                return (ChannelProxy) Class.forName(impName).getDeclaredConstructor().newInstance();
            }

        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        }
    }

    // 获取代理类
    public ChannelProxy getChannelProxy(Context context) {
        if (TextUtils.isEmpty(impName)) {
            loadImpName(context);
        }

        // A null result is not cached, so each later call tries to create the proxy again.
        if (channelProxy == null) {
            channelProxy = createChannelProxy();
        }
        return channelProxy;
    }
}
