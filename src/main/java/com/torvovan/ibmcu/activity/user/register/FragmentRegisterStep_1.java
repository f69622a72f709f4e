/*
 * First step of user registration: it collects a phone number, a verification code, a password
 * typed twice and consent to the registration agreement. Nothing is sent over the network here.
 * Each button validates the fields locally and posts an event on the default EventBus:
 * GetVerifyCode for a code request, RegisterStep1 for the finished form. After a code request, the
 * inner TimeCount timer locks the code button while it counts down. Submitting cancels the timer
 * and unlocks the button. Tapping the agreement row or its text opens the agreement as a web page.
 */
package com.torvovan.ibmcu.activity.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.eventbus.RegisterStep1;
import com.torvovan.ibmcu.eventbus.register.GetVerifyCode;
import com.torvovan.ibmcu.fragment.BaseFragment;
import com.torvovan.ibmcu.model.MShareInfo;
import com.torvovan.ibmcu.utils.JValidator;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class FragmentRegisterStep_1 extends BaseFragment {

	@ViewInject(R.id.et_phone)
	EditText etPhone;
	@ViewInject(R.id.et_vertify_code)
	EditText etVertifyCode;
	@ViewInject(R.id.et_password)
	EditText etPassword;
	@ViewInject(R.id.et_password_confirm)
	EditText etPasswordConfirm;

	@ViewInject(R.id.btn_getVertifyCode)
	Button btnGetVertifyCode;
	@ViewInject(R.id.btn_go)
	Button btnGo;

	@ViewInject(R.id.login_ck_rempwd)
	CheckBox loginCkRempwd;

	@ViewInject(R.id.rl_xieyi)
	RelativeLayout rl_xieyi;

	@ViewInject(R.id.tv_xieyi)
	TextView tv_xieyi;

	/**
	 * Read from the arguments in create; null when getInstance was given null.
	 */
	RegisterStep1 step1Info;

	// 步骤1参数
	private String phone;
	private String vertifyCode;
	private String password;
	private String passwordConfirm;

	/**
	 * Built once in create, started by getVertifyCode and cancelled by doSubmit; both callers are
	 * click listeners set in that same create, so it already exists when either runs.
	 */
	private TimeCount timeCount;

	/**
	 * Starts as true, so consent counts as given until the checkbox fires an unchecked change,
	 * whatever the box shows when the layout first loads.
	 */
	private boolean agree = true;

	/**
	 * A null Info leaves "step1Info" out of the bundle, so step1Info is null after create. The
	 * bundle is always set, so getArguments() in create is never null.
	 */
	public static FragmentRegisterStep_1 getInstance(RegisterStep1 Info) {
		FragmentRegisterStep_1 step_1 = new FragmentRegisterStep_1();
		Bundle bundle = new Bundle();
		if (Info != null) {
			bundle.putParcelable("step1Info", Info);
		}
		step_1.setArguments(bundle);
		return step_1;
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_fragment_register_step_1);
		ViewUtils.inject(this, contextView);
		step1Info = getArguments().getParcelable("step1Info");
		btnGetVertifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取验证码
				getVertifyCode();
			}
		});

		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 继续
				doSubmit();
			}
		});

		loginCkRempwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Keeps agree equal to the checkbox state on every change.
						if (isChecked) {
							agree = true;
						} else {
							agree = false;
						}
					}
				});

		// Sixty seconds in one-second ticks; the code button shows the remaining seconds until
		// onFinish unlocks it.
		timeCount = new TimeCount(60000, 1000);

		// The row and the text below open the same page: the fixed title, a share info built from
		// null, and the agreement URL completed by DataSaveManager.
		rl_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActWebH5Show.class);
				intent.putExtra(ActWebH5Show.H5_title, "用户注册协议");
				intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(null));
				intent.putExtra(ActWebH5Show.H5_url,
						DataSaveManager.getCompleteUrlLink(URLManager.url_register_xy));// H5连接
				getContext().startActivity(intent);
			}
		});

		tv_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActWebH5Show.class);
				intent.putExtra(ActWebH5Show.H5_title, "用户注册协议");
				intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(null));
				intent.putExtra(ActWebH5Show.H5_url,
						DataSaveManager.getCompleteUrlLink(URLManager.url_register_xy));// H5连接
				getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Fields are read and trimmed one by one, and the first one that fails raises an alert and
	 * returns. Because both passwords are trimmed, "abc " and "abc" count as matching. Consent is
	 * checked last, so an unchecked box is reported only when every field is valid.
	 */
	private void doSubmit() {
		phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			XMessage.alert(getContext(), "请输入手机号码");
			return;
		}
		if (!JValidator.isMobile(phone)) {
			XMessage.alert(getContext(), "手机号码输入错误");
			return;
		}
		vertifyCode = etVertifyCode.getText().toString().trim();
		if (TextUtils.isEmpty(vertifyCode)) {
			XMessage.alert(getContext(), "请输入验证码");
			return;
		}
		password = etPassword.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			XMessage.alert(getContext(), "请输入密码");
			return;
		}
		passwordConfirm = etPasswordConfirm.getText().toString().trim();
		if (TextUtils.isEmpty(passwordConfirm)) {
			XMessage.alert(getContext(), "请再次输入密码");
			return;
		}
		if (!passwordConfirm.equals(password)) {
			XMessage.alert(getContext(), "两次密码不一致");
			return;
		}
		if (!agree) {
			XMessage.alert(getContext(), "请同意遵守用户注册协议");
			return;
		}
		// The last argument is 0 here; the back link in step 2 posts the same event type with 1.
		RegisterStep1 step1 = new RegisterStep1(phone, vertifyCode, password,
				passwordConfirm, 0);
		EventBus.getDefault().post(step1);
		// cancel() does not call onFinish, so the label and enabled state are restored by hand;
		// without this the button would stay disabled, showing the last count.
		timeCount.cancel();
		btnGetVertifyCode.setText("获取验证码");
		btnGetVertifyCode.setEnabled(true);
	}

	/**
	 * Only the phone number is checked before the request is posted. The countdown starts right
	 * away, and its first tick disables the button.
	 */
	private void getVertifyCode() {
		phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			XMessage.alert(getContext(), "请输入手机号码");
			return;
		}
		if (!JValidator.isMobile(phone)) {
			XMessage.alert(getContext(), "手机号码输入错误");
			return;
		}
		EventBus.getDefault().post(new GetVerifyCode(phone));
		timeCount.start();
		XMessage.alert(getContext(), "请求已发出，请耐心等待...");
	}

	/**
	 * 验证码倒计时类
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * 正在计时
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled again on each tick, so no new request can start during the
			// countdown. The seconds use integer division: with 45300 ms left the label reads
			// "获取中45秒".
			btnGetVertifyCode.setEnabled(false);
			btnGetVertifyCode.setText("获取中" + millisUntilFinished / 1000 + "秒");
		}

		/**
		 * 计时完毕
		 */
		@Override
		public void onFinish() {
			// After the full sixty seconds, puts back the original label and lets the user request
			// a code again.
			btnGetVertifyCode.setText("获取验证码");
			btnGetVertifyCode.setEnabled(true);
		}
	}
}
