/*
 * Parameters for setting a channel's state. state is typed Object because the constructor stores
 * an int while setState stores a string, so readers of getState must handle both types.
 */
package com.belvira.lanya.entity;

/**
 * 蓝牙下设置（调试）通道状态的参数
 */
public class Jsonchannel {

	/** 通道地址 */
	private String addr;
	/** 状态（数值，或十六进制的状态字符串） */
	private Object state;
	/** 通道 */
	private int channel;

	/**
	 * Leaves addr and state null and channel 0 until the setters run.
	 */
	public Jsonchannel() {
	}

	public Jsonchannel(String addr, int state, int channel) {
		this.addr = addr;
		this.state = state;
		this.channel = channel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public Object getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
}
