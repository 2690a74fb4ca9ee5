package com.ijunhai.sdk.common.util;

/** Stand-in for the channel host's logger: writes to the Android log. */
public class Log {
    public static void d(String msg) {
        android.util.Log.d("ChannelHost", msg);
    }
}
