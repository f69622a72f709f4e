/*
 * Splash screen that first requests systemInfo, stores the response and fills the shared lists in
 * DataSaveManager, falling back to the cached copy when parsing fails, and then runs the Baidu
 * update check. When that check ends or its dialog is cancelled, gotoNext either logs in with the
 * saved account and password or opens the login screen. During auto-login a timer animates the
 * "logging in" dots through the handler, and the timer is stopped on error or destroy. A
 * successful login saves the user and opens ActFrame, and a failed one opens ActLogin.
 */
package com.torvovan.ibmcu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.user.ActLogin;
import com.torvovan.ibmcu.dialog.DialogUpdate;
import com.torvovan.ibmcu.model.MUserInfo;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;
import com.torvovan.ibmcu.model.systeminfo.MSystemContactList;
import com.torvovan.ibmcu.model.systeminfo.MSystemScoreRuleInfoList;
import com.torvovan.ibmcu.model.systeminfo.MSystemScoreRuleList;
import com.torvovan.ibmcu.model.systeminfo.MSystemTypeList;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JValidator;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.verify.Md5;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.tasks.MException;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 */
public class ActLaunch extends ActBase {
    @ViewInject(R.id.text_login)
    private TextView text_login;
    private String account;
    private String password;
    private String email;

    private Timer mTimer;
    private ProgressTimerTask mTimerTask;
    private boolean forceUpdate = false;

    /**
     * 处理各种信息
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    text_login.setText("正在登录中" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    private String tempAccount;

    class ProgressTimerTask extends TimerTask {
        /**
         * Cycles the suffix through one, two and three dots: i counts runs and i % 3 picks the
         * index, so runs 0, 1, 2 and 3 give ".", "..", "..." and ".".
         */
        String[] point = new String[]{".", "..", "..."};
        int i = 0;

