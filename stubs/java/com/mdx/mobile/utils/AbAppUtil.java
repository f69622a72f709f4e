// Stand-in for the mdx mobile app framework (com.mdx.mobile): facts about installed packages.
package com.mdx.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Package information helpers. */
public final class AbAppUtil {

    private AbAppUtil() {
    }

    /** The installed package {@code packageName}. */
    public static App getApp(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return new App(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
    }

    /** An installed package's version. */
    public static final class App {
        private final int version;

        App(int version) {
            this.version = version;
        }

        /** The versionCode. */
        public int getVersion() {
            return version;
        }
    }
}
