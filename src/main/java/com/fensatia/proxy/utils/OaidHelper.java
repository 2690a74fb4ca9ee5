package com.fensatia.proxy.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;

public class OaidHelper {

    public OaidHelper(Context context, IIdentifierListener listener) {
        initWithHelper(context, listener);    //MdidSdkHelper.InitSdk, 采用静态方式直接调用(没建立实体)
    }

    /**
     *
     * @Method initWithInstance
     * @Description METHOD CALL WITH INSTANCE
     *
     * @param context 上下文
     * @param listener 结果回调接口
     * @return info
     */
    public static int initWithInstance(Context context, IIdentifierListener listener) {
        MdidSdk sdk = new MdidSdk();
        int info = sdk.InitSdk(context, listener);
        return info;
    }

    /**
     *
     * @Method initWithHelper
     * @Description METHOD CALL WITH HELPER
     *
     * @param context 上下文
     * @param listener 结果回调接口
     * @return info
     */
    public static int initWithHelper(Context context, IIdentifierListener listener) {
        int info = MdidSdkHelper.InitSdk(context, true, listener);
        return info;
    }
}
