package com.belvira.icontrol.xmlentities;

/**
 * 短信接收人
 */
public class SmsReceiverDef {
	private int id;
	private String nmuber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNmuber() {
		return nmuber;
	}

	public void setNmuber(String nmuber) {
		this.nmuber = nmuber;
	}
}
