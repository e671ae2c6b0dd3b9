/*
 * Routes the login screen's five buttons. Two buttons open the other-phone and existing-phone
 * screens. The local-phone button requests a verification code for the SIM's own number. The QQ
 * and WeChat buttons run a ShareSDK authorization and pass the returned user id to LoginTask.
 * onAccountNotExist is the path to RegisterActivity for such an account that has no registration
 * yet.
 */
package com.belnorex.hare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.belnorex.frame.dao.UserDo;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.task.LoginTask;
import com.belnorex.hare.task.VerifyCodeTask;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * <p>类描述: 登录页面：本机号码一键注册、注册其他号码、手机号登录、QQ/微信登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// One listener serves all five buttons and onClick dispatches on the view id, so a button
		// added here also needs a case there.
		for (int id : new int[] { R.id.btn_local_phone, R.id.btn_other_phone, R.id.btn_exist_phone, R.id.btn_qq, R.id.btn_wechat }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_local_phone:
				validateLocalPhone();
				break;
			case R.id.btn_other_phone:
				startActivity(new Intent(this, OtherPhoneRegisterActivity.class));
				break;
			case R.id.btn_exist_phone:
				startActivity(new Intent(this, ExistPhoneLoginActivity.class));
				break;
			case R.id.btn_qq:
				authorize("QQ");
				break;
			case R.id.btn_wechat:
				authorize("Wechat");
				break;
		}
	}

	/**
	 * 本机号码验证，服务器返回的验证码带到设置密码页面
	 */
	private void validateLocalPhone() {
		String phone = null;
		try {
			// getLine1Number can return null or an empty string, and a missing permission leaves
			// phone null through the catch; both cases end in the toast below.
			phone = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (SecurityException e) {
			// 没有读取本机号码的权限
		}
		if (StringUtil.isBlank(phone)) {
			showToast("无法获取本机号码，请注册其他号码");
			return;
		}
		final UserDo user = new UserDo();
		user.setPhone(phone);
		// "localvalidate" goes to VerifyCodeTask unchanged. user is final so that the listener
		// forwards the same phone with the received code.
		VerifyCodeTask task = new VerifyCodeTask(this, "localvalidate");
		task.setCodeListener(new VerifyCodeTask.CodeListener() {
			@Override
			public void onCodeReceived(String code) {
				Intent intent = new Intent(LoginActivity.this, SuccessGetPhoneActivity.class);
				intent.putExtra("myphone", user.getPhone());
				intent.putExtra("code", code);
				startActivity(intent);
			}
		});
		task.requestVerifyCode(user);
	}

	/**
	 * 第三方授权，拿到账号后登录
	 */
	private void authorize(final String platformName) {
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				UserDo user = new UserDo();
				// Any platform name other than "QQ" is stored as a WeChat id, so authorize relies
				// on being called with only these two names.
				if ("QQ".equals(platformName)) {
					user.setQq(platform.getDb().getUserId());
				} else {
					user.setWechat(platform.getDb().getUserId());
				}
				new LoginTask(LoginActivity.this).loginByAccount(user);
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				showToast("授权失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				showToast("授权已取消");
			}
		});
		platform.authorize();
	}

	/**
	 * 第三方账号还没有注册：去完善资料
	 */
	public void onAccountNotExist(UserDo user) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("qqToken", user.getQq());
		intent.putExtra("wechatToken", user.getWechat());
		startActivity(intent);
	}
}
