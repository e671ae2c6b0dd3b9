/*
 * Shows that the signed-in user and another user like each other, then returns a result code to
 * the caller. The other user's sex and nick come from the launching intent, and the signed-in
 * user's data comes from AppGlobals. Each face is a round TextView showing the first character of
 * a nick on a colored background. The two buttons finish with resultGoChat (3) or resultContinue
 * (2). The back key is swallowed, so those buttons are the only way out.
 */
package com.belnorex.hare.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.CornersUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.util.ZfUtil;

import java.util.Random;

public class FollowActivity extends BaseActivity {

	@Bind(R.id.text_location_face)
	TextView text_location_face;
	@Bind(R.id.text_remote_face)
	TextView text_remote_face;
	@Bind(R.id.text_follower)
	TextView text_follower;

	/**
	 * Result codes the caller compares against; they are static but not final, so any code can
	 * reassign them.
	 */
	public static int resultContinue = 2;
	public static int resultGoChat = 3;
	@Bind(R.id.text_go_chat)
	TextView text_go_chat;

	/**
	 * Each button sets its result before finish, so the caller always gets 2 or 3 from a button
	 * exit.
	 */
	@OnClick({R.id.text_go_chat, R.id.text_continue})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_go_chat:
				setResult(resultGoChat);
				finish();
				break;
			case R.id.text_continue:
				setResult(resultContinue);
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_follower);
		ButterKnife.bind(this);
		initFace();
	}

	private void initFace() {
		Intent intent = getIntent();
		int sex = intent.getIntExtra("sex", 0);
		String nick = intent.getStringExtra("nick");
		// Sex 1 picks the blue list; any other value, including the default 0 when the extra is
		// missing, picks pink. The index is random (0 or 1), so the color can differ each time the
		// screen opens. The corner value is 90.
		GradientDrawable gradientDrawable = CornersUtil.setCorners(90, Color.parseColor((sex == 1) ? AppGlobals.blueGradient[new Random().nextInt(2)] : AppGlobals.pinkGradient[new Random().nextInt(2)]));
		text_remote_face.setBackgroundDrawable(gradientDrawable);
		if (!StringUtil.isBlank(nick)) {
			// substring(0, 1) takes the first UTF-16 char of the nick, e.g. "A" for "Anna".
			text_remote_face.setText(nick.substring(0, 1));
		}
		// The user's own color comes from their id and gender rather than from a random pick.
		GradientDrawable ownFaceDrawable = CornersUtil.setCorners(90, ZfUtil.getFaceColor(AppGlobals.getUser().getUserId(), AppGlobals.getUser().getGenderValue()));
		text_location_face.setBackgroundDrawable(ownFaceDrawable);
		text_location_face.setText(AppGlobals.getUser().getNick().substring(0, 1));
		// With a blank nick, the remote face and both labels keep their layout text.
		if (!StringUtil.isBlank(nick)) {
			text_follower.setText("你和" + nick + "互有好感私聊权限已解锁");
			text_go_chat.setText("和" + nick + "聊天");
		}
	}

	//屏蔽回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen cannot close without setting a
		// result; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
