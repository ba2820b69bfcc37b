/*
 * Holds the packet body of a split gateway reply under its single result field; it is null until
 * set.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 网关协议分包返回的返回包 {"result":{...}}
 */
public class GJsonResultLong {
	private GJsonResultBaseLong result;

	public GJsonResultBaseLong getResult() {
		return result;
	}

	public void setResult(GJsonResultBaseLong result) {
		this.result = result;
	}
}
