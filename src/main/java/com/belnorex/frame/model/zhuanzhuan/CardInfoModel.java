/*
 * Serializable card record: its type, review state, media content stored as JSON text, attached
 * overlays, two timestamps, distance and relay count.
 */
package com.belnorex.frame.model.zhuanzhuan;

import java.util.List;
import java.io.Serializable;

public class CardInfoModel implements Serializable {
	private long id;
	// 1图片 2视频
	private int cardType;
	// -1上传失败(本地) 0待审核 1通过 2不通过
	private int cardState;
	// ContentModel 的 JSON
	private String content;
	/**
	 * The list is null until it is set.
	 */
	private List<AttachModel> attachs;
	private long createTime;
	private long forwardTime;
	// 距离（米）
	private double distance;
	// 转发数
	private int relays;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public int getCardState() {
		return cardState;
	}

	public void setCardState(int cardState) {
		this.cardState = cardState;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<AttachModel> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<AttachModel> attachs) {
		this.attachs = attachs;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getForwardTime() {
		return forwardTime;
	}

	public void setForwardTime(long forwardTime) {
		this.forwardTime = forwardTime;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getRelays() {
		return relays;
	}

	public void setRelays(int relays) {
		this.relays = relays;
	}
}
