// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), a service that is not rebuilt: the update-check callback.
package com.baidu.autoupdatesdk;

/**
 * Told the result of an update check: both null when there is no update; infoForInstall is
 * non-null when the new package is already downloaded.
 */
public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
