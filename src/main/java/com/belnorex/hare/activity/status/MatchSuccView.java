/*
 * Shows the match-success screen, which is inflated once in the constructor. bindUser fills it
 * with the remote user's nick and sex/age, and StatusViewManager adds the returned view to its
 * container.
 */
package com.belnorex.hare.activity.status;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnorex.frame.model.UserModel;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ZfUtil;

public class MatchSuccView extends BaseStatusView {

	LayoutInflater inflater;
	BaseActivity activity;
	View rootView;
	TextView matchSuccText;
	private TextView nickText;
	private TextView sexAgeText;

	public MatchSuccView(BaseActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initViews();
	}

	private void initViews() {
		rootView = inflater.inflate(R.layout.status_match_succ, null);
		matchSuccText = (TextView)rootView.findViewById(R.id.text_match_succ);
		
		nickText = (TextView)rootView.findViewById(R.id.text_user_nick);
		sexAgeText = (TextView)rootView.findViewById(R.id.text_remote_user_sex_age);
	}

	/**
	 * Updates the labels and returns the same root view. remoteUser must be non-null because its
	 * getters are called unchecked, and ZfUtil turns birth and gender into the sexAgeText text.
	 */
	View bindUser(UserModel remoteUser) {
		nickText.setText(remoteUser.getNick());
		ZfUtil.setUserSexAndAge(activity, sexAgeText, remoteUser.getBirth(), remoteUser.getGenderValue());
		return rootView;
	}
	
	@Override
	View createView() {
		return rootView;
	}

}
