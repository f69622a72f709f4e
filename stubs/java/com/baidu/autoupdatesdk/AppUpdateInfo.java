// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), a service that is not rebuilt: a newer version's description.
package com.baidu.autoupdatesdk;

/**
 * A newer version of the app: its name, code and change log.
 */
public class AppUpdateInfo {
    private final String appVersionName;
    private final int appVersionCode;
    private final String appChangeLog;

    public AppUpdateInfo(String appVersionName, int appVersionCode, String appChangeLog) {
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.appChangeLog = appChangeLog;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
