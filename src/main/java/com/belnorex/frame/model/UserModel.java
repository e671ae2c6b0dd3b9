/*
 * Serializable user record used by UserDao, by BaseApplication's current user and by
 * ApiUrls.getAuthParams.
 */
package com.belnorex.frame.model;

import java.io.Serializable;

public class UserModel implements Serializable {
	/**
	 * UserDao looks users up by this key, and getAuthParams sends it as a string.
	 */
	private long userId;
	/**
	 * Sent as the token parameter. UserDao keeps the stored token when this is null.
	 */
	private String token;
	// 昵称
	private String nick;
	// 生日（毫秒）
	private long birth;
	// 性别：1男 2女
	private int genderValue;
	// 头像地址
	private String face;
	private int imId;
	// IM 登录签名
	private String imSign;
	private String faceColor;
	// 是否当前登录用户
	private boolean isMe;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public long getBirth() {
		return birth;
	}

	public void setBirth(long birth) {
		this.birth = birth;
	}

	public int getGenderValue() {
		return genderValue;
	}

	public void setGenderValue(int genderValue) {
		this.genderValue = genderValue;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getImId() {
		return imId;
	}

	public void setImId(int imId) {
		this.imId = imId;
	}

	public String getImSign() {
		return imSign;
	}

	public void setImSign(String imSign) {
		this.imSign = imSign;
	}

	public String getFaceColor() {
		return faceColor;
	}

	public void setFaceColor(String faceColor) {
		this.faceColor = faceColor;
	}

	public boolean getIsMe() {
		return isMe;
	}

	public void setIsMe(boolean isMe) {
		this.isMe = isMe;
	}
}
