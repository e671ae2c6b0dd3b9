/*
 * Plain holder for the account data entered on the login and registration screens; it has getters
 * and setters only and no logic or validation.
 */
package com.belnorex.frame.dao;

/**
 * 登录/注册时界面填写的账户信息
 */
public class UserDo {
	/**
	 * phone and password are kept as plain strings, and this class does not check them.
	 */
	private String phone;
	private String password;
	private String qq;
	private String wechat;
	// 已校验的短信验证码
	private String checkedCode;
	// 是否本机号码验证
	private boolean nativeValid;
	private String nick;
	/**
	 * age and sex default to 0 until they are set, and no range is checked here.
	 */
	private int age;
	private int sex;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getCheckedCode() {
		return checkedCode;
	}

	public void setCheckedCode(String checkedCode) {
		this.checkedCode = checkedCode;
	}

	public boolean getNativeValid() {
		return nativeValid;
	}

	public void setNativeValid(boolean nativeValid) {
		this.nativeValid = nativeValid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
