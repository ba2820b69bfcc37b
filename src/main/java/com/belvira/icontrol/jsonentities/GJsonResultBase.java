/*
 * Carries the body of one gateway reply. It holds the request id it answers, a status code, the
 * sender, the uid and a data payload whose type depends on the command. The two counters apply
 * when a reply is split into packets.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 网关协议返回包的内容。data 按命令不同可以是对象、数组或文本。
 * 分包返回时 total_pktnum 为总包数，curr_pktnum 为当前包序号。
 */
public class GJsonResultBase {
	private int request_id;
	private int code;
	private String from;
	/**
	 * Typed as Object, so readers must check the runtime type before they cast it.
	 */
	private Object data;
	private String uid;
	/**
	 * Both counters are 0 unless the reply sets them.
	 */
	private int total_pktnum;
	private int curr_pktnum;

	public int getRequest_id() {
		return request_id;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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
