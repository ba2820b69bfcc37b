/*
 * Carries a state change for a channel, area or group. Whatever constructor is used, the state is
 * stored as lowercase hex text.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 通道（区域、分组）状态：编号、通道序号（第几路）、状态和通道地址。
 * 状态为十六进制文本，整数状态按十六进制转成文本，如 255 为 "ff"。
 */
public class JsonArgsChannelState {
	private int id;
	private int channel;
	private String state;
	private String addr;

	/**
	 * Leaves the ids at 0 and the state and address null; the setters fill them in later.
	 */
	public JsonArgsChannelState() {
	}

	public JsonArgsChannelState(int id, int channel, String state) {
		this.id = id;
		this.channel = channel;
		this.state = state;
	}

	public JsonArgsChannelState(int id, int channel, int state) {
		// Goes through Integer.toHexString with no padding, so 10 becomes "a", 5 becomes "5", and
		// -1 becomes "ffffffff".
		this(id, channel, Integer.toHexString(state));
	}

	/**
	 * 区域、分组的状态，没有通道序号
	 */
	public JsonArgsChannelState(int id, int state) {
		// The channel stays 0 and the address stays null in this form.
		this.id = id;
		this.state = Integer.toHexString(state);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
