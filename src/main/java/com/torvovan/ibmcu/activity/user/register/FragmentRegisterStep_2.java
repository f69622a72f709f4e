/*
 * Second registration step: it collects name, email, department and job title, each of which must
 * be non-empty after trimming. Valid input is posted on the default EventBus as a RegisterStep2
 * that carries the step-one data received through the fragment arguments. The back link posts that
 * same step-one data again as a RegisterStep1 built from the stored copy.
 */
package com.torvovan.ibmcu.activity.user.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.eventbus.RegisterStep1;
import com.torvovan.ibmcu.eventbus.RegisterStep2;
import com.torvovan.ibmcu.fragment.BaseFragment;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class FragmentRegisterStep_2 extends BaseFragment {

	@ViewInject(R.id.et_name)
	EditText etName;
	@ViewInject(R.id.et_email)
	EditText etEmail;
	@ViewInject(R.id.et_department)
	EditText etDepartment;
	@ViewInject(R.id.et_work)
	EditText etWork;
	@ViewInject(R.id.btn_continue)
	Button btnContinue;
	@ViewInject(R.id.login_rl_tv_register_show)
	TextView loginRlTvRegisterShow;

	// 第二步骤参数
	private String name;
	private String mail;
	private String department;
	private String job;

	// 上一部传入参数
	RegisterStep1 step1Info;

	/**
	 * As in step one, a null step1 leaves the key out of the bundle, so step1Info is null after
	 * create.
	 */
	public static FragmentRegisterStep_2 getInstance(RegisterStep1 step1) {
		FragmentRegisterStep_2 step_2 = new FragmentRegisterStep_2();
		Bundle bundle = new Bundle();
		if (step1 != null) {
			bundle.putParcelable("step1Info", step1);
		}
		step_2.setArguments(bundle);
		return step_2;
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_fragment_resigster_step_2);
		ViewUtils.inject(this, contextView);
		step1Info = getArguments().getParcelable("step1Info");
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交数据
				doSubmit();
			}
		});

		loginRlTvRegisterShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUp();
			}
		});
	}

	/**
	 * Copies every step-one value into a new event, with 1 as the last argument where step one's
	 * submit uses 0.
	 */
	private void doUp() {
		EventBus.getDefault().post(
				new RegisterStep1(step1Info.getPhone(), step1Info
						.getVertifyCode(), step1Info.getPassword(), step1Info
						.getPasswordConfirm(), 1));
	}

	/**
	 * Same first-failure-returns order as step one; the email is only checked for being non-empty,
	 * with no format check.
	 */
	private void doSubmit() {
		name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			XMessage.alert(getContext(), "姓名不能为空");
			return;
		}
		
		mail = etEmail.getText().toString().trim();
		if (TextUtils.isEmpty(mail)) {
			XMessage.alert(getContext(), "邮箱不能为空");
			return;
		}
		
		department = etDepartment.getText().toString().trim();
		if (TextUtils.isEmpty(department)) {
			XMessage.alert(getContext(), "部门不能为空");
			return;
		}
		
		job = etWork.getText().toString().trim();
		if (TextUtils.isEmpty(job)) {
			XMessage.alert(getContext(), "职务不能为空");
			return;
		}
		
		// step1Info is passed through unchanged, so this one event holds both steps' data.
		EventBus.getDefault().post(new RegisterStep2(name, mail, department, job,
				step1Info));
	}
}
