/*
 * Maps a receiver id to a phone number, kept as text so leading zeros are not lost.
 */
package com.belvira.icontrol.xmlentities;

/**
 * 短信接收人
 */
public class SmsReceiverDef {
	private int id;
	private String number;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
