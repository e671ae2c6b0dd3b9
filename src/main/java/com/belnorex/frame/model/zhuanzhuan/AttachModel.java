/*
 * Overlay attached to a card: a type code, its text and a vertical position.
 */
package com.belnorex.frame.model.zhuanzhuan;

import java.io.Serializable;

public class AttachModel implements Serializable {
	// 1文字
	private int type;
	private String content;
	// 占屏幕高度的比例
	private double y;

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

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
