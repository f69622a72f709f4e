/*
 * Shows a confirmation after a submission, choosing its title and text from the "result_type"
 * intent extra. A value of 1 shows the account-upgrade message; any other value, including a
 * missing extra (which defaults to 0), shows the new-company message. The OK button finishes the
 * screen, and onDestroy then opens ActFrame.
 */
package com.torvovan.ibmcu.activity.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActRegisterVipApplyResult extends ActBase {

    @ViewInject(R.id.btnOk)
    Button btnOk;
    @ViewInject(R.id.headview)
    HeadTitleView headview ;
    @ViewInject(R.id.tv_result)
    TextView tv_result ;
    /**
     * TYPE is the intent-extra key used by callers; type is static, so all instances share it and
     * each create overwrites it.
     */
    public static   String   TYPE = "result_type";
    public static   int type = 0;


    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_register_vip_apply_result);
        ViewUtils.inject(this);
        type = this.getIntent().getIntExtra(TYPE,0);
        if (type == 1){
            headview.setHeadviewTitle(getString(R.string.vip_applu));
            tv_result.setText("高级账户申请已经提交，我们会尽快进行审核，审核通过后我们会直接把账户升级为高级账户。");
        }else {
            headview.setHeadviewTitle("新公司注册");
            tv_result.setText("新BP公司注册信息已经提交，我们将尽快进行审核。\n审核通过后我们将会邮件告知并将账户升级为高级账户。");
        }
        headview.setBack(this);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Only when the screen is left, not when it is rebuilt for a configuration change.
        if (isFinishing()) {
            Intent intent = new Intent(this, ActFrame.class);
            // CLEAR_TOP closes every activity above an ActFrame that is already in the task, so
            // leaving this screen returns to that existing frame.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
