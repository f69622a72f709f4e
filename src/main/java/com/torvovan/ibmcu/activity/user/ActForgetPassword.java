/*
 * Resets a forgotten password in two server calls. getVerifyCode sends the phone number and starts
 * a 60-second countdown on the button, and doSubmit checks the phone, the code and the matching
 * passwords before dataLoad sends forgetPassword. Both requests go through dataLoad, and their
 * replies reach disposeMessage, matched by the same method-name string. The inputs are copied into
 * member fields first, because dataLoad reads them from there. A successful reset saves the
 * returned user info and returns to the login screen with auto-login and remember-password turned
 * off.
 */
package com.torvovan.ibmcu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.MUserInfo;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JValidator;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.verify.Md5;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;

/**
 * 忘记密码界面
 */
public class ActForgetPassword extends ActBase {

    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.et_phone)
    EditText etPhone;
    @ViewInject(R.id.et_vertify_code)
    EditText etVertifyCode;
    @ViewInject(R.id.btn_getVertifyCode)
    Button btnGetVertifyCode;
    @ViewInject(R.id.et_password)
    EditText etPassword;
    @ViewInject(R.id.et_password_confirm)
    EditText etPasswordConfirm;
    @ViewInject(R.id.btn_save)
    Button btnSave;

    private String phone;
    private String verifyCode;
    private String password;
    private String passwordConfirm;
    /**
     * Counts down on the verify-code button. It is created in create, started on each code request
     * and cancelled after a successful reset.
     */
    private TimeCount timeCount;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_forget_password);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle(getString(R.string.setting_forget_password));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });

        btnGetVertifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });

        // 60000 ms in 1000 ms ticks gives about sixty label updates, and the button stays disabled
        // throughout.
        timeCount = new TimeCount(60000,1000);

    }

    //检验输入信息
    private void doSubmit(){
        // Checks stop at the first failure and show one alert. Nothing is sent unless all of them
        // pass, including the two trimmed passwords being equal.
        phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            XMessage.alert(this , "请输入手机号码");
            return;
        }
        if (!JValidator.isMobile(phone)){
            XMessage.alert(this,"手机号码输入错误");
            return;
        }

        verifyCode = etVertifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)){
            XMessage.alert(this,"请输入验证码");
            return;
        }

        password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)){
            XMessage.alert(this,"请输入密码");
            return;
        }

        passwordConfirm = etPasswordConfirm.getText().toString().trim();
        if (TextUtils.isEmpty(passwordConfirm)){
            XMessage.alert(this,"请再次输入密码");
            return;
        }

        if (!passwordConfirm.equals(password)){
            XMessage.alert(this,"两次密码不一致");
            return;
        }

        dataLoad(new int[]{APIManager.I_forgetPassword});
    }
    //获取验证码
    public void getVerifyCode(){

        phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            XMessage.alert(this,"请输入手机号码");
            return;
        }
        if (!JValidator.isMobile(phone)){
            XMessage.alert(this,"手机号码输入错误");
            return;
        }
        // The countdown starts as soon as the request is queued, not when the reply arrives, so
        // the button is locked even if no reply comes.
        dataLoad(new int[]{APIManager.I_getVerifyCode});
        timeCount.start();
        XMessage.alert(this,"请求已发出，请耐心等待...");
    }
    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        // Only the first element of types is checked, so each call sends one request.
        if (types[0]==APIManager.I_getVerifyCode){
            loadData(new Updateone[]{new Updateone2json("getVerifyCode",new String[][]{{"phone",phone}})});
        }else if (types[0]==APIManager.I_forgetPassword){
            try {
                // The password is sent as the MD5 of its text plus a fixed suffix, the same form
                // ActLogin and ActModifyPassword use. If hashing throws, the stack trace is
                // printed and no request is sent.
                loadData(new Updateone[]{new Updateone2json("forgetPassword",new String[][]{
                                {"phone",phone},{"password", Md5.md5(password+"{chfx}")},{"verifyCode",verifyCode}
                        })});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        // With a null build, nothing below runs.
        if (son.build!=null){
            if (son.mgetmethod.equals("getVerifyCode")){

                MCommon mc = JsonUtils.parseResponse(son.build.toString());
                // The verify-code reply is only logged; the user still has to type the code in.
                JLogUtils.D("phone verify code: "+mc.getCode());
            }else if (son.mgetmethod.equals("forgetPassword")){
                MUserInfo userInfo = JsonUtils.parseResponse(son.build.toString(),MUserInfo.class);
                DataSaveManager.saveUserInfo(this,userInfo);
                DataSaveManager.setAutoPost();
                XMessage.alert(this,"修改成功！");

                // CLEAR_TOP brings the login screen forward and finishes anything above it in the
                // task if that screen is already there.
                Intent intent = new Intent(this, ActLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                timeCount.cancel();
                Frame.HANDLES.closeAll();
                DataSaveManager.setAutoLogin(this,false);
                DataSaveManager.setRemberPwd(this,false);
            }
        }

    }

    @Override
    protected String getPageName() {
        return getId();
    }

    /**
     * 短信验证时间
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnGetVertifyCode.setText("获取验证码");
            btnGetVertifyCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetVertifyCode.setEnabled(false);
            // The label shows whole seconds left, so at 59500 ms remaining it reads 59.
            btnGetVertifyCode.setText("获取中" + millisUntilFinished / 1000+"秒");
        }
    }
}
