/*
 * Holds one trigger parameter of a blocking relation: the event logic and parameter it refers to,
 * two state values and a delay, all kept as text with no parsing or checks.
 */
package com.belvira.icontrol.xmlentities;

/**
 * 屏蔽关系的触发参数
 */
public class BlockingParameter {
	private String eventlogicId;
	private String paramId;
	private String states;
	private String states2;
	private String delay;

	public String getEventlogicId() {
		return eventlogicId;
	}

	public void setEventlogicId(String eventlogicId) {
		this.eventlogicId = eventlogicId;
	}

	public String getParamId() {
		return paramId;
	}

	public void setParamId(String paramId) {
		this.paramId = paramId;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public String getStates2() {
		return states2;
	}

	public void setStates2(String states2) {
		this.states2 = states2;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}
}
