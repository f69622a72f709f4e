/*
 * Wraps android.util.Log under one fixed tag; every method first turns its arguments into a
 * non-null string, so a null never reaches Log as the message.
 */
package com.torvovan.ibmcu.utils;

import android.util.Log;

/**
 * The app's log helper. Everything goes to android.util.Log under the tag "ibmcu".
 */
public class JLogUtils {

    public static final String TAG = "ibmcu";

    public static void D(String msg) {
        Log.d(TAG, "" + msg);
    }

    /**
     * Logs the two parts as one line.
     */
    public static void D(String msg, String more) {
        Log.d(TAG, msg + more);
    }

    public static void E(Throwable e) {
        // With e null the text null is logged with no stack trace; otherwise the message, or null
        // if it has none, plus the trace.
        Log.e(TAG, e == null ? "null" : "" + e.getMessage(), e);
    }

    /**
     * Logs a line that carries a JSON reply.
     */
    public static void Json(String json) {
        Log.d(TAG, "" + json);
    }
}
