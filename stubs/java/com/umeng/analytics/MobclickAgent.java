// Stand-in for Umeng analytics (com.umeng.analytics), a service that is not rebuilt: every call does nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and session statistics. Nothing is recorded or sent.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Umeng's own MobclickAgent records these page and session events.
     */
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }
}
