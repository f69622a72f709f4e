// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), a service that is not rebuilt: an update that is ready to install.
package com.baidu.autoupdatesdk;

/**
 * A downloaded update: the path of its package file.
 */
public class AppUpdateInfoForInstall {
    private final String installPath;

    public AppUpdateInfoForInstall(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallPath() {
        return installPath;
    }
}
