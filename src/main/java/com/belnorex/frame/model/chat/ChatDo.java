/*
 * One chat message for display: a content object, an integer message type and a send status of the
 * imported library type TIMMessageStatus.
 */
package com.belnorex.frame.model.chat;

import com.tencent.TIMMessageStatus;

public class ChatDo {
	// 消息内容，如 ContentBean
	private Object content;
	/**
	 * Because content is typed as Object, readers must pick its concrete type, for example by this
	 * value.
	 */
	private int msgType;
	// 发送状态
	private TIMMessageStatus status;

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public TIMMessageStatus getStatus() {
		return status;
	}

	public void setStatus(TIMMessageStatus status) {
		this.status = status;
	}
}
