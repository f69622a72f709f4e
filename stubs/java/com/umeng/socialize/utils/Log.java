// Stand-in for Umeng social share (com.umeng.socialize), a service that is not rebuilt: its debug log, written to logcat.
package com.umeng.socialize.utils;

/**
 * Debug logging of the share code.
 */
public class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg == null ? "null" : msg);
    }
}
