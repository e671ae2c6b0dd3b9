/*
 * Notice about a card: the user involved, a type code, a text, the card itself and a state code.
 */
package com.belnorex.frame.model.zhuanzhuan;

import com.belnorex.frame.model.UserModel;

public class CardMessageModel {
	/**
	 * The user is a full UserModel, so its isMe and token fields may also be present.
	 */
	private UserModel user;
	// CardMsgType
	private int type;
	private String content;
	private CardInfoModel card;
	// 1审核通过
	private int state;

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public CardInfoModel getCard() {
		return card;
	}

	public void setCard(CardInfoModel card) {
		this.card = card;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
