// Stand-in for Umeng social share (com.umeng.socialize), a service that is not rebuilt: no platform app ever returns a result here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Receives results that platform apps send back to the activity. No platform app is started by
 * this stand-in, so there is never anything to handle.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Umeng passes platform results on to share listeners here; this does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
