/*
 * Pairs one channel id with a blocking relation id, both held as strings.
 */
package com.belvira.icontrol.entities;

/**
 * 屏蔽关系的通道项
 */
public class BlockingChannelItem {
	private String blockingMatchId;
	private String channelId;

	public String getBlockingMatchId() {
		return blockingMatchId;
	}

	public void setBlockingMatchId(String blockingMatchId) {
		this.blockingMatchId = blockingMatchId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
