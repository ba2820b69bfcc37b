/*
 * Pairs a date text with the state text recorded at that time; neither value is parsed or
 * formatted here.
 */
package com.belvira.icontrol.entities;

/**
 * 传感器的历史状态
 */
public class HistoryState {
	private String date;
	private String state;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
