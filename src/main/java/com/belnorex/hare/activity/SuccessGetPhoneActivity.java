/*
 * Collects a password for a phone registration. loadIntentData reads the phone number and code
 * from the starting intent, and the user types the password twice. submitRegister checks the two
 * entries and passes phone, password, code and a nativeValid flag on to RegisterActivity. This
 * screen sends no request itself and does not finish after starting the next one.
 */
package com.belnorex.hare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ScreenUtil;
import com.belnorex.hare.view.PasswordEdittext;

/**
 * <p>Description: 手机快速注册成功点击获取验证码跳转页面 */
public class SuccessGetPhoneActivity extends BaseActivity {

	@Bind(R.id.text_user_phone)
	EditText text_user_phone;// 手机号码

	@Bind(R.id.text_user_loginpassword)
	PasswordEdittext text_user_loginpassword; // 密码

	@Bind(R.id.text_user_confimpassword)
	PasswordEdittext text_user_confimpassword; // 重复输入密码

	/**
	 * Read from the "code" extra in loadIntentData and passed on unchanged in submitRegister.
	 */
	private String code ;// 验证码
	@OnClick({R.id.iv_getphone_back, R.id.tv_user_loginpassword, R.id.tv_user_confimpassword,
			R.id.text_next_register })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_getphone_back:
			finish();
			break;

		case R.id.tv_user_loginpassword:
			text_user_loginpassword.requestFocus();
			ScreenUtil.softketboardpop(this);
			break;
		case R.id.tv_user_confimpassword:
			text_user_confimpassword.requestFocus();
			ScreenUtil.softketboardpop(this);

			break;
		case R.id.text_next_register:
			submitRegister();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getphone);
		ButterKnife.bind(this);
		loadIntentData();

	}

	/* Description: 加载数据 */
	private void loadIntentData() {
		Intent intent = getIntent();
		String myphone = intent.getStringExtra("myphone");
		code = intent.getStringExtra("code");
		// The phone field is filled only when the passed number is non-empty.
		if (!myphone.equals("")) {
			text_user_phone.setText(myphone);
		}
	}

	/**
	 * Description: 提交注册
	 */
	private void submitRegister() {
		String user_password = text_user_loginpassword.getText().toString();
		String user_confimpassword = text_user_confimpassword.getText().toString();
		// Both entries need at least 6 characters, so "abc12" is rejected. They must then be
		// equal, and finally both must pass Validatepassword.
		if (user_password.length() >= 6 && user_confimpassword.length() >= 6) {
			if (user_password.equals(user_confimpassword)) {
				if (StringUtil.Validatepassword(user_password) && StringUtil.Validatepassword(user_confimpassword)) {
					Intent registerintent = new Intent(SuccessGetPhoneActivity.this, RegisterActivity.class);
					registerintent.putExtra("myphone", text_user_phone.getText().toString());
					registerintent.putExtra("passwd", text_user_loginpassword.getText().toString());
					// The flag is sent as the string "true", not as a boolean extra.
					registerintent.putExtra("nativeValid", "true");
					registerintent.putExtra("code", code);
					startActivity(registerintent);
				}
				else {
					showToast("密码必须是数字或字母任意结合");
				}

			}
			else {
				showToast("密码和确认密码不相等");
			}

		}
		else {
			showToast("密码或者确认密码少于6位");
		}
	}

}
