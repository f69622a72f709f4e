/*
 * Logs a user in with either a phone number or an email plus a password, and logs in by itself
 * when auto-login was saved. initView restores the two checkboxes and fields from DataSaveManager,
 * wires the buttons and may call dataLoad at once; doSubmit does the same after checking the typed
 * fields. dataLoad builds the login request from the account, email and password fields. On
 * success, disposeMessage stores the credentials and user info and opens ActFrame. The checkbox
 * listeners link the options: turning auto-login on checks remember-password, and turning
 * remember-password off clears auto-login.
 */
package com.torvovan.ibmcu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.user.register.ActRegister;
import com.torvovan.ibmcu.model.MUserInfo;
import com.torvovan.ibmcu.utils.JValidator;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.verify.Md5;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;

/**
 * 用户登录
 */
public class ActLogin extends ActBase {

    @ViewInject(R.id.login_rl_tv_register_show)
    TextView loginRlTvRegisterShow;
    @ViewInject(R.id.login_rl_et_account)
    EditText loginRlEtAccount;
    @ViewInject(R.id.login_rl_et_pwd)
    EditText loginRlEtPwd;
    @ViewInject(R.id.login_btn)
    Button loginBtn;
    @ViewInject(R.id.login_ck_autologin)
    CheckBox loginCkAutologin;
    @ViewInject(R.id.login_ck_rempwd)
    CheckBox loginCkRempwd;
    @ViewInject(R.id.login_rl_tv_forgetpwd_show)
    TextView loginRlTvForgetpwdShow;

    /**
     * Holds the account as typed. It is split into email or account below, and only one of the two
     * is non-empty when a request is built.
     */
    private String tempAccount;
    private String email;
    private String account;
    private String password;

    /**
     * Working copies of the two checkbox choices; each change is written straight back to
     * DataSaveManager.
     */
    boolean autoLogin = true;
    boolean remberPwd =  true;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_login);
        ViewUtils.inject(this);
        initView();
    }

    private void initView(){
        // The boxes show the saved choices, which the lines at the end of this method store again.
        autoLogin = DataSaveManager.getAutoLogin(this);
        remberPwd = DataSaveManager.getRemberPwd(this);
        loginCkAutologin.setChecked(autoLogin);
        loginCkRempwd.setChecked(remberPwd);

        // Auto-login goes ahead only when both a saved account and a saved password exist.
        // Otherwise the fields stay empty and the user logs in by hand.
        if (DataSaveManager.getAutoLogin(this)){
            tempAccount = DataSaveManager.USERACCOUNT;
            password = DataSaveManager.PASSWORD;
            if(!TextUtils.isEmpty(tempAccount)&&!TextUtils.isEmpty(password)){
                DataSaveManager.setAppFirstIn(this,true);
                loginRlEtAccount.setText(""+tempAccount);
                loginRlEtPwd.setText(""+password);
                loginRlEtAccount.setSelection(loginRlEtAccount.getText().toString().trim().length());
                loginRlEtPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // An account that passes JValidator.isEmail goes in email with an empty phone, and
                // any other goes in phone with an empty email, matching the parameters dataLoad
                // sends.
                if (JValidator.isEmail(tempAccount)){
                    email=tempAccount;
                    account="";
                }else{
                    email="";
                    account=tempAccount;
                }
                dataLoad(new int[]{APIManager.I_login});
                DataSaveManager.setRemberPwd(this,remberPwd);
                DataSaveManager.setAutoLogin(this, autoLogin);
            }
        }else {
            // Without auto-login, the saved account is prefilled whenever it is present, and the
            // saved password only when remember-password is on.
            if(DataSaveManager.getRemberPwd(this)){

                if (!TextUtils.isEmpty(DataSaveManager.USERACCOUNT)){
                    loginRlEtAccount.setText(""+DataSaveManager.USERACCOUNT);
                    loginRlEtAccount.setSelection(loginRlEtAccount.getText().toString().trim().length());
                }
                if (!TextUtils.isEmpty(DataSaveManager.PASSWORD)){
                    loginRlEtPwd.setText(""+DataSaveManager.PASSWORD);
                    loginRlEtPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }else {
                if (!TextUtils.isEmpty(DataSaveManager.USERACCOUNT)){
                loginRlEtAccount.setText(""+DataSaveManager.USERACCOUNT);
                loginRlEtAccount.setSelection(loginRlEtAccount.getText().toString().trim().length());
                }
            }
        }

        //注册
        loginRlTvRegisterShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActLogin.this,ActRegister.class));
            }
        });
        //登录
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        //自动登录
        loginCkAutologin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    autoLogin = true;
                    // Changing the other box's state fires that box's listener too, so toggling
                    // auto-login also saves remember-password through it.
                    loginCkRempwd.setChecked(true);

                }else{
                    autoLogin = false;
                    loginCkRempwd.setChecked(false);
                }
                DataSaveManager.setAutoLogin(ActLogin.this,autoLogin);

            }
        });
        //记住密码
        loginCkRempwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    remberPwd = true;
                }else {
                    remberPwd = false;
                    // Clearing remember-password also clears auto-login. Auto-login's own listener
                    // then tries to clear remember-password, which is already off, so the chain
                    // stops.
                    loginCkAutologin.setChecked(false);
                }
                DataSaveManager.setRemberPwd(ActLogin.this,remberPwd);

            }
        });

        //忘记密码
        loginRlTvForgetpwdShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActLogin.this,ActForgetPassword.class));
            }
        });

        DataSaveManager.setRemberPwd(ActLogin.this,remberPwd);
        DataSaveManager.setAutoLogin(this, autoLogin);
    }

    //输入检查
    private void doSubmit(){

        // Both fields must be non-empty after trimming; the first empty one stops the submit with
        // an alert.
        tempAccount = loginRlEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(tempAccount)){
            XMessage.alert(this,"账号不能为空");
            return;
        }

        password = loginRlEtPwd.getText().toString().trim();
        if(TextUtils.isEmpty(password)){
            XMessage.alert(this,"密码不能为空");
            return;
        }

        if (JValidator.isEmail(tempAccount)){
            email=tempAccount;
            account="";
        }else{
            email="";
            account=tempAccount;
        }
        dataLoad(new int[]{APIManager.I_login});
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        if (types[0]==APIManager.I_login){
            try {
                // The password goes out as the MD5 of its text plus a fixed suffix. A hashing
                // exception is printed and no request is sent.
                loadData(new Updateone[]{new Updateone2json("login",new String[][]{{"phone",account},{"password",Md5.md5(password+"{chfx}")},{"email",email}})});
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build!=null){
            if (son.mgetmethod.equals("login")){
                MUserInfo userInfo = JsonUtils.parseResponse(son.build.toString(),MUserInfo.class);
                // The plain password and the account text still in the field are stored, so a
                // later start can refill or auto-submit them.
                DataSaveManager.setPassword(password);
                DataSaveManager.setUserAccount(loginRlEtAccount.getText().toString().trim());
                DataSaveManager.saveUserInfo(this,userInfo);
                DataSaveManager.setAutoPost();
                // ActFrame is brought up with CLEAR_TOP and this screen is finished, so back does
                // not return here.
                Intent it = new Intent(this,ActFrame.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back turns auto-login off before closeAll, so the next start shows the form
        // instead of logging in again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DataSaveManager.setAutoLogin(this, false);
            Frame.HANDLES.closeAll();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
