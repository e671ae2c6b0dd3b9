/*
 * Carries one recharge option as a plain bean: an item id, a price in fen, a coin count with its
 * bonus count, an image, a tip string and a corner flag. No accessor checks or converts anything,
 * so callers must keep the unit themselves, e.g. an rmb value of 600 means 6.00 yuan.
 */
package com.belnorex.frame.model;

public class PayItemModel {
  //充值项编号
  private long itemId;
  // 充值金额(单位:分)
  private long rmb;
  // 爱币数量
  private long aiCoin;
  // 爱币赠送数量
  private long extAiCoin;
  // 头图
  private String image;
  private String tip;
  // 右上角标 0未选中 1选中
  private long corner;

	public long getItemId() {
		return itemId;
	}
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	public long getRmb() {
		return rmb;
	}
	public void setRmb(long rmb) {
		this.rmb = rmb;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public long getAiCoin() {
		return aiCoin;
	}
	public void setAiCoin(long aiCoin) {
		this.aiCoin = aiCoin;
	}
	public long getExtAiCoin() {
		return extAiCoin;
	}
	public void setExtAiCoin(long extAiCoin) {
		this.extAiCoin = extAiCoin;
	}
  public String getTip() {
    return tip;
  }

  public void setTip(String tip) {
    this.tip = tip;
  }

  /**
   * Only 0 and 1 are meaningful per the field's own comment, but any long is accepted and returned
   * unchanged.
   */
  public long getCorner() {
    return corner;
  }

  public void setCorner(long corner) {
    this.corner = corner;
  }
}
