/*
 * Unlike JsonArgsChannelState, keeps the state as a plain int, so 255 stays 255 and is not turned
 * into "ff".
 */
package com.belvira.icontrol.jsonentities;

/**
 * 色温区域的状态：区域编号和状态（色温值，整数）
 */
public class JsonArgsChannelState_CT {
	private int id;
	private int state;

	public JsonArgsChannelState_CT(int id, int state) {
		this.id = id;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
