/*
 * Runs a three-step phone registration by swapping fragments inside fl_container and reacting to
 * EventBus events. A GetVerifyCode event sends getVerifyCode. A RegisterStep1 event of type 0
 * sends verifyPhone, and its reply shows step 2. A RegisterStep2 event sends register, and its
 * reply saves the account locally and shows step 3. A RegisterStep3 event opens ActFrame in a
 * fresh task. The event handlers store their payloads in fields, and dataLoad reads those fields
 * to build requests, so each handler must set its field before calling dataLoad. disposeMessage
 * routes each reply by its method name.
 */
package com.torvovan.ibmcu.activity.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.eventbus.RegisterStep1;
import com.torvovan.ibmcu.eventbus.RegisterStep2;
import com.torvovan.ibmcu.eventbus.RegisterStep3;
import com.torvovan.ibmcu.eventbus.register.GetVerifyCode;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.MUserInfo;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.verify.Md5;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.tasks.MException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActRegister extends ActBase {

    @ViewInject(R.id.headview)
    HeadTitleView headview ;
    FragmentRegisterStep_1 step_1 ;
    FragmentRegisterStep_2 step_2 ;
    FragmentRegisterStep_3 step_3 ;
    /**
     * step1 and step2 hold the latest event payloads; dataLoad and disposeMessage dereference
     * them, so they are only valid after step1Event or step2Event has run.
     */
    RegisterStep1 step1 ;
    RegisterStep2 step2 ;
    /**
     * phone is set only by step1GetVerifyCode and is read only by the getVerifyCode request.
     */
    String phone ;
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_register);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle(getString(R.string.regsiter_title));
        setDefaultFragment();
        try {
            // EventBus throws if a subscriber registers twice, so the isRegistered check keeps a
            // repeated create from failing; any other registration error is only logged.
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }
    }

    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The first fragment gets a RegisterStep1 with empty strings and type 0, and that instance
        // is kept in step_1 for later reuse.
        step_1 = FragmentRegisterStep_1.getInstance( new RegisterStep1("","","","",0));
        transaction.replace(R.id.fl_container, step_1);
        transaction.commit();
    }

    @Override
    public void showError(MException exception) {
        super.showError(exception);
        // The alert appears only when the exception carries a non-empty message; otherwise the
        // error is only logged.
        if (!TextUtils.isEmpty(exception.getMessage())){
            XMessage.alert(this,exception.getMessage()+"");
        }else {
            JLogUtils.D("ActRegister error");
        }
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        // Only types[0] is checked, so callers must pass an array with at least one element; an
        // unmatched value sends nothing.
        if (types[0] == APIManager.I_getVerifyCode){
            loadData(new Updateone[]{new Updateone2json("getVerifyCode",
                    new String[][]{
                            {"phone", phone },
                    })});
        }else if (types[0] == APIManager.I_verifyPhone){
            // Uses the phone and code from the last RegisterStep1 event, not the phone field set
            // by the verify-code request.
            loadData(new Updateone[]{new Updateone2json("verifyPhone",
                    new String[][]{
                            {"phone", step1.getPhone() },
                            {"verifyCode", step1.getVertifyCode() },
                    })});


        }else if (types[0] == APIManager.I_register){
            try {
                // Both password fields are sent as Md5.md5 of the entered text with a fixed suffix
                // appended; if hashing or any getter throws, the stack trace is printed and no
                // request is sent.
                loadData(new Updateone[]{new Updateone2json("register",
                        new String[][]{
                                {"phone", step2.getStep1().getPhone()   },
                                {"verifyCode",step2.getStep1().getVertifyCode() },
                                {"password", Md5.md5(step2.getStep1().getPassword() +"{chfx}")},
                                {"passwordSalt", Md5.md5(step2.getStep1().getPasswordConfirm()  +"{chfx}")},
                                {"name", step2.getName()},
                                {"email", step2.getEmail()},
                                {"department",step2.getDepartment() },
                                {"duty", step2.getWork()},
                        })});
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        // A reply without a build payload is ignored for every method.
        if (son.build != null){
            if (son.mgetmethod.equals("getVerifyCode")){
                // The parsed code is only logged; the getVerifyCode reply never changes the
                // visible step.
                MCommon common = JsonUtils.parseResponse(son.build.toString());
                JLogUtils.D("phone verify code: "+common.getCode());

            }else if (son.mgetmethod.equals("verifyPhone")) {
                // The parse result is discarded; step 2 is shown only if parseResponse returns
                // without throwing.
                JsonUtils.parseResponse(son.build.toString());
                gotoStep2();

            }else if (son.mgetmethod.equals("register")) {
                MUserInfo userInfo = JsonUtils.parseResponse(son.build.toString(),MUserInfo.class);
                // The password stored locally is the raw text from step 1, not the hashed value
                // sent to the server.
                DataSaveManager.setPassword(step2.getStep1().getPassword());
                DataSaveManager.setUserAccount(step2.getStep1().getPhone());
                DataSaveManager.saveUserInfo(this,userInfo);
                DataSaveManager.setAutoPost();
                JLogUtils.D("test info: "+userInfo.getName());
                gotoStep3();

            }
        }
    }

    /**
     * 跳转第三步
     */
    private void gotoStep3(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // step_3 is created once and reused on later calls.
        if (this.step_3 == null){
            this.step_3 = new FragmentRegisterStep_3();
        }
        transaction.replace(R.id.fl_container, step_3);
        transaction.commit();
    }
    /**
     * 跳转第二步
     */
    private void gotoStep2(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // step_2 is rebuilt on every call so that it carries the current step1 data.
        this.step_2 = FragmentRegisterStep_2.getInstance( this.step1);
        transaction.replace(R.id.fl_container, step_2);
        transaction.commit();
    }

    /**
     * 第一步获取验证码
     * @param getVerifyCode
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  step1GetVerifyCode(GetVerifyCode getVerifyCode){
        this.phone = getVerifyCode.getPhone();
        if (TextUtils.isEmpty( this.phone)){
             JLogUtils.D("获取验证码失败");
        }else {
            dataLoad( new int[]{APIManager.I_getVerifyCode});
        }
    }
    /**
     * 第一步事件
     * @param step1
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  step1Event(RegisterStep1 step1){
        JLogUtils.D(" step1Event test");
        this.step1 = step1;
        // Type 0 submits the phone for verification and type 1 shows step 1 again; any other type
        // is ignored.
        if (step1.getType() == 0){
            dataLoad( new int[]{APIManager.I_verifyPhone});
        }else if (step1.getType() == 1){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // step_1 is already set by setDefaultFragment, so this branch reuses the first
            // fragment and does not build one from the new event.
            if (this.step_1 == null){
                this.step_1 = FragmentRegisterStep_1.getInstance( step1);
            }
            transaction.replace(R.id.fl_container, step_1);
            transaction.commit();
        }
    }
    /**
     * 第二步事件
     * @param step2
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  step2Event(RegisterStep2 step2){
        JLogUtils.D(" step2Event test");
        this.step2 = step2;
        dataLoad( new int[]{APIManager.I_register});
    }
    /**
     * 第三步事件
     * @param step3
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  step3Event(RegisterStep3 step3){
        JLogUtils.D(" step3Event test");
        Intent intent = new Intent(this,ActFrame.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back from ActFrame cannot
        // return to registration.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in create and stops events reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
