/*
 * Holds one trigger parameter: a param list, a state list, a second state list, a delay as text,
 * and at most one trigger sensor. AreaXmlService fills param from the value1, value2 … attributes
 * and state from the State children; it does not set states2.
 */
package com.belvira.icontrol.xmlentities;

import java.util.List;

/**
 * 触发参数（Parameter）：参数、状态、第二状态、延时和条件传感器
 */
public class Parameter {
	private List<String> param;
	private List<String> state;
	private List<String> states2;
	private String delay;
	/**
	 * Only one trigger sensor fits here, so when several State children carry a ConditionId the
	 * area reader keeps the last one.
	 */
	private TriggerSensor triggerSensor;

	public List<String> getParam() {
		return param;
	}

	public void setParam(List<String> param) {
		this.param = param;
	}

	public List<String> getState() {
		return state;
	}

	public void setState(List<String> state) {
		this.state = state;
	}

	public List<String> getStates2() {
		return states2;
	}

	public void setStates2(List<String> states2) {
		this.states2 = states2;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public TriggerSensor getTriggerSensor() {
		return triggerSensor;
	}

	public void setTriggerSensor(TriggerSensor triggerSensor) {
		this.triggerSensor = triggerSensor;
	}
}
