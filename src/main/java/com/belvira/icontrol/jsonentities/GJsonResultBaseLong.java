/*
 * Carries one packet of a split reply: a code, the data text of this packet and the two counters.
 * Unlike GJsonResultBase it has no request id, sender or uid.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 网关协议分包返回的一包，data 为这一包的文本
 */
public class GJsonResultBaseLong {
	private int code;
	private Object data;
	private int total_pktnum;
	private int curr_pktnum;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getTotal_pktnum() {
		return total_pktnum;
	}

	public void setTotal_pktnum(int total_pktnum) {
		this.total_pktnum = total_pktnum;
	}

	public int getCurr_pktnum() {
		return curr_pktnum;
	}

	public void setCurr_pktnum(int curr_pktnum) {
		this.curr_pktnum = curr_pktnum;
	}
}
