/*
 * Carries a sensor's state as hexadecimal text, kept as received with no parsing.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 传感器状态的返回数据，state 为十六进制文本（前4位为电量）
 */
public class JsonArgsSensorState {
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
