/*
 * Login screen for an existing phone account. It checks the typed phone, then the password, and
 * only when both pass builds a UserDo and hands it to LoginTask. Failures show one toast and stop.
 * Clicks from five views reach onClick through the binder. Two of them are labels that only move
 * focus to their input and raise the soft keyboard. The others open the reset screen, start a
 * login or close the activity.
 */
package com.belnorex.hare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnorex.frame.dao.UserDo;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.task.LoginTask;
import com.belnorex.hare.util.ScreenUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.view.PasswordEdittext;

public class ExistPhoneLoginActivity extends BaseActivity{

	@Bind(R.id.text_inputexsitphone)
	EditText text_inputexsitphone;
	@Bind(R.id.text_inputloginpassword)
	PasswordEdittext text_inputloginpassword;
	private UserDo loginUser;

	@OnClick({R.id.text_forget_password, R.id.text_login, R.id.iv_existphonelogin_back, R.id.tv_inputexsitphone, R.id.tv_inputloginpassword})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_forget_password:
				openResetPassword();
				break;
			case R.id.text_login:
				attemptLogin();
				break;
			case R.id.iv_existphonelogin_back:
				finish();
				break;
			case R.id.tv_inputexsitphone:
				// Focus is set first so the keyboard opens against the intended input.
				text_inputexsitphone.requestFocus();
				ScreenUtil.softketboardpop(this);
				break;
			case R.id.tv_inputloginpassword:
				text_inputloginpassword.requestFocus();
				ScreenUtil.softketboardpop(this);
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_existphonelogin);
		// Binding must follow setContentView, since the ids are resolved in the inflated layout.
		ButterKnife.bind(this);
	}

	private void attemptLogin() {
//根据输入框值来判断是否符合规则，true合规//
			String user_phone = text_inputexsitphone
					.getText()
					.toString();
			String user_loginpassword = text_inputloginpassword
					.getText()
					.toString();
			// The phone is checked before the password, so with both invalid only the phone
			// message is shown.
			boolean isphone = StringUtil.isMobileNO(user_phone); 
			if(isphone)
			{
				if(StringUtil.Validatepassword(user_loginpassword)){
					// A new UserDo replaces loginUser on every valid attempt.
					loginUser = new UserDo();
					loginUser.setPhone(text_inputexsitphone.getText().toString());
					loginUser.setPassword(text_inputloginpassword.getText().toString());
					// The activity is passed to LoginTask as its context; what follows a
					// successful login is LoginTask's work.
					new LoginTask(ExistPhoneLoginActivity.this).loginByAccount(loginUser);
				}else{
					showToast("密码必须是数字字母任意结合");
				}
			}else{
				showToast("电话格式有误");
			}
	}

	/**
	 * 跳转密码重置界面
	 * */
	private void openResetPassword() {
		// Nothing is passed in the intent, so the reset screen starts without the typed phone.
		Intent intentreset = new Intent(this,ResetPasswordActivity.class);
		startActivity(intentreset);
	}
}
