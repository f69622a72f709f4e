/*
 * Keeps the app's session and settings in static fields shared across the process, backed by
 * several private SharedPreferences files. init loads the app version and apkId at start-up.
 * saveUserInfo stores a logged-in user's IDs and getUserInfo restores them, after which
 * setAutoPost passes the current IDs to Frame.setAutoAddParms. Each boolean setting lives in its
 * own file named after its key.
 */
package com.torvovan.ibmcu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvovan.ibmcu.model.MUserInfo;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;
import com.torvovan.ibmcu.model.systeminfo.MSystemContactList;
import com.torvovan.ibmcu.model.systeminfo.MSystemScoreRuleInfoList;
import com.torvovan.ibmcu.model.systeminfo.MSystemScoreRuleList;
import com.torvovan.ibmcu.model.systeminfo.MSystemTypeList;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.mdx.mobile.Frame;
import com.mdx.mobile.utils.AbAppUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class DataSaveManager {
	
	/**
	 * Points at whichever file was opened last: init sets it to "sharedb", while saveUserInfo and
	 * getUserInfo switch it to "UserInfo".
	 */
	public static SharedPreferences mSharepreference;
	public static int version;
	public static String APKID = "";
	public static String DEVICEID = "";
	public static String USERID = "";
	public static String VERIFY = "";
	public static String ACCOUNT = "";
	public static String PASSWORD = "";
	public static String USERACCOUNT = "";
	public static String ROLEID = "";
	public static boolean wifiOnVideo = true;
	public static MUserInfo userinfo;
    public static List<MSystemContactList> contactLists   = new ArrayList<>();
    public static List<MSystemCatalagoryList> catalagoryLists   = new ArrayList<>();
    public static List<MSystemTypeList> typeList                = new ArrayList<>();
    public static List<MSystemScoreRuleList> scoreRuleList      = new ArrayList<>();
    public static List<MSystemScoreRuleInfoList> scoreRuleInfoList      = new ArrayList<>();

	public static void init(Context context) {
		// Any exception is swallowed, so the remaining steps are skipped and APKID keeps its
		// earlier value.
		try {
            mSharepreference = context.getSharedPreferences("sharedb",
                    Activity.MODE_PRIVATE);
            version = AbAppUtil.getApp(context, context.getPackageName()).getVersion();
            Properties pro = new Properties();
            InputStream is = context.getAssets().open("bruts.properties");
            pro.load(is);
            APKID = (String) pro.get("apkId");
            is.close();
        } catch (Exception e) {
        }
	}

	public static void setAutoPost(){
		// The map holds the current strings, so this must be called again after saveUserInfo or
		// getUserInfo changes the IDs.
		HashMap<String, String> autoAddParms = new HashMap<>();
		autoAddParms.put("deviceId", DataSaveManager.DEVICEID);
		autoAddParms.put("userId", DataSaveManager.USERID);
		autoAddParms.put("verify", DataSaveManager.VERIFY);
		Frame.setAutoAddParms(autoAddParms);
	}
	public static void saveUserInfo(Context context, MUserInfo user) {
		try {
			mSharepreference = context.getSharedPreferences("UserInfo",
					Activity.MODE_PRIVATE);
			// clear() is applied before the puts when committed, whatever the call order, so the
			// file ends up holding only these six keys.
			SharedPreferences.Editor edit = mSharepreference.edit();
			edit.commit();
			edit.clear();
			// A null user sets userinfo to null and then throws at getVerify(); the exception is
			// logged and no keys are written.
			userinfo = user;
			VERIFY = user.getVerify();
			USERID = user.getId();
			// Password and account are not read from user; they keep what setPassword and
			// setUserAccount last stored, so those must run first.
			PASSWORD = getPassword();
			USERACCOUNT = getUserAccount();
			ACCOUNT = user.getAccount();
			ROLEID = user.getRoleId();
			edit.putString("id", USERID);
			edit.putString("account", ACCOUNT);
			edit.putString("verify", VERIFY);
			edit.putString("password", PASSWORD);
			edit.putString("roleId", ROLEID);
			edit.putString("UserAccount", USERACCOUNT);
			edit.commit();
		} catch (Exception e) {
			JLogUtils.E(e);
		}
	}

	public static boolean getAutoLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("autoLogin",
				Activity.MODE_PRIVATE);
		// This and the flags below read as true until first saved. The setters unbox their
		// Boolean, so passing null throws NullPointerException.
		return sp.getBoolean("autoLogin", true);
	}

	public static void setAutoLogin(Context context, Boolean autoLogin) {
		SharedPreferences sp = context.getSharedPreferences("autoLogin",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("autoLogin", autoLogin);
		editor.commit();
	}

	public static boolean getRemberPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences("remberPwd",
				Activity.MODE_PRIVATE);
		return sp.getBoolean("remberPwd", true);
	}

	public static void setRemberPwd(Context context, Boolean remberPwd) {
		SharedPreferences sp = context.getSharedPreferences("remberPwd",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("remberPwd", remberPwd);
		editor.commit();
	}

	public static String getSystemInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("systemInfo",
				Activity.MODE_PRIVATE);
		// Returns an empty string when nothing has been stored.
		return sp.getString("systemInfo","");
	}

	public static void setSystemInfo(Context context, String system) {
		SharedPreferences sp = context.getSharedPreferences("systemInfo",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("systemInfo", system);
		editor.commit();
	}

	public static boolean getAppFirstIn(Context context) {
		SharedPreferences sp = context.getSharedPreferences("firstInApp",
				Activity.MODE_PRIVATE);
		return sp.getBoolean("firstInApp", true);
	}

	public static void setAppFirstIn(Context context, Boolean firstInApp) {
		SharedPreferences sp = context.getSharedPreferences("firstInApp",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("firstInApp", firstInApp);
		editor.commit();
	}

	public static boolean getWifiVideo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("wifiOnVideo",
				Activity.MODE_PRIVATE);
		return sp.getBoolean("wifiOnVideo", true);
	}

	public static void setWifiVideo(Context context, Boolean wifiOnVideo) {
		// Only the stored value changes; the static wifiOnVideo field is separate and is not
		// touched here.
		SharedPreferences sp = context.getSharedPreferences("wifiOnVideo",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("wifiOnVideo", wifiOnVideo);
		editor.commit();
	}

	public static void getUserInfo(Context context) {
		try {
			// Restores the IDs written by saveUserInfo, using empty strings and a role of "0" when
			// a key is absent. userinfo itself is not rebuilt.
			mSharepreference = context.getSharedPreferences("UserInfo",
					Activity.MODE_PRIVATE);
			USERID = mSharepreference.getString("id", "");
			ACCOUNT = mSharepreference.getString("account", "");
			VERIFY = mSharepreference.getString("verify", "");
			PASSWORD = mSharepreference.getString("password", "");
			ROLEID = mSharepreference.getString("roleId", "0");
			USERACCOUNT = mSharepreference.getString("UserAccount", "");
		} catch (Exception e) {
			JLogUtils.E(e);
		}
	}

	public static String getCompleteUrlLink(String url) {
		if (TextUtils.isEmpty(url))
			return null;
		StringBuffer uri = new StringBuffer();
		if (url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0)
			uri.append(url);
		else
			uri.append(Frame.INITCONFIG.getUri() + "/" + url);
		return uri.toString();
	}

	/**
	 * 拼接验证码和UseId
	 */
	public static String appendVerifyAndUseId(String link) {
		StringBuffer uri = new StringBuffer();
		try {
			// The added parameters start with &, so link must already carry a query string. For
			// example, "page?id=3" with USERID "7" and VERIFY "a+b" gives
			// "page?id=3&userId=7&verify=a%2Bb". A null USERID or VERIFY throws from encode, which
			// the catch does not cover.
			uri.append(link);
			uri.append("&userId=" + URLEncoder.encode(USERID, "UTF-8")
					+ "&verify=" + URLEncoder.encode(VERIFY, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return uri.toString();
	}

	public static void setPassword(String password) {
		PASSWORD = password;
	}

	private static String getPassword() {
		return PASSWORD;
	}

	public static String getUserAccount() {
		// Never returns null, so saveUserInfo stores an empty account instead of null.
		return USERACCOUNT == null ? "" : USERACCOUNT;
	}

	public static void setUserAccount(String UserAccount) {
		USERACCOUNT = UserAccount;
	}
}
