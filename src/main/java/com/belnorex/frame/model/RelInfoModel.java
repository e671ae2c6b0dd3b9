/*
 * Serializable bean holding a relation type, an absolute expiry time and a remaining countdown in
 * seconds; downTime is a boxed Integer, so it reads null until set.
 */
package com.belnorex.frame.model;

import java.io.Serializable;

public class RelInfoModel implements Serializable{
	// 判断是否接受关系
	private int relType;
	// 过期时间
	private long deadTime;
	// 转账剩余过期时间(单位：s)
	private Integer downTime;

	public Integer getDownTime() {
		return downTime;
	}

	public void setDownTime(Integer downTime) {
		this.downTime = downTime;
	}

	public int getRelType() {
		return relType;
	}

	public void setRelType(int relType) {
		this.relType = relType;
	}

	public long getDeadTime() {
		return deadTime;
	}

	public void setDeadTime(long deadTime) {
		this.deadTime = deadTime;
	}

}
