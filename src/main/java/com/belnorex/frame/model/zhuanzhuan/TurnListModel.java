/*
 * Serializable list entry pairing a transfer's card info with the user it concerns; both
 * references start null and are set independently.
 */
package com.belnorex.frame.model.zhuanzhuan;

import com.belnorex.frame.model.UserModel;

import java.io.Serializable;

public class TurnListModel implements Serializable {
	// 转账信息
	private CardInfoModel cardInfo;
	// 对应的用户信息
	private UserModel userInfo;

	public CardInfoModel getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(CardInfoModel cardInfo) {
		this.cardInfo = cardInfo;
	}

	public UserModel getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserModel userInfo) {
		this.userInfo = userInfo;
	}

}
