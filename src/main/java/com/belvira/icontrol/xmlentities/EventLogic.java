/*
 * Groups one event logic number with two parameter lists that start null. In the readers shown,
 * area sensors fill parameters and blocking sensors fill blockingParameter, and each leaves the
 * other list null.
 */
package com.belvira.icontrol.xmlentities;

import java.util.List;

/**
 * 触发逻辑（Eventlogic），value 为逻辑编号
 */
public class EventLogic {
	private String value;
	private List<Parameter> parameters;
	private List<BlockingParameter> blockingParameter;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public List<BlockingParameter> getBlockingParameter() {
		return blockingParameter;
	}

	public void setBlockingParameter(List<BlockingParameter> blockingParameter) {
		this.blockingParameter = blockingParameter;
	}
}
