/*
 * Settings menu with two rows, each opening another screen. The activity is the click listener for
 * both rows and keeps no state.
 */
package com.torvovan.ibmcu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置: opens the change-password and contact-us screens.
 */
public class ActSetting extends ActBase implements View.OnClickListener {

    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.rl_modify_password)
    RelativeLayout rlModifyPassword;
    @ViewInject(R.id.rl_contact_us)
    RelativeLayout rlContactUs;

    @Override
    protected void create(Bundle savedInstanceState) {
        // setContentView must run before ViewUtils.inject, which binds the @ViewInject fields from
        // this layout. The header and rows are used only after that.
        setContentView(R.layout.activity_act_setting);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle("设置");
        rlModifyPassword.setOnClickListener(this);
        rlContactUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.rl_modify_password:
                startActivity(new Intent(this, ActModifyPassword.class));
                break;
            case R.id.rl_contact_us:
                startActivity(new Intent(this, ActContactUs.class));
                break;
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
