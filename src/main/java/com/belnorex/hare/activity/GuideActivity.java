/*
 * Shows the first-launch guide screen. Its enter button opens LoginActivity and then calls
 * BaseActivity.finishAll() to close the screens behind it.
 */
package com.belnorex.hare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;

/**
 * <p>类描述: 首次启动引导页，进入登录页面
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动页在首次启动时没有关闭，这里一并关闭
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				BaseActivity.finishAll();
			}
		});
	}
}
