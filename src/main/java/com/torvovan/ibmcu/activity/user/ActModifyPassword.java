/*
 * Changes the logged-in user's password. doSubmit checks the old password, the new password and
 * its confirmation; dataLoad sends the old and new password with the stored user id as one
 * modifyPassword request; and disposeMessage applies a successful reply. The typed values stay in
 * member fields between doSubmit and dataLoad, which reads them from there.
 */
package com.torvovan.ibmcu.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.verify.Md5;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;

/**
 * 修改密码
 */
public class ActModifyPassword extends ActBase {

    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.et_old_password)
    EditText etOldPassword;
    @ViewInject(R.id.et_password)
    EditText etPassword;
    @ViewInject(R.id.et_password_confirm)
    EditText etPasswordConfirm;
    @ViewInject(R.id.btn_modify)
    Button btnModify;

    /**
     * Copied from the fields in doSubmit. dataLoad hashes oldPassword and password, while
     * passwordConfirm only takes part in the equality check.
     */
    private String oldPassword;
    private String password;
    private String passwordConfirm;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_modify_password);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle("修改密码");

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
    }

    //输入检查
    private void doSubmit(){
        oldPassword = etOldPassword.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)){
            XMessage.alert(this,"请输入旧的密码");
            return;
        }

        password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)){
            XMessage.alert(this,"请输入新密码");
            return;
        }

        passwordConfirm = etPasswordConfirm.getText().toString().trim();
        if (TextUtils.isEmpty(passwordConfirm)){
            XMessage.alert(this,"请再次输入新密码");
            return;
        }
        // The comparison is on trimmed text, so two entries that differ only in outer spaces count
        // as equal.
        if (!passwordConfirm.equals(password)){
            XMessage.alert(this,"两次新密码不一致");
            return;
        }
        dataLoad(new int[]{APIManager.I_modifyPassword});

    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        if (types[0]==APIManager.I_modifyPassword){
            try {
                // Both passwords are hashed as the MD5 of their text plus the same fixed suffix
                // used at login. A hashing exception is printed and no request goes out.
                loadData(new Updateone[]{new Updateone2json("modifyPassword",new String[][]{
                                {"oldPassword",Md5.md5(oldPassword+"{chfx}")},{"newPassword",Md5.md5(password+"{chfx}")},{"id", DataSaveManager.USERID}
                        })});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build!=null){
            if (son.mgetmethod.equals("modifyPassword")){
                MCommon response = JsonUtils.parseResponse(son.build.toString());
                // Only a code of 200 counts as success. Any other code leaves the screen open and
                // changes nothing here.
                if (response.getCode()==200){
                    XMessage.alert(this,"修改成功");
                    // The new plain password replaces the stored one, and auto-login is turned off
                    // while remember-password stays on. The login screen next shows the account
                    // and the new password without submitting them.
                    DataSaveManager.setPassword(password);
                    DataSaveManager.setAutoLogin(this, false);
                    DataSaveManager.setRemberPwd(this, true);
                    finish();
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
