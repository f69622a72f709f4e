/*
 * Last registration screen with two actions. The finish button posts a RegisterStep3 on the
 * default EventBus. The link text starts ActRegisterVipApply directly with startActivity instead
 * of going through the bus.
 */
package com.torvovan.ibmcu.activity.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.eventbus.RegisterStep3;
import com.torvovan.ibmcu.fragment.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class FragmentRegisterStep_3 extends BaseFragment {

	@ViewInject(R.id.btnOver)
	Button btnOver;

	@ViewInject(R.id.login_rl_tv_register_show)
	TextView loginRlTvRegisterShow;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_fragment_resigster_step_3);
		ViewUtils.inject(this, contextView);
		btnOver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new RegisterStep3(""));
			}
		});

		loginRlTvRegisterShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(
						new Intent(getContext(), ActRegisterVipApply.class));
			}
		});
	}
}
