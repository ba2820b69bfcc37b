/*
 * Carries a channel address, its position and the channel id for pairing; all three must be given
 * to the constructor.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 配对通道的参数：通道地址、通道序号（第几路）和通道编号
 */
public class JsonArgsPairChannel {
	private String addr;
	private int channel;
	private int id;

	public JsonArgsPairChannel(String addr, int channel, int id) {
		this.addr = addr;
		this.channel = channel;
		this.id = id;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
