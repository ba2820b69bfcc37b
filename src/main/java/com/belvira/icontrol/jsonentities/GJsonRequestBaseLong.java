/*
 * Extends the base gateway request with two packet counters for a request that is split into
 * packets. Both constructors only forward to the parent, so each counter stays 0 until it is set.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 网关协议分包发送的请求，total_pktnum 为总包数，curr_pktnum 为当前包序号
 */
public class GJsonRequestBaseLong extends GJsonRequestBase {

	private int total_pktnum;
	/**
	 * Paired with total_pktnum; nothing here checks that it is less than or equal to the total.
	 */
	private int curr_pktnum;

	public GJsonRequestBaseLong(int request_id, Object arguments) {
		super(request_id, arguments);
	}

	public GJsonRequestBaseLong(int request_id, String to, Object arguments) {
		super(request_id, to, arguments);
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