        @Override
        public void run() {
            try {
                Message message = new Message();
                message.what = 1;
                message.obj = point[i++ % 3];
                handler.sendMessage(message);
            } catch (Exception e) {
                JLogUtils.E(e);
            }

        }
    }

    @Override
    protected void create(Bundle bundle) {

        setContentView(R.layout.activity_act_launch);
        ViewUtils.inject(this);

        initView();
    }

    @Override
    protected String getPageName() {
        // The name reported to MobclickAgent is whatever getId returns.
        return getId();

    }

    /**
     * init
     */
    protected void initView() {
        LoadShow = false;
        MobclickAgent.setDebugMode(false);
        // Automatic activity duration tracking is turned off, leaving the onPageStart and
        // onPageEnd calls in ActBase as the page timing source.
        MobclickAgent.openActivityDurationTrack(false);
        // Only systemInfo is requested here. The login request waits until the update check
        // resolves through gotoNext.
        dataLoad(new int[]{APIManager.I_systemInfo});
    }


    @Override
    public void showError(MException me) {
        // The base alert runs first, including the login redirect for 402. The dots timer is then
        // stopped for any error, and code 98 also clears auto-login and replaces this screen with
        // the login screen.
        super.showError(me);
        stopTimer();
        if (me != null && me.getCode() == 98) {
            DataSaveManager.setAutoLogin(this, false);
            Intent intent = new Intent(this, ActLogin.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);

        // Only types[0] is checked. Each call sends one request, whose method name disposeMessage
        // matches again to pick its handling.
        if (types[0] == APIManager.I_systemInfo) {
            loadData(new Updateone[]{new Updateone2json("systemInfo", new String[][]{new String[]{}})});
        } else if (types[0] == APIManager.I_login) {
            try {
                // The password is hashed with Md5 after a fixed suffix is appended. Phone and
                // email are both sent, and gotoNext leaves exactly one of them empty depending on
                // whether the saved account looks like an email.
                loadData(new Updateone[]{new Updateone2json("login", new String[][]{
                        new String[]{"phone", account},
                        new String[]{"password", Md5.md5(password + "{chfx}")},
                        new String[]{"email", email}
                })});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求返回结果集
     */
    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        // Both branches need a response body. When build is null, no handling runs.
        if (son.build != null) {
            if (son.mgetmethod.equals("systemInfo")) {
                try {
                    String result = son.build.toString();
                    // The parseResponse result is discarded. If it or any list parse throws
                    // MException, the fresh response is not used and the cached copy is read
                    // instead.
                    JsonUtils.parseResponse(result);
                    DataSaveManager.setSystemInfo(this, result);
                    DataSaveManager.contactLists = JsonUtils.getSystemInfoList(result, "contactList", MSystemContactList.class);
                    DataSaveManager.catalagoryLists = JsonUtils.getSystemInfoList(result, "catagoryList", MSystemCatalagoryList.class);
                    DataSaveManager.typeList = JsonUtils.getSystemInfoList(result, "typeList", MSystemTypeList.class);
                    DataSaveManager.scoreRuleList = JsonUtils.getSystemInfoList(result, "scoreRuleList", MSystemScoreRuleList.class);
                    DataSaveManager.scoreRuleInfoList = JsonUtils.getSystemInfoList(result, "scoreRuleInfoList", MSystemScoreRuleInfoList.class);
                } catch (MException e) {
                    // 请求失败时使用本地缓存的系统信息
                    String result = DataSaveManager.getSystemInfo(this);
                    // These calls sit outside the try, so an exception here leaves the catch. The
                    // finally block still starts the update check.
                    DataSaveManager.contactLists = JsonUtils.getSystemInfoList(result, "contactList", MSystemContactList.class);
                    DataSaveManager.catalagoryLists = JsonUtils.getSystemInfoList(result, "catagoryList", MSystemCatalagoryList.class);
                    DataSaveManager.typeList = JsonUtils.getSystemInfoList(result, "typeList", MSystemTypeList.class);
                    DataSaveManager.scoreRuleList = JsonUtils.getSystemInfoList(result, "scoreRuleList", MSystemScoreRuleList.class);
                    DataSaveManager.scoreRuleInfoList = JsonUtils.getSystemInfoList(result, "scoreRuleInfoList", MSystemScoreRuleInfoList.class);
                } finally {
                    // finally starts the update check, and through it the move onward, after
                    // either branch.
                    setBaiDuUpdate();
                }

            } else if (son.mgetmethod.equals("login")) {
                try {
                    MUserInfo userInfo = JsonUtils.parseResponse(son.build.toString(), MUserInfo.class);
                    // 保存密码
                    DataSaveManager.setPassword(password);
                    // tempAccount is saved, not account, because account is blanked when the login
                    // used an email.
                    DataSaveManager.setUserAccount(tempAccount);
                    // 保存用户对象
                    DataSaveManager.saveUserInfo(this, userInfo);
                    DataSaveManager.setAutoPost();
                    //切换至主界面
                    Intent it = new Intent(this, ActFrame.class);
                    // finish() drops the splash, so pressing back in ActFrame does not return
                    // here.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    finish();
                } catch (MException e) {
                    // Any MException while parsing the login response falls back to the manual
                    // login screen.
                    startActivity(new Intent(ActLaunch.this, ActLogin.class));
                    finish();
                }

            }
        }
    }

    private void gotoNext() {

        //如果设置了自动登录且保存了账号密码，直接登录
        if (DataSaveManager.getAutoLogin(this)) {
            // The saved credentials come from static fields of DataSaveManager that a prior
            // successful login filled.
            tempAccount = DataSaveManager.USERACCOUNT;
            password = DataSaveManager.PASSWORD;
            if (!TextUtils.isEmpty(tempAccount) && !TextUtils.isEmpty(password)) {
                if (JValidator.isEmail(tempAccount)) {
                    email = tempAccount;
                    account = "";
                } else {
                    email = "";
                    account = tempAccount;
                }
                text_login.setVisibility(View.VISIBLE);
                // The dots timer starts before the request so the label animates while waiting.
                // showError or onDestroy stops it.
                startTimer();
                dataLoad(new int[]{APIManager.I_login});
                DataSaveManager.setRemberPwd(this, true);
                DataSaveManager.setAutoLogin(this, true);
            } else {
                text_login.setVisibility(View.GONE);
                // 进入登录
                startActivity(new Intent(ActLaunch.this, ActLogin.class));
                finish();
            }
        } else {
            text_login.setVisibility(View.GONE);
            // 进入登录
            startActivity(new Intent(ActLaunch.this, ActLogin.class));
            finish();
        }
    }

    /**
     * baidu update sdk
     */
    private void setBaiDuUpdate() {
        BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            // With no installer path, a dialog is shown only when update info exists, and
            // otherwise navigation continues at once. With an installer path, the dialog is always
            // shown. In both dialog cases gotoNext runs only when the dialog is cancelled.
            if (infoForInstall == null || TextUtils.isEmpty(infoForInstall.getInstallPath())) {

                if (info != null) {
                    DialogUpdate update = new DialogUpdate(forceUpdate, info, infoForInstall, ActLaunch.this);
                    update.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            gotoNext();
                        }
                    });
                    update.show();
                } else {
                    gotoNext();
                }
                return;

            }
            DialogUpdate update = new DialogUpdate(forceUpdate, info, infoForInstall, ActLaunch.this);
            update.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    gotoNext();
                }
            });
            update.show();
        }
    }

    private void startTimer() {
        JLogUtils.D("startTimer");
        // A non-null mTimer means the animation is already running, so repeated calls start
        // nothing. Any leftover task is cancelled before a new one is scheduled every 500 ms from
        // time 0.
        if (mTimer == null) {
            mTimer = new Timer();
            stopTimerTask();
            mTimerTask = new ProgressTimerTask();
            mTimer.schedule(mTimerTask, 0, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    private void stopTimer() {
        if (mTimer != null) {
            // cancel stops the timer thread and purge drops cancelled tasks. Nulling the field
            // lets startTimer create a fresh Timer later.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        stopTimerTask();
    }

    private void stopTimerTask() {
        JLogUtils.D("stopTimerTask");
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
