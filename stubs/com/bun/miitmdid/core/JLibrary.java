package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the OAID SDK's loader (a device-identifier service, not rebuilt here). */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
