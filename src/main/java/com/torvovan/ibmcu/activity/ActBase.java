/*
 * Base activity for the app's screens: it turns request errors into alerts, reports page start and
 * end plus session time to MobclickAgent under the name each subclass returns from getPageName,
 * and sends the user back to login when the server reports an expired login.
 */
package com.torvovan.ibmcu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.activity.user.ActLogin;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.tasks.MException;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义基类Actitity
 *
 */
public abstract class ActBase extends MActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 解析错误信息
	 * 
	 * @param me 错误
	 */
	@Override
	public void showError(MException me) {
		if (me != null) {
			// Code 98 shows only the fixed network-failure alert and skips the logging and login
			// redirect below.
			if (me.getCode() == 98) {
				XMessage.alert(this, "网络不给力,无法连接到服务器");
			} else {
				if (me != null && !TextUtils.isEmpty(me.getMessage())) {
					XMessage.alert(this, me.getMessage() + "");
				}
				if (me != null) {
					JLogUtils.D("code: " + me.getCode() + "  message: " + me.getMessage());
				}
				// Code 402 alerts first (if a message exists), then opens the login screen and
				// turns auto-login off so ActLaunch will not log in again with the saved
				// credentials.
				if (me.getCode() == 402) {
					goActLogin();
				}
			}
		}else {
			JLogUtils.D("actBase showerror");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(this);
	}
	/**
	 * 登录已经失效，必须得重新登陆了
	 */
	private void goActLogin() {
		Intent intent = new Intent(this, ActLogin.class);
		startActivity(intent);
		DataSaveManager.setAutoLogin(this, false);
		DataSaveManager.setAppFirstIn(this, true);
	}

	/**
	 * 友盟页面统计
	 * @return 页面名称
	 */
	protected abstract String getPageName();
}
