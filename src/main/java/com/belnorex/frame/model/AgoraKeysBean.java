/*
 * Serializable holder for a channel name and its channel key; it has no logic.
 */
package com.belnorex.frame.model;

import java.io.Serializable;

public class AgoraKeysBean implements Serializable {
	private String channel;
	private String channelKey;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelKey() {
		return channelKey;
	}

	public void setChannelKey(String channelKey) {
		this.channelKey = channelKey;
	}
}
