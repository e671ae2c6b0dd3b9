/*
 * Pairs a long timeMap value with the card info returned on failure; both are plain fields without
 * validation.
 */
package com.belnorex.frame.model.zhuanzhuan;

// 失败时返回给用户的信息
public class CardFailModel {
	private long timeMap;
	private CardInfoModel cardInfoModel;
	
	public long getTimeMap() {
		return timeMap;
	}
	public void setTimeMap(long timeMap) {
		this.timeMap = timeMap;
	}
	public CardInfoModel getCardInfoModel() {
		return cardInfoModel;
	}
	public void setCardInfoModel(CardInfoModel cardInfoModel) {
		this.cardInfoModel = cardInfoModel;
	}
}
