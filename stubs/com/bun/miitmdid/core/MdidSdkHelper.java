package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * Stand-in for the OAID SDK. No identifier provider is on this device: it answers the listener at
 * once that OAID is not supported, and returns 0 (no error). With answersLater set, it returns
 * 1008614, the code for an answer that comes later, and does not answer.
 */
public class MdidSdkHelper {
    public static boolean answersLater;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (answersLater) {
            return 1008614;
        }
        listener.OnSupport(false, null);
        return 0;
    }
}
