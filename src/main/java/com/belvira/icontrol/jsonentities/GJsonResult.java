/*
 * Holds the single result object of a gateway reply; it is null until set.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 网关协议的返回包 {"result":{...}}
 */
public class GJsonResult {
	private GJsonResultBase result;

	public GJsonResultBase getResult() {
		return result;
	}

	public void setResult(GJsonResultBase result) {
		this.result = result;
	}
}
