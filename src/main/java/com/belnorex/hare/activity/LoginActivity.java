package com.belnorex.hare.activity;

import android.os.Bundle;

import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;

/**
 * <p>类描述: 登录页面
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}
}
