/*
 * Pairs one channel id with its list of parameter strings for an SMS rule; the list starts null
 * and is stored as given.
 */
package com.belvira.icontrol.xmlentities;

import java.util.List;

/**
 * 短信的通道项
 */
public class SmsChannelItem {
	private int channelId;
	private List<String> params;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}
}
