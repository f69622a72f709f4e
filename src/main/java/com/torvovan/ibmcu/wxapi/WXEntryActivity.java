/*
 * An activity that receives WeChat callbacks and takes all its behaviour unchanged from Umeng's
 * WXCallbackActivity.
 */
package com.torvovan.ibmcu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
