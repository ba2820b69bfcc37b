/*
 * Ties one SMS rule together by numbers. smscontent picks a content id, smsReceiverList holds
 * receiver ids, and the channel and sensor item lists name what triggers the rule, each with its
 * parameters. Values are only stored and are not checked against any content or receiver
 * definitions. The lists start null.
 */
package com.belvira.icontrol.xmlentities;

import java.util.List;

/**
 * 短信（SmsDef）：内容编号、接收人编号和触发的通道、传感器
 */
public class SmsDef {
	private int id;
	private String name;
	private String description;
	/**
	 * An id number, not the message text itself; it is 0 when unset.
	 */
	private int smscontent;
	private List<Integer> smsReceiverList;
	private List<SmsChannelItem> smsChannelItems;
	private List<SmsSensorItem> smsSensorItems;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSmscontent() {
		return smscontent;
	}

	public void setSmscontent(int smscontent) {
		this.smscontent = smscontent;
	}

	public List<Integer> getSmsReceiverList() {
		return smsReceiverList;
	}

	public void setSmsReceiverList(List<Integer> smsReceiverList) {
		this.smsReceiverList = smsReceiverList;
	}

	public List<SmsChannelItem> getSmsChannelItems() {
		return smsChannelItems;
	}

	public void setSmsChannelItems(List<SmsChannelItem> smsChannelItems) {
		this.smsChannelItems = smsChannelItems;
	}

	public List<SmsSensorItem> getSmsSensorItems() {
		return smsSensorItems;
	}

	public void setSmsSensorItems(List<SmsSensorItem> smsSensorItems) {
		this.smsSensorItems = smsSensorItems;
	}
}
