package com.fensatia.proxy.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;

public class OaidHelper {

    /**
     * The result code from the helper is discarded. Callers that need it must call the static
     * methods.
     */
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
     * @return 初始化结果码
     */
    public static int initWithInstance(Context context, IIdentifierListener listener) {
        // Same setup as initWithHelper, but through an instance. Returns the library's result code
        // unchanged.
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(context, listener);
    }

    /**
     *
     * @Method initWithHelper
     * @Description METHOD CALL WITH HELPER
     *
     * @param context 上下文
     * @param listener 结果回调接口
     * @return 初始化结果码
     */
    public static int initWithHelper(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }
}
