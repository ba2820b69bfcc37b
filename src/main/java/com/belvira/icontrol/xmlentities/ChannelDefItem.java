/*
 * Holds one reference to a channel, channel group or CtArea inside a control relation, scene or
 * area, with up to two state and delay pairs kept as text.
 */
package com.belvira.icontrol.xmlentities;

/**
 * 控制关系、场景、区域中的通道引用。channelType 0 为通道（Channel），1 为通道组（ChannelGroup），2 为 CtArea。
 * subchan 为路数，Spare 为条件编号，Addr 只在配置比较界面里使用。
 */
public class ChannelDefItem {
	private String channelId;
	/**
	 * Defaults to 0, a plain channel, when never set.
	 */
	private int channelType;
	private String state;
	private String delay;
	/**
	 * state2 and delay2 form a second pair next to state and delay; each stays null until set.
	 */
	private String state2;
	private String delay2;
	public String subchan;
	public String Spare;
	public String Addr;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getState2() {
		return state2;
	}

	public void setState2(String state2) {
		this.state2 = state2;
	}

	public String getDelay2() {
		return delay2;
	}

	public void setDelay2(String delay2) {
		this.delay2 = delay2;
	}
}
