// Stand-in for the mdx mobile app framework (com.mdx.mobile): logging.
package com.mdx.mobile.log;

import android.util.Log;

/** Framework log. */
public final class MLog {
    private static final String TAG = "MLog";

    private MLog() {
    }

    public static void E(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
