/*
 * Carries a channel's address, its position and the state to set. The constructor fills all three,
 * and there is no no-argument constructor.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 调试通道状态的参数：通道地址、通道序号（第几路）和状态
 */
public class JsonArgsChannelDebug {
	private String addr;
	private int channel;
	private int state;

	/**
	 * The arguments go in order: address, then position, then state.
	 */
	public JsonArgsChannelDebug(String addr, int channel, int state) {
		this.addr = addr;
		this.channel = channel;
		this.state = state;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
