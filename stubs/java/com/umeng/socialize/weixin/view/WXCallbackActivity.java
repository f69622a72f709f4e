// Stand-in for Umeng social share's WeChat callback screen (com.umeng.socialize), a service that is not rebuilt: an empty Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * The screen WeChat would send its results to. Nothing sends any here.
 */
public class WXCallbackActivity extends Activity {
}
