// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), a service that is not rebuilt: answers "no update" unless a test set one.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Update check and install. No update server is asked: the check answers with what
 * {@link #setUpdate} last set, by default (null, null) = no update.
 */
public class BDAutoUpdateSDK {
    private static final String TAG = "BDAutoUpdateSDK";

    private static AppUpdateInfo updateInfo;
    private static AppUpdateInfoForInstall updateInfoForInstall;

    private BDAutoUpdateSDK() {
    }

    /**
     * Sets what later checks answer (for tests); (null, null) goes back to "no update".
     */
    public static synchronized void setUpdate(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
        updateInfo = info;
        updateInfoForInstall = infoForInstall;
    }

    /**
     * Answers the callback on the main thread, after this call has returned.
     */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        // Unlike the Baidu SDK, this ignores context and asks no server; both values are read
        // under one lock, so they come from the same setUpdate call.
        final AppUpdateInfo info;
        final AppUpdateInfoForInstall infoForInstall;
        synchronized (BDAutoUpdateSDK.class) {
            info = updateInfo;
            infoForInstall = updateInfoForInstall;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(info, infoForInstall);
            }
        });
    }

    /**
     * Would install the downloaded package at installPath; this stand-in only logs it.
     */
    public static void cpUpdateInstall(Context context, String installPath) {
        Log.d(TAG, "cpUpdateInstall " + installPath + " (stand-in: nothing is installed)");
    }
}
