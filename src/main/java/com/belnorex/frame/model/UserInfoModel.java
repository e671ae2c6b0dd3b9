/*
 * Wraps a UserModel together with an integer followState code.
 */
package com.belnorex.frame.model;

public class UserInfoModel {
	private UserModel userInfo;
	// 1可关注 2已关注 3不可操作
	private int followState;

	public UserModel getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserModel userInfo) {
		this.userInfo = userInfo;
	}

	public int getFollowState() {
		return followState;
	}

	public void setFollowState(int followState) {
		this.followState = followState;
	}
}
