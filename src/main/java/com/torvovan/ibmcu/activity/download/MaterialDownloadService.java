/*
 * Hands out one shared download manager for the process, and starts this service whenever it is
 * not marked as running. The static running flag is set in onCreate and cleared in onDestroy.
 * onDestroy also backs up the manager's download list. The getter is synchronized, so callers on
 * different threads all get the same manager.
 */
package com.torvovan.ibmcu.activity.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.torvovan.ibmcu.utils.JLogUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * Keeps the process's one MaterialDownloadManager, and runs as a service so the process stays up
 * while downloads go on. When the service ends, the download states are saved.
 */
public class MaterialDownloadService extends Service {

    private static MaterialDownloadManager DOWNLOAD_MANAGER;
    /** The application context DOWNLOAD_MANAGER was built on. */
    private static Context managerContext;
    /**
     * volatile because the lifecycle callbacks write it outside the synchronized getter.
     */
    private static volatile boolean running = false;

    /**
     * The one download manager of the process, built on the application context the first time
     * (and again for a new application, as each test of the host has); starts the service if it is
     * not running.
     */
    public static synchronized MaterialDownloadManager getDownloadManager(Context context) {
        // The caller's context is swapped for its application context, so the manager does not
        // keep the caller alive.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!running) {
            try {
                appContext.startService(new Intent(appContext, MaterialDownloadService.class));
            } catch (RuntimeException e) {
                // The manager works without the service; only the keep-alive is lost.
                JLogUtils.E(e);
            }
        }
        // The check is by identity: a different application object builds a new manager and drops
        // the old one.
        if (DOWNLOAD_MANAGER == null || managerContext != appContext) {
            DOWNLOAD_MANAGER = new MaterialDownloadManager(appContext);
            managerContext = appContext;
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        // Cleared before the backup, so a getDownloadManager call during teardown tries to start
        // the service again.
        running = false;
        if (DOWNLOAD_MANAGER != null) {
            try {
                DOWNLOAD_MANAGER.backupDownloadInfoList();
            } catch (DbException e) {
                JLogUtils.E(e);
            }
        }
        super.onDestroy();
    }
}
